// Stand-in for the outside countdown-view library, written from this app's calls.
// A TextView that shows the time left as "h:mm:ss"; the caller feeds it the time left.
package cn.iwgang.countdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        b();
    }

    /** Shows the time left, rounded up to whole seconds, e.g. 119500 gives "0:02:00". */
    public void a(long millisLeft) {
        long totalSeconds = (Math.max(0, millisLeft) + 999) / 1000;
        String text = String.format(Locale.US, "%d:%02d:%02d",
                totalSeconds / 3600, totalSeconds / 60 % 60, totalSeconds % 60);
        // Called many times a second: only a changed text is set.
        if (!text.contentEquals(getText())) {
            setText(text);
        }
    }

    /** Stops the countdown at zero. */
    public void b() {
        a(0);
    }
}
