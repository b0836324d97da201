/*
 * Launches outside apps and in-app prompt screens for a timer app, and uses counters in
 * MyApplication.prefs to decide when prompts appear. The market and email launchers catch
 * ActivityNotFoundException and show a toast instead. Each track method advances its own counter
 * on every call and opens a prompt screen at fixed counts. The rating counter stops advancing once
 * "isRateclicked" is true, and the community invite counter stops once "isGPlusclicked" is true;
 * nothing here sets either flag.
 */
package com.draritro.kitchentimer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.widget.Toast;

import java.util.Random;

public class AppActions {
    /**
     * Formats an epoch-millisecond value as a numeric date with the year, plus the time of day, in
     * the app context's locale.
     */
    public static  String formatTime(long milliSeconds) {
        return DateUtils.formatDateTime(MyApplication.appContext, milliSeconds, DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE);
    }

    /**
     * Opens the developer page in whatever app handles the link; if no app can, a long toast is
     * shown instead.
     */
    public static void openDeveloperPage(Activity activity) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.txt_MarketNA), Toast.LENGTH_LONG).show();
        }
    }

    public static void openUrl(String url){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        MyApplication.currentActivity.startActivity(i);
    }

    public static void openMarketListing(String packageName,Context context) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The context passed in may not be an Activity, and a non-Activity context needs this flag
        // to start an activity.
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.txt_MarketNA), Toast.LENGTH_LONG).show();
        }
    }

    public static void openOwnAppOnPlayStore(Activity activity) {
        // The store link is built from this app's own package name, so no id is hard-coded here.
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.txt_PlaystoreNull), Toast.LENGTH_LONG).show();
        }
    }

    public static void sendFeedbackEmail(Activity activity) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The rfc822 type narrows the chooser to apps that handle email messages.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{"support@mail.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                MyApplication.appContext.getString(R.string.txt_EmailSubject) +" : "+
                        MyApplication.appContext.getString(R.string.app_name));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                MyApplication.appContext.getString(R.string.txt_EmailBody) + ":  ");

        try {
            // The chooser lets the user pick the mail app on every send instead of using a saved
            // default.
            activity.startActivity(Intent.createChooser(emailIntent, MyApplication.appContext.getString(R.string.txt_SendMail)));
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(MyApplication.appContext, MyApplication.appContext.getString(R.string.txt_EMailNA),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void maybeShowRatingPrompt(Activity activity){
        //show rating dialog at random
        Random r = new Random();
        // nextInt(3) yields 0, 1 or 2, so the popup opens on about one call in three, and never
        // once isRateclicked is true.
        int random = r.nextInt(3);

        if(random == 2 && !MyApplication.prefs.getBoolean("isRateclicked", false)){
            AppActions.showRatingPopup(activity);
        }
    }

    public static void trackRatingPrompt(Activity activity){
        if (MyApplication.prefs.getBoolean("isRateclicked", false)) {
            // no need to show rating prompts
        }else{
            // Counter cycle: calls that see counts 0 to 4 store count+1, and the call that sees 4
            // also opens the popup. The next call sees 5 and resets the counter to 0. So in every
            // six calls, the fifth shows the prompt.
            int count = MyApplication.prefs.getInt("countofratingask", 0);
            if(count >= 5) {
                MyApplication.prefs.edit().putInt("countofratingask", 0).commit();
            }else{
                MyApplication.prefs.edit().putInt("countofratingask", count + 1).commit();
                if(count == 4) {
                    AppActions.showRatingPopup(activity);
                }
            }
        }
    }

    public static void showRatingPopup(Activity activity) {
        Intent intent = new Intent(activity, RatingPopupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void showInviteFriends(Activity activity) {
        Intent intent = new Intent(activity, InviteFriendsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void showFeedbackPopup(Activity activity) {
        Intent intent = new Intent(activity, FeedbackPopupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void trackInvitePrompt(Activity activity){
        // Same cycle with a wider span and no opt-out flag: counts 0 to 11 advance, the 12th call
        // (count 11) opens the invite, and the 13th call resets to 0. The invite therefore shows
        // once per 13 calls.
        int count = MyApplication.prefs.getInt("countofinviteask", 0);
        if(count >= 12) {
            MyApplication.prefs.edit().putInt("countofinviteask", 0).commit();
        }else{
            MyApplication.prefs.edit().putInt("countofinviteask", count+1).commit();
            if(count == 11) {
                AppActions.showInviteFriends(activity);
            }
        }
    }

    public static void showGoogleCommunityInvite(Activity activity) {
        Intent intent = new Intent(activity, GoogleCommunityInviteActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void trackGoogleCommunityInvite(Activity activity){
        if (MyApplication.prefs.getBoolean("isGPlusclicked", false)) {
            // no need to show google community invite prompts
        }else {
            int count = MyApplication.prefs.getInt("gcommunityinvitecount", 0);
            if (count >= 15) {
                MyApplication.prefs.edit().putInt("gcommunityinvitecount", 0).commit();
            } else {
                MyApplication.prefs.edit().putInt("gcommunityinvitecount", count + 1).commit();
                // The invite opens on counts 1 and 8, which are the 2nd and 9th calls of each
                // 16-call cycle, because the 16th call sees 15 and resets the counter to 0.
                if (count == 8 || count == 1) {
                    AppActions.showGoogleCommunityInvite(activity);
                }
            }
        }
    }
}
