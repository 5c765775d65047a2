/*
 * Exposes statistics events as methods on one lazily created instance; sdkAccountNew sends the
 * new-account event with the passport user id under data.dome_user_id.
 */
package com.alvilia.statistics;

import java.util.HashMap;

public class DomeStatistic {

    /** The new-account event, beside 1 and 2 (launch), 4 (role created) and 8 (online). */
    private static final int TYPE_ACCOUNT_NEW = 3;
    private static DomeStatistic domeStatistic;

    public static synchronized DomeStatistic getInstance() {
        if (domeStatistic == null) {
            domeStatistic = new DomeStatistic();
        }
        return domeStatistic;
    }

    /**
     * Sends one event per call, and nothing here stops repeats, so the caller decides when an
     * account counts as new.
     */
    public void sdkAccountNew(String domeUserId) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("dome_user_id", domeUserId);
        DataUploadController.uploadDomeStatisticsData(TYPE_ACCOUNT_NEW, data);
    }
}
