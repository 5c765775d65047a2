package com.bq.lyjg.aligames;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
