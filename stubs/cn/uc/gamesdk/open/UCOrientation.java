/* Part of the UC game SDK stand-in (see UCGameSdk). */
package cn.uc.gamesdk.open;

public enum UCOrientation {
    PORTRAIT, LANDSCAPE
}
