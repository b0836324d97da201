/*
 * Shows the settings screen and keeps each control in step with MyApplication.prefs. bindViews,
 * called from onCreateView, finds the views, registers this fragment as the click listener on the
 * rows, switches and links, and fills labels and switches from stored values. onClick dispatches
 * on view id: it writes a switch state straight to prefs, opens a picker, or starts another screen
 * or intent. The appliance, dish and duration pickers report back through the listener interfaces
 * this class implements, and those callbacks store the choice and refresh the matching label. The
 * tone and icon pickers are AlertDialogs built here, and the player field holds the one tone
 * preview that may be playing.
 */
package com.draritro.kitchentimer.settings;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draritro.kitchentimer.AppActions;
import com.draritro.kitchentimer.HelpActivity;
import com.draritro.kitchentimer.MyApplication;
import com.draritro.kitchentimer.R;
import com.draritro.kitchentimer.data.Appliance;
import com.draritro.kitchentimer.data.Dish;
import com.draritro.kitchentimer.dialogs.duration.DurationDialog;
import com.bumptech.glide.Glide;

public class SettingsFragment extends Fragment implements View.OnClickListener, ApplianceListDialog.ApplianceSelectListener, DishListDialog.DishSelectListener,
        DurationDialog.OnDurationSetListener {

    /**
     * Inflated layout kept from onCreateView; bindViews works on this same view.
     */
    private View rootView;
    private LinearLayout adLayout;
    private ImageView adImage;
    private LinearLayout creditNotesLayout;
    private TextView developerText;
    private TextView applianceText, dishText, durationText;
    private TextView iconText;
    private LinearLayout defaultApplianceLayout;
    private LinearLayout defaultDishLayout;
    private LinearLayout defaultDurationLayout;
    private LinearLayout iconLayout;
    private RelativeLayout vibrateLayout, alarmDialogLayout, ongoingNotificationLayout, tipsLayout;
    private LinearLayout timerToneLayout;
    private LinearLayout snoozeLayout;
    private LinearLayout helpLayout;
    private LinearLayout moreAppsLayout;
    private LinearLayout rateLayout;
    private LinearLayout shareLayout;
    private LinearLayout suggestionsLayout;
    private SwitchCompat alarmDialogSwitch, vibrateSwitch, ongoingNotificationSwitch, tipsSwitch;
    /**
     * The tone preview that is currently playing, if any. showTonePicker releases it before
     * starting a new one, and its completion listener sets it back to null only when it still
     * points to the finished player.
     */
    private MediaPlayer player;

    /**
     * Refreshes the appliance label in the same form that onApplianceSelected writes, without
     * storing anything.
     */
    private void showAppliance(int applianceId) {
        Appliance appliance = Appliance.findById(applianceId);
        if (appliance != null) {
            applianceText.setText(getString(R.string.txt_appliance) + ": " + appliance.getName());
        }
    }

    /**
     * Every lookup goes through the given view, so this must run after the layout is inflated.
     * Each findViewById result is used at once, so every id must exist in setting_layout.
     */
    private void bindViews(View view) {

        adImage = (ImageView) view.findViewById(R.id.imgAd1);
        adImage.setOnClickListener(this);
        // Glide loads the remote image asynchronously and ties the request to the activity's
        // lifecycle.
        Glide.with(getActivity()).load("https://i.imgur.com/Y87yuPU.png").into(adImage);


        // The ad row and its image lead to the same target in onClick.
        adLayout = (LinearLayout) view.findViewById(R.id.viewAd1);
        adLayout.setOnClickListener(this);
        adImage.setOnClickListener(this);


        developerText = (TextView) view.findViewById(R.id.txtYogeshdama);
        developerText.setOnClickListener(this);

        applianceText = (TextView) view.findViewById(R.id.txtDefaultAppliance);
        dishText = (TextView) view.findViewById(R.id.txtDefaultDish);
        durationText = (TextView) view.findViewById(R.id.txtDefaultDuration);
        iconText = (TextView) view.findViewById(R.id.txtDefaultIconOnTimer);

        defaultApplianceLayout = (LinearLayout) view.findViewById(R.id.viewDefaultAppliance);
        defaultApplianceLayout.setOnClickListener(this);
        defaultDishLayout = (LinearLayout) view.findViewById(R.id.viewDefaultDish);
        defaultDishLayout.setOnClickListener(this);
        defaultDurationLayout = (LinearLayout) view.findViewById(R.id.viewDefaultDuration);
        defaultDurationLayout.setOnClickListener(this);

        timerToneLayout = (LinearLayout) view.findViewById(R.id.viewDefaultTimerTone);
        timerToneLayout.setOnClickListener(this);

        snoozeLayout = (LinearLayout) view.findViewById(R.id.viewSnoozeSetting);
        snoozeLayout.setOnClickListener(this);

        helpLayout = (LinearLayout) view.findViewById(R.id.viewHelp);
        helpLayout.setOnClickListener(this);

        iconLayout = (LinearLayout) view.findViewById(R.id.viewDefaultIconOnTimer);
        iconLayout.setOnClickListener(this);

        tipsLayout = (RelativeLayout) view.findViewById(R.id.viewShowTips);
        tipsLayout.setOnClickListener(this);

        alarmDialogLayout = (RelativeLayout) view.findViewById(R.id.viewShowAlarmDialog);
        alarmDialogLayout.setOnClickListener(this);
        ongoingNotificationLayout = (RelativeLayout) view.findViewById(R.id.viewShowOnGoingNotification);
        ongoingNotificationLayout.setOnClickListener(this);
        vibrateLayout = (RelativeLayout) view.findViewById(R.id.viewIsVibrateOnAlarm);
        vibrateLayout.setOnClickListener(this);


        // Each switch gets its stored value and its own listener. A click on the switch reaches
        // onClick with the switch's id after it has already toggled. A click on its row arrives
        // with the row's id, so that case has to flip the switch by hand.
        ongoingNotificationSwitch = (SwitchCompat) view.findViewById(R.id.chkShowOnGoingNotification);
        ongoingNotificationSwitch.setOnClickListener(this);
        ongoingNotificationSwitch.setChecked(MyApplication.prefs.getBoolean("pref_isShowOnGoingNotification", true));

        tipsSwitch = (SwitchCompat) view.findViewById(R.id.chkShowTips);
        tipsSwitch.setOnClickListener(this);
        tipsSwitch.setChecked(MyApplication.prefs.getBoolean("pref_isShowTips", true));

        vibrateSwitch = (SwitchCompat) view.findViewById(R.id.chkVibrateOnAlarm);
        vibrateSwitch.setOnClickListener(this);
        // Vibrate is the only switch here that defaults to off.
        vibrateSwitch.setChecked(MyApplication.prefs.getBoolean("pref_isVibrateOnAlarm", false));

        alarmDialogSwitch = (SwitchCompat) view.findViewById(R.id.chkShowAlarmDialog);
        alarmDialogSwitch.setOnClickListener(this);
        alarmDialogSwitch.setChecked(MyApplication.prefs.getBoolean(
                "pref_isShowAlarmStopDialog", true));

        creditNotesLayout = (LinearLayout) view.findViewById(R.id.viewCreditNotes);
        creditNotesLayout.setOnClickListener(this);

        moreAppsLayout = (LinearLayout) view.findViewById(R.id.viewMoreApps);
        moreAppsLayout.setOnClickListener(this);

        rateLayout = (LinearLayout) view.findViewById(R.id.viewRate);
        rateLayout.setOnClickListener(this);

        shareLayout = (LinearLayout) view.findViewById(R.id.viewShare);
        shareLayout.setOnClickListener(this);

        suggestionsLayout = (LinearLayout) view.findViewById(R.id.viewSuggestions);
        suggestionsLayout.setOnClickListener(this);

        TextView versionText = (TextView) view.findViewById(R.id.txtVersion);

        // The label is the txt_Version string followed by the installed version name. If the
        // package manager cannot find this app's own package, a question mark is shown after
        // txt_Version instead.
        try {
            String packageName = getActivity().getApplicationContext()
                    .getPackageName();
            String versionName = getActivity().getString(R.string.txt_Version);
            versionName += getActivity().getApplicationContext()
                    .getPackageManager().getPackageInfo(packageName, 0).versionName;

            versionText.setText(versionName);

        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            versionText.setText(getActivity().getString(R.string.txt_Version) + "?");
        }


        // Ids default to 0 when nothing is stored. The label changes only if findById resolves that
        // id; otherwise it keeps the text from the layout.
        showAppliance(MyApplication.prefs.getInt("pref_defaultAppliance", 0));
        showDish(MyApplication.prefs.getInt("pref_defaultDish", 0));
        // Default duration is two minutes
        showDuration(MyApplication.prefs.getString("pref_defaultDurationInString", "00:02:00"), MyApplication.prefs.getLong("pref_defaultDuration", 2 * 60 * 1000));

        // The icon label follows pref_showApplianceIconOnTimer, where true means appliance;
        // showIconPicker writes the same two texts.
        if (MyApplication.prefs.getBoolean("pref_showApplianceIconOnTimer", true))
            iconText.setText(getString(R.string.txt_defaultIcon) + ": " + getString(R.string.txt_appliance));
        else
            iconText.setText(getString(R.string.txt_defaultIcon) + ": " + getString(R.string.txt_dish));
    }

    /**
     * Counterpart of showAppliance for the dish label; the text is left alone when the id has no
     * Dish.
     */
    private void showDish(int dishId) {
        Dish dish = Dish.findById(dishId);

        if (dish != null) {
            dishText.setText(getString(R.string.txt_dish) + ": " + dish.getName());
        }
    }

    /**
     * Builds a single-choice list of five tone names. Picking one stores its position as
     * pref_defaultTimerTone and plays a one-shot preview, while Cancel only closes the dialog.
     */
    public void showTonePicker() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(getString(R.string.txt_alarmDialogTitle));


        // The position of each name is the stored tone number, so this order has to match the
        // branches below that pick the raw resource: 0 Bleep, 1 Computer Magic, 2 Door bell, 3
        // Ship bell, 4 Smoke alarm.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("Bleep");
        arrayAdapter.add("Computer Magic");
        arrayAdapter.add("Door bell");
        arrayAdapter.add("Ship bell");
        arrayAdapter.add("Smoke alarm");


        builder.setNegativeButton(getString(R.string.txt_Cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        dialog.dismiss();
                    }
                });
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String stringToPlay = arrayAdapter.getItem(which);


                // commit writes synchronously, so the reads just below already see the value of
                // which.
                MyApplication.prefs.edit().putInt("pref_defaultTimerTone", which).commit();
                // A preview still playing is released before the next one takes the field.
                if (player != null) {
                    player.release();
                }
                // Play a preview of the chosen tone
                if (MyApplication.prefs.getInt("pref_defaultTimerTone", 0) == 1)
                    player = MediaPlayer.create(getActivity(), R.raw.alarm_computer_magic);
                else if (MyApplication.prefs.getInt("pref_defaultTimerTone", 0) == 2)
                    player = MediaPlayer.create(getActivity(), R.raw.alarm_doorbell);
                else if (MyApplication.prefs.getInt("pref_defaultTimerTone", 0) == 3)
                    player = MediaPlayer.create(getActivity(), R.raw.alarm_ship_bell);
                else if (MyApplication.prefs.getInt("pref_defaultTimerTone", 0) == 4)
                    player = MediaPlayer.create(getActivity(), R.raw.alarm_smoke_alarm);
                else
                    player = MediaPlayer.create(getActivity(), R.raw.alarm_bleep);

                // Any position outside 1 to 4, including 0, falls through to alarm_bleep. For
                // example, picking Door bell gives which 2, stores 2 and previews alarm_doorbell.
                player.setLooping(false);
                player.setVolume(100, 100);

                player.start();
                // Once the preview finishes, that player is released, and the field set to null
                // unless a newer preview has taken it.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();

                        }
                        mediaPlayer.release();
                        if (player == mediaPlayer) {
                            player = null;
                        }
                    }
                });

            }
        });
        builder.show();
    }

    /**
     * Callback from DishListDialog. An id that findById does not resolve is neither stored nor
     * shown.
     */
    @Override
    public void onItemSelected(int dishId, View view) {
        Dish dish = Dish.findById(dishId);
        if (dish != null) {
            MyApplication.prefs.edit().putInt("pref_defaultDish", dishId).commit();
            dishText.setText(getString(R.string.txt_dish) + ": " + dish.getName());
        }
    }

    /**
     * Duration picker result.
     */
    @Override
    public void startTimer(String durationInString, long durationInMillis, int id) {
        // Values from the duration dialog go through showDuration, which both stores them and
        // refreshes the label.
        showDuration(durationInString, durationInMillis);
    }

    /**
     * Stores both forms of the duration first, then builds the label from the string alone; the
     * millisecond value is only stored. With an empty string, both values are still written and
     * the label keeps its old text.
     */
    public void showDuration(String durationInstring, long duration) {
        MyApplication.prefs.edit().putString("pref_defaultDurationInString", durationInstring).commit();
        MyApplication.prefs.edit().putLong("pref_defaultDuration", duration).commit();

        if (durationInstring.length() == 0)
            return;

        // Expected format is hh:mm:ss
        String[] parts = durationInstring.split(":");
        // Integer.valueOf throws NumberFormatException on a part that is not a whole number, and
        // by then the two prefs writes above have already happened.
        int hours = Integer.valueOf(parts[0]);
        int minutes = Integer.valueOf(parts[1]);
        int seconds = Integer.valueOf(parts[2]);


        String sHours, sMinutes, sSeconds;
        // Each part is padded to two digits only when it is 1 to 9. Zero or a negative number
        // shows as 00, and anything above 9 is left as it is. So "1:5:30" shows 01h 05m 30s, and
        // "125:00:00" shows 125h 00m 00s.
        if (hours > 0) {

            sHours = (hours > 9 ? "" : "0") + hours;
        } else
            sHours = "00";
        if (minutes > 0) {

            sMinutes = (minutes > 9 ? "" : "0") + minutes;
        } else
            sMinutes = "00";

        if (seconds > 0) {

            sSeconds = (seconds > 9 ? "" : "0") + seconds;
        } else
            sSeconds = "00";


        durationText.setText(getString(R.string.txt_durationText) + ": " + sHours + "h " + sMinutes + "m " + sSeconds + "s");
    }


    /**
     * The dialog is built on MyApplication.currentActivity, not getActivity(). It cannot be
     * cancelled, so it closes only through one of the two buttons. The positive button stores
     * false (dish) and the negative button stores true (appliance), because the key is named for
     * the appliance case.
     */
    public void showIconPicker() {
        // The button labels and the resulting texts come from the same strings bindViews uses, so
        // the label matches what a reload of the screen would show.
        new AlertDialog.Builder(MyApplication.currentActivity)
                .setMessage(getString(R.string.txt_icondialogDesc))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.txt_dish), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        MyApplication.prefs.edit().putBoolean("pref_showApplianceIconOnTimer", false).commit();
                        iconText.setText(getString(R.string.txt_defaultIcon) + ": " + getString(R.string.txt_dish));
                    }
                })
                .setNegativeButton(getString(R.string.txt_appliance), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        MyApplication.prefs.edit().putBoolean("pref_showApplianceIconOnTimer", true).commit();
                        iconText.setText(getString(R.string.txt_defaultIcon) + ": " + getString(R.string.txt_appliance));
                    }
                })
                .show();
    }

    /**
     * Callback from ApplianceListDialog. An id that findById does not resolve is neither stored nor
     * shown.
     */
    @Override
    public void onApplianceSelected(int applianceId, View view) {
        Appliance appliance = Appliance.findById(applianceId);
        if (appliance != null) {
            MyApplication.prefs.edit().putInt("pref_defaultAppliance", applianceId).commit();
            applianceText.setText(getString(R.string.txt_appliance) + ": " + appliance.getName());
        }
    }

    /**
     * Dispatches on the id of the clicked view. Row cases flip their switch first and then follow
     * the same steps as the matching switch case, so a row click and a switch click store the same
     * value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewRate:
                AppActions.openOwnAppOnPlayStore(getActivity());
                // The flag is written right after the store page is opened, whatever the user does
                // there.
                MyApplication.prefs.edit().putBoolean("isRateclicked", true).commit();
                break;
            case R.id.chkShowAlarmDialog:
                // Ask for confirmation before turning the alarm stop dialog off
                if (!alarmDialogSwitch.isChecked()) {
                    // The switch already shows off while the question is open. Yes stores false.
                    // No, or leaving the question with back or an outside tap, turns the switch
                    // back on and writes nothing, so the stored value stays true.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.txt_askOnDialogTitle))
                            .setMessage(getString(R.string.txt_askOnDialogDesc))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    alarmDialogSwitch.setChecked(true);
                                }
                            });
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MyApplication.prefs.edit().putBoolean("pref_isShowAlarmStopDialog", alarmDialogSwitch.isChecked()).commit();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alarmDialogSwitch.setChecked(true);
                                }
                            }).show();
                } else {
                    // Turning the switch on needs no confirmation and is stored right away.
                    MyApplication.prefs.edit().putBoolean("pref_isShowAlarmStopDialog", alarmDialogSwitch.isChecked()).commit();
                }
                break;
            case R.id.chkShowOnGoingNotification:

                MyApplication.prefs.edit().putBoolean("pref_isShowOnGoingNotification", ongoingNotificationSwitch.isChecked()).commit();

                break;

            case R.id.chkShowTips:

                MyApplication.prefs.edit().putBoolean("pref_isShowTips", tipsSwitch.isChecked()).commit();
                // Switching tips on also sets tipsshown1 to false; switching them off leaves that
                // flag as it is.
                if (tipsSwitch.isChecked()) {
                    MyApplication.prefs.edit().putBoolean("tipsshown1", false).commit();
                }

                break;
            case R.id.chkVibrateOnAlarm:
                MyApplication.prefs.edit().putBoolean("pref_isVibrateOnAlarm", vibrateSwitch.isChecked()).commit();
                break;
            case R.id.txtYogeshdama:
                // Opens a fixed web address through AppActions.
                AppActions.openUrl("http://www.developer-site.example");
                break;
            case R.id.viewHelp:
                // Starts HelpActivity from the hosting activity.
                Intent helpIntent = new Intent(getActivity(), HelpActivity.class);
                getActivity().startActivity(helpIntent);
                break;
            // The ad row and the ad image both open the same market listing.
            case R.id.viewAd1:
            case R.id.imgAd1:
                AppActions.openMarketListing("com.greatapps.appssalesfree", getActivity());
                break;
            case R.id.viewCreditNotes:
                // The credits text is an HTML string resource rendered with Html.fromHtml. The
                // neutral button has no listener, so it only closes the dialog.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.txt_Credits)
                        .setMessage(Html
                                .fromHtml(getActivity().getString(
                                        R.string.html_credit)))
                        .setNeutralButton(getActivity().getString(R.string.txt_Ok), null)
                        .create().show();
                break;
            case R.id.viewDefaultAppliance:
                // The dialog gets the row view and this fragment as listener, and the choice comes
                // back through onApplianceSelected.
                ApplianceListDialog applianceDialog = new ApplianceListDialog();
                applianceDialog.setViewAndListener(defaultApplianceLayout, this);
                applianceDialog.show(getFragmentManager(), "appliancedialog");
                break;
            case R.id.viewDefaultDish:
                // The choice comes back through onItemSelected, which stores it only if
                // Dish.findById resolves the id.
                DishListDialog dishDialog = new DishListDialog();
                dishDialog.setViewAndListener(defaultDishLayout, this);
                dishDialog.show(getFragmentManager(), "dishdialog");
                break;
            case R.id.viewDefaultDuration: {
                DurationDialog durationDialog = new DurationDialog();
                // The picker starts from the stored millisecond duration, or 0 if none is stored,
                // and its result arrives in startTimer.
                durationDialog.setDurationAndListener(MyApplication.prefs.getLong("pref_defaultDuration", 0), this, 0);
                durationDialog.show(getFragmentManager(), "dialog");
            }
            break;
            case R.id.viewMoreApps:
                AppActions.openDeveloperPage(getActivity());
                break;
            case R.id.viewShare:
                // Shares plain text through a chooser titled with txt_Sharevia. The subject is the
                // app name and the text is a store link built from this app's package name.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + MyApplication.appContext.getPackageName());
                startActivity(Intent.createChooser(intent, getString(R.string.txt_Sharevia)));
                break;
            case R.id.viewSuggestions:
                AppActions.sendFeedbackEmail(getActivity());
                break;
            case R.id.viewDefaultTimerTone:
                showTonePicker();
                break;
            case R.id.viewDefaultIconOnTimer:
                showIconPicker();
                break;
            case R.id.viewSnoozeSetting:
                // Nothing is passed in, because SnoozeDialog reads and writes its own prefs.
                SnoozeDialog snoozeDialog = new SnoozeDialog();
                snoozeDialog.show(getFragmentManager(), "snoozedialog");

                break;
            case R.id.viewIsVibrateOnAlarm:
                // Row click: flip the switch and then store the new state, exactly as the
                // chkVibrateOnAlarm case stores it.
                vibrateSwitch.setChecked(!vibrateSwitch.isChecked());
                MyApplication.prefs.edit().putBoolean("pref_isVibrateOnAlarm", vibrateSwitch.isChecked()).commit();
                break;
            case R.id.viewShowAlarmDialog:
                // Row version of the chkShowAlarmDialog case. The switch is flipped first, so the
                // same confirm-before-off flow applies, with the same switch restore on No or
                // cancel.
                alarmDialogSwitch.setChecked(!alarmDialogSwitch.isChecked());

                if (!alarmDialogSwitch.isChecked()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.txt_askOnDialogTitle))
                            .setMessage(getString(R.string.txt_askOnDialogDesc))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    alarmDialogSwitch.setChecked(true);
                                }
                            });
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MyApplication.prefs.edit().putBoolean("pref_isShowAlarmStopDialog", alarmDialogSwitch.isChecked()).commit();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alarmDialogSwitch.setChecked(true);
                                }
                            }).show();
                } else {
                    MyApplication.prefs.edit().putBoolean("pref_isShowAlarmStopDialog", alarmDialogSwitch.isChecked()).commit();
                }

                break;
            case R.id.viewShowOnGoingNotification:

                // Flipped by hand because the row was clicked, not the switch.
                ongoingNotificationSwitch.setChecked(!ongoingNotificationSwitch.isChecked());

                MyApplication.prefs.edit().putBoolean("pref_isShowOnGoingNotification", ongoingNotificationSwitch.isChecked()).commit();

                break;

            case R.id.viewShowTips:

                // Applies the same tipsshown1 reset as the chkShowTips case.
                tipsSwitch.setChecked(!tipsSwitch.isChecked());

                MyApplication.prefs.edit().putBoolean("pref_isShowTips", tipsSwitch.isChecked()).commit();
                if (tipsSwitch.isChecked()) {
                    MyApplication.prefs.edit().putBoolean("tipsshown1", false).commit();
                }

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. bindViews then wires and fills every control before the view is
        // returned.
        rootView = inflater.inflate(R.layout.setting_layout, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
