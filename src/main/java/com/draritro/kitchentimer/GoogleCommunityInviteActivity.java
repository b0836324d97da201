/*
 * Shows the community invite screen without a title. Tapping its image records the
 * "isGPlusclicked" preference as true, written synchronously through commit(), then opens the
 * community page through AppActions.openUrl. The close control only finishes the activity, with no
 * preference written.
 */
package com.draritro.kitchentimer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

public class GoogleCommunityInviteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_google_community);
        setTitle("");
        findViewById(R.id.invite_friends_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleCommunityInviteActivity.this.finish();
            }
        });

        findViewById(R.id.invite_friends_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 MyApplication.prefs.edit().putBoolean("isGPlusclicked", true).commit();
                AppActions.openUrl("https://community.example/deals/posts/");
            }
        });
    }
}
