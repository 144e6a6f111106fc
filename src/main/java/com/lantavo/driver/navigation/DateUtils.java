package com.lantavo.driver.navigation;

import com.lantavo.driver.mvp.model.bean.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final long DAY = 24L * 60 * 60 * 1000;

    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * Driving licence state from its expiry date: 1 expires within 90 days, 2 within 30 days,
     * 3 expired, 4 valid or no date on file.
     */
    public static Integer getLicenseStatus(UserInfo userInfo) {
        Date valid = userInfo.getLicenseValid();
        if (valid == null) {
            return 4;
        }
        long left = valid.getTime() - System.currentTimeMillis();
        if (left < 0) {
            return 3;
        }
        return left <= 30 * DAY ? 2 : left <= 90 * DAY ? 1 : 4;
    }

    public static String[] getTodayRange() {
        return dayRange(0);
    }

    public static String[] getTomorrowRange() {
        return dayRange(1);
    }

    public static String[] getPlus2DayRange() {
        return dayRange(2);
    }

    /**
     * Start and end of the day that many days from today, as "yyyy-MM-dd HH:mm:ss".
     */
    private static String[] dayRange(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
        return new String[]{day + " 00:00:00", day + " 23:59:59"};
    }
}
