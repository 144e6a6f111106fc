/*
 * Feeds TrackUploader.trackPosition fixes due north of each other and checks which are uploaded
 * under the "time", "dat" and "distance" strategies read from the session's UserInfo, and that
 * none is while tracking is off; 0.0001 degrees of latitude is about 11 m.
 */
package com.lantavo.driver.navigation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lantavo.driver.StandinSession;
import com.lantavo.driver.mvp.model.bean.UserInfo;

import org.junit.Test;

/**
 * Which fixes the order's tracking uploads, by the strategy in the driver's info.
 */
public class TrackUploaderTest extends StandinSession {

    /**
     * An upload is seen only as a change of TrackUploader.lastLatitude, so each fix here differs
     * in latitude from the last uploaded one.
     */
    private static boolean uploads(double lat, double lng) {
        double last = TrackUploader.lastLatitude;
        TrackUploader.trackPosition(lat, lng);
        return TrackUploader.lastLatitude != last;
    }

    @Test
    public void eachStrategyDecidesWhichFixIsUploaded() {
        UserInfo user = UserSession.getUserInfo();
        user.setTime(3600);
        user.setStrategy("time");
        TrackUploader.setTracking(true);
        assertTrue(uploads(31.2000, 121.4));
        // 11 km further, but within the hour
        assertFalse(uploads(31.3000, 121.4));

        TrackUploader.setTracking(false);
        // Tracking is switched off and on before the strategy changes, and the first fix
        // afterwards uploads as at the start.
        TrackUploader.setTracking(true);
        user.setStrategy("dat");
        assertTrue(uploads(31.2000, 121.4));
        // Under "dat" the 11 km jump uploads within the hour that held it back under "time", while
        // the 11 m step after it does not.
        assertTrue(uploads(31.3000, 121.4));
        assertFalse(uploads(31.3001, 121.4));

        // No distance set: 100 m
        user.setStrategy("distance");
        user.setGpsTraceDistance(0);
        // 31.3005 is about 56 m north of the last upload at 31.3000, under the 100 m default;
        // 31.3020 is about 222 m away and uploads.
        assertFalse(uploads(31.3005, 121.4));
        assertTrue(uploads(31.3020, 121.4));

        TrackUploader.setTracking(false);
        assertFalse(uploads(31.5000, 121.4));
    }
}
