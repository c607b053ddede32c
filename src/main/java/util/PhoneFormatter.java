package util;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats recording durations and dates for display and file tags.
 */
public class PhoneFormatter {

    /** A duration in milliseconds as "MM:SS", or "H:MM:SS" from one hour. */
    public static String formatDuration(long millis) {
        return DateUtils.formatElapsedTime(millis / 1000);
    }

    public static String formatCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
