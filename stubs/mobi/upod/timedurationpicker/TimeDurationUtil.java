// Stand-in for the outside time-duration-picker library's duration helpers, written from this
// app's calls.
package mobi.upod.timedurationpicker;

import java.util.Locale;

public class TimeDurationUtil {

    /** Hours, minutes and seconds to milliseconds. */
    public static long durationOf(int hours, int minutes, int seconds) {
        return ((hours * 60L + minutes) * 60L + seconds) * 1000L;
    }

    /**
     * Milliseconds to "h:mm:ss", whole seconds (the rest dropped), hours not wrapped, e.g. 3723000
     * gives "1:02:03". Negative values give "0:00:00".
     */
    public static String formatHoursMinutesSeconds(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%d:%02d:%02d",
                totalSeconds / 3600, totalSeconds / 60 % 60, totalSeconds % 60);
    }
}
