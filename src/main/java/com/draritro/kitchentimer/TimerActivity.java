/*
 * Lets the user pick an appliance, a dish and a countdown duration, then creates and starts a
 * timer entry from them. onCreate seeds the duration from saved preferences and the dish and
 * appliance ids from intent extras, then loads each record by id; a dish that is found replaces
 * the duration with its own. The appliance, dish and duration pickers report back through the
 * listener callbacks, which update the same hours, minutes, seconds and id fields. The start
 * button turns those fields into a stored TimerEntry, posts its notification and alarm, broadcasts
 * a refresh message and closes the screen.
 */
package com.draritro.kitchentimer;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draritro.kitchentimer.data.Appliance;
import com.draritro.kitchentimer.data.Dish;
import com.draritro.kitchentimer.data.TimerEntry;
import com.draritro.kitchentimer.settings.ApplianceListDialog;
import com.draritro.kitchentimer.settings.DishListDialog;
import com.draritro.kitchentimer.settings.TimerListFragment;
import com.draritro.kitchentimer.dialogs.duration.DurationDialog;
import com.bumptech.glide.Glide;

import java.util.Calendar;

import mobi.upod.timedurationpicker.TimeDurationUtil;

public class TimerActivity extends AppCompatActivity implements View.OnClickListener,
        ApplianceListDialog.ApplianceSelectListener, DishListDialog.DishSelectListener,
        DurationDialog.OnDurationSetListener {

    private LinearLayout durationLayout;
    private TextView timerDurationText,applianceNameText,dishNameText,durationText,brandNameText;
    private ImageView applianceIcon,dishIcon,changeApplianceIcon,changeDishIcon;
    private FloatingActionButton startFab;

    /**
     * The chosen duration, split into parts; the start button and the duration picker read these
     * fields, not durationMillis.
     */
    private int hours = 0;
    private int minutes = 0;
    private int seconds = 0;
    /**
     * Set only by setDuration; loadDish leaves it unchanged.
     */
    private long durationMillis = 0;
    private String durationString = "";
    /**
     * Ids of the selected appliance and dish, default 1. onCreate sets them from intent extras,
     * and loadAppliance and loadDish set them when their lookup finds a record.
     */
    private int applianceId = 1;
    private int dishId = 1;

    /**
     * Must run after setContentView, since it looks views up in the inflated layout. The four
     * views given this activity as listener are the ones onClick handles.
     */
    private void initViews() {
        durationLayout = (LinearLayout) findViewById(R.id.viewTimerDuration);
        durationLayout.setOnClickListener(this);
        timerDurationText = (TextView) findViewById(R.id.txtTimerDuration);
        applianceIcon = (ImageView) findViewById(R.id.imgTimerApplianceIcon);
        dishIcon = (ImageView) findViewById(R.id.imgTimerDishIcon);
        changeApplianceIcon = (ImageView) findViewById(R.id.imgTimerChangeAppliance);
        changeApplianceIcon.setOnClickListener(this);
        changeDishIcon = (ImageView) findViewById(R.id.imgTimerChangeDish);
        changeDishIcon.setOnClickListener(this);
        applianceNameText = (TextView) findViewById(R.id.txtApplianceName);
        dishNameText = (TextView) findViewById(R.id.txtDishName);
        durationText = (TextView) findViewById(R.id.txtDuration);
        brandNameText = (TextView) findViewById(R.id.txtBrandName);
        startFab = (FloatingActionButton) findViewById(R.id.fabStart);
        startFab.setOnClickListener(this);
    }

    /**
     * Dish-list callback. v is the view handed to DishListDialog.setViewAndListener, so only the
     * change-dish icon's id is routed. position is passed on as a dish id.
     */
    @Override
    public void onItemSelected(int position, View v) {
        switch (v.getId()) {
            case R.id.imgTimerChangeDish:
                loadDish(position);
                break;
        }
    }

    /**
     * Parses durationInString as "H:M:S" with exactly three integer fields; fewer fields or
     * non-numeric parts throw. Only timerDurationText is updated here; durationText keeps its old
     * text.
     */
    public void setDuration(String durationInString, long durationInMilliseconds) {

        durationString = durationInString;
        durationMillis = durationInMilliseconds;

        String[] timefields = durationInString.split(":");

        hours = Integer.valueOf(timefields[0]);
        minutes = Integer.valueOf(timefields[1]);
        seconds = Integer.valueOf(timefields[2]);

        String hoursStr;
        // Each part becomes at least two digits: 0 or less gives "00", 1 to 9 gets a leading zero,
        // and larger values are used as they are. For "1:5:30" the text is "01h 05m 30s"; for
        // "100:0:0" it is "100h 00m 00s".
        if (hours > 0) {
            if (hours > 9) {
                hoursStr = "" + hours;
            } else {
                hoursStr = "0" + hours;
            }
        } else {
            hoursStr = "00";
        }

        String minutesStr;
        if (minutes > 0) {
            if (minutes > 9) {
                minutesStr = "" + minutes;
            } else {
                minutesStr = "0" + minutes;
            }
        } else {
            minutesStr = "00";
        }

        String secondsStr;
        if (seconds > 0) {
            if (seconds > 9) {
                secondsStr = "" + seconds;
            } else {
                secondsStr = "0" + seconds;
            }
        } else {
            secondsStr = "00";
        }

        timerDurationText.setText(hoursStr + "h" + " " + minutesStr + "m" + " " + secondsStr + "s");
    }

    /**
     * Duration picker result.
     */
    @Override
    public void startTimer(String durationInString, long durationInMillis, int id) {
        // Only stores and shows the chosen duration. The id is not read, and no timer starts until
        // the start button is pressed.
        setDuration(durationInString, durationInMillis);
    }

    public void loadAppliance(int applianceId) {
        // If no appliance has this id, no view or field is changed here.
        Appliance appliance = Appliance.findById(applianceId);
        if (appliance != null) {
            this.applianceId = applianceId;
            applianceNameText.setText(appliance.getName());
            brandNameText.setText(appliance.getBrandName());
            // The appliance's icon id is mapped to a drawable resource before Glide loads it into
            // the view.
            Glide.with(this).load(MyApplication.getApplianceIconRes(appliance.getIconId())).into(applianceIcon);
        }
    }

    @Override
    public void onApplianceSelected(int position, View v) {
        // position is used directly as an appliance id. Only the change-appliance icon is routed,
        // since that is the view handed to the dialog in onClick.
        switch (v.getId()) {
            case R.id.imgTimerChangeAppliance:
                loadAppliance(position);
                break;
        }
    }

    public void loadDish(int dishId) {
        Dish dish = Dish.findById(dishId);
        if (dish != null) {
            this.dishId = dishId;
            dishNameText.setText(dish.getName());
            Glide.with(this).load(MyApplication.getDishIconRes(dish.getSmallIcon())).into(dishIcon);

            // A dish that is found sets the duration fields, durationString and both duration
            // labels; durationMillis keeps its earlier value.
            int hours = dish.getHours();
            int minutes = dish.getMinutes();
            int seconds = dish.getSeconds();

            //set duration
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;

            String hoursStr;
            if (hours > 0) {
                if (hours > 9) {
                    hoursStr = "" + hours;
                } else {
                    hoursStr = "0" + hours;
                }
            } else {
                hoursStr = "00";
            }
            String minutesStr;
            if (minutes > 0) {
                if (minutes > 9) {
                    minutesStr = "" + minutes;
                } else {
                    minutesStr = "0" + minutes;
                }
            } else {
                minutesStr = "00";
            }

            String secondsStr;
            if (seconds > 0) {
                if (seconds > 9) {
                    secondsStr = "" + seconds;
                } else {
                    secondsStr = "0" + seconds;
                }
            } else {
                secondsStr = "00";
            }
            // Stored with colons and two-digit parts, the same shape setDuration parses; for
            // example 0, 45, 0 becomes "00:45:00".
            this.durationString = hoursStr + ":" + minutesStr + ":" + secondsStr;
            durationText.setText(hoursStr + "h" + " " + minutesStr + "m" + " " + secondsStr + "s");
            timerDurationText.setText(hoursStr + "h" + " " + minutesStr + "m" + " " + secondsStr + "s");

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts like Back; returning true marks the navigation as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgTimerChangeAppliance:
                ApplianceListDialog applianceListDialog = new ApplianceListDialog();
                // The dialog hands changeApplianceIcon back as the callback's view, which is how
                // onApplianceSelected recognises the source.
                applianceListDialog.setViewAndListener(changeApplianceIcon, this);
                applianceListDialog.show(getFragmentManager(), "appliancedialog");
                break;
            case R.id.imgTimerChangeDish:
                DishListDialog dishListDialog = new DishListDialog();
                dishListDialog.setViewAndListener(changeDishIcon, this);
                dishListDialog.show(getFragmentManager(), "dishdialog");
                break;
            case R.id.viewTimerDuration:
                DurationDialog durationDialog = new DurationDialog();
                // The preset in milliseconds is built from the current fields. Id 0 is the value
                // startTimer later receives back.
                durationDialog.setDurationAndListener(minutes <= 0 ? 0L : TimeDurationUtil.durationOf(hours, minutes, seconds), this, 0);
                durationDialog.show(getFragmentManager(), "dialog");
                break;
            case R.id.fabStart:
                // Fields not taken from the screen are fixed: empty label, name and duration
                // string; not paused, completed or snoozed; visible; status 1; source "new".
                TimerEntry te = new TimerEntry();
                te.setApplianceId(applianceId);
                te.setCreatedMillis(System.currentTimeMillis());
                te.setTimerLabel("");
                te.setDishId(dishId);
                te.setDurationString("");
                te.setPaused(false);
                te.setCompleted(false);
                te.setVisible(true);
                te.setSnoozed(false);
                te.setName("");
                te.setStartedOnTimeMillis(System.currentTimeMillis());
                te.setStatus(1);

                // The start hour, minute and second come from a calendar in the default time zone,
                // taken at the moment of the click.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                te.setStartedHours(cal.get(Calendar.HOUR_OF_DAY));
                te.setStartedMinutes(cal.get(Calendar.MINUTE));
                te.setStartedSeconds(cal.get(Calendar.SECOND));
                te.setLastUpdatedMillis(System.currentTimeMillis());
                te.setSource("new");

                //timer duration
                te.setTimeHours(hours);
                te.setTimeMinutes(minutes);
                te.setTimeSeconds(seconds);
                // The full duration is the starting remaining time; for example 0h 2m 0s gives
                // 120000 ms.
                te.setRemainingMillis(TimeDurationUtil.durationOf(hours, minutes, seconds));

                // The entry returned by insert replaces te, so the notification and the alarm get
                // the stored entry.
                te = TimerEntry.insert(te, "create");

                // The ongoing notification is shown unless this preference is turned off. The
                // alarm is scheduled either way.
                if (MyApplication.prefs.getBoolean("pref_isShowOnGoingNotification", true)) {
                    TimerListFragment.showTimerNotification(te);
                }
                TimerListFragment.scheduleTimerAlarm(te);

                // broadcast that timer data changed so that listeners refresh
                Intent intent = new Intent("unique_name");
                // Receivers registered for the "unique_name" action read this message and refresh
                // their timer data.
                intent.putExtra("message", "data_updated_refresh_call");
                sendBroadcast(intent);

                // Closes this screen once the timer is started.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setting bar colours needs API 21 and the draws-system-bar-backgrounds flag, so older
        // devices keep their default bars.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        setContentView(R.layout.activity_timer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.txt_timer));

        initViews();

        // Seeds the duration from preferences, defaulting to two minutes. It runs before loadDish,
        // so a dish that is found replaces it.
        setDuration(MyApplication.prefs.getString("pref_defaultDurationInString", "00:02:00"),
                MyApplication.prefs.getLong("pref_defaultDuration", 2*60*1000l));

        //get intent data - dishid and applianceid - incase if activity started with dish
        if (getIntent() != null && getIntent() != null) {
            Intent intent = getIntent();
            if (intent.getExtras() != null) {
                // An extras bundle that lacks the key gives id 1, the same as the field default.
                dishId = intent.getExtras().getInt("dishid", 1);
            }
            if (intent.getExtras() != null) {
                applianceId = intent.getExtras().getInt("applianceid", 1);
            }
        }

        // Ids of 0 or less skip loading, which leaves the layout's own labels and the preference
        // duration in place.
        if (dishId > 0) {
            loadDish(dishId);
        }

        if (applianceId > 0) {
            loadAppliance(applianceId);
        }
    }

}
