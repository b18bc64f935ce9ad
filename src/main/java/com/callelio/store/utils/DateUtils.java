/*
 * Formats a Unix time in seconds with a caller-supplied SimpleDateFormat pattern, Locale.CHINA
 * symbols and the default time zone.
 */
package com.callelio.store.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String formatData(String dataFormat,
                                    long timeStamp) {
        String result = "";
        // A zero timestamp yields an empty string instead of the epoch date.
        if (timeStamp == 0) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(dataFormat,
                Locale.CHINA);
        result = format.format(new Date(timeStamp * 1000));
        return result;
    }
}
