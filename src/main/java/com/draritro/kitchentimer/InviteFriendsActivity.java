/*
 * Title-less invite screen with two touch targets: the close view finishes the activity, and the
 * image opens a share chooser. The chooser carries the app name as the subject and the app's store
 * page address as the text.
 */
package com.draritro.kitchentimer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

public class InviteFriendsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features are fixed once content is set
        // and a later request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_invite_friends);
        setTitle("");
        findViewById(R.id.invite_friends_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteFriendsActivity.this.finish();
            }
        });

        findViewById(R.id.invite_friends_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the store listing address, as the Share row in Settings does.
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Plain text lets any app that accepts shared text appear in the chooser, and
                // getPackageName ties the address to the installed package.
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(intent, getString(R.string.txt_Sharevia)));
            }
        });
    }
}
