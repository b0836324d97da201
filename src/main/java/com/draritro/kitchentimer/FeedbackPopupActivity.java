/*
 * Shows the feedback popup without a title bar. Opening it resets the stored "launch_count"
 * preference to 0, written synchronously through commit(). The close control shows a thank-you
 * toast at the top of the screen, then finishes the activity.
 */
package com.draritro.kitchentimer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

public class FeedbackPopupActivity extends Activity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback_popup);
        MyApplication.prefs.edit().putLong("launch_count", 0).commit();
        findViewById(R.id.invite_friends_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast t = Toast.makeText(FeedbackPopupActivity.this, getString(R.string.txt_Thanks), Toast
                        .LENGTH_LONG);
                t.setGravity(Gravity.TOP, 0, 0);
                t.show();
                FeedbackPopupActivity.this.finish();
            }
        });

    }
}
