/*
 * Shows the saved kitchen timers in a live-counting list, above a quick-start row where an
 * appliance, dish and duration are picked and a new timer is started. Picks arrive through dialog
 * callbacks and are held in the fragment's fields. Pressing play turns them into a stored
 * TimerEntry, posts its notification and schedules a wake-up alarm through the static helpers,
 * which the adapter reuses when a row is edited. The nested adapter binds rows through view
 * holders and runs a 10 ms ticker. The constructor and onResume start that ticker, and onPause,
 * onDestroy and every adapter replacement stop it. A "unique_name" broadcast, pull-to-refresh and
 * the play button each reload the list by building a new adapter.
 */
package com.draritro.kitchentimer.settings;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.draritro.kitchentimer.AlarmAudioService;
import com.draritro.kitchentimer.ApplianceActivity;
import com.draritro.kitchentimer.AppActions;
import com.draritro.kitchentimer.DishActivity;
import com.draritro.kitchentimer.MyApplication;
import com.draritro.kitchentimer.R;
import com.draritro.kitchentimer.ServiceCallReceiver;
import com.draritro.kitchentimer.TimerActivity;
import com.draritro.kitchentimer.TimerNotifications;
import com.draritro.kitchentimer.notificationActionService;
import com.draritro.kitchentimer.data.Appliance;
import com.draritro.kitchentimer.data.Dish;
import com.draritro.kitchentimer.data.TimerEntry;
import com.draritro.kitchentimer.dialogs.duration.DurationDialog;
import com.bumptech.glide.Glide;
import com.yalantis.pulltomakesoup.PullToRefreshView;

import io.github.kobakei.materialfabspeeddial.FabSpeedDial;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mobi.upod.timedurationpicker.TimeDurationUtil;

/**
 * Listens to its own quick-start row views, and receives the results of the appliance, dish and
 * duration dialogs it opens from that row. The fields below hold the current picks until play is
 * pressed.
 */
public class TimerListFragment extends Fragment implements
        View.OnClickListener,
        ApplianceListDialog.ApplianceSelectListener,
        DishListDialog.DishSelectListener,
        DurationDialog.OnDurationSetListener {
    private ListView timersList;
    /**
     * Replaced, not refreshed, whenever the list reloads, so code holding the old instance must
     * stop its ticker first.
     */
    private TimerAdapter adapter;
    /**
     * Snapshot of every stored timer from TimerEntry.findAll, handed to each new adapter.
     */
    private List<TimerEntry> timers;
    private PullToRefreshView refreshView;
    private LinearLayout durationLayout;
    private LinearLayout playPauseLayout;
    private LinearLayout applianceLayout;
    private LinearLayout dishLayout;
    private TextView applianceNameText;
    private ImageView applianceImage;
    private ImageView dishImage;
    private TextView durationText;
    private TextView dishNameText;

    /**
     * Ids of the appliance and dish that the next createTimer call stores. They start at 1 and are
     * overwritten from preferences in onCreateView.
     */
    private int applianceId = 1;
    private int dishId = 1;

    /**
     * Duration picked for the next timer. createTimer reads hours, minutes and seconds;
     * durationMillis is only written in this class.
     */
    private int hours = 0;
    private int minutes = 0;
    private int seconds = 0;
    private long durationMillis = 0L;

    /**
     * Text form of the picked duration, either zero-padded "01h 05m 30s" from showDuration or raw
     * "H:M:S" from restoreDuration.
     */
    private String durationString = "";

    FabSpeedDial fabSpeedDial;

    /**
     * Request code and action together identify the alarm. A later call with the same timer id and
     * action yields a matching PendingIntent, which is what cancelTimerAlarm and rescheduling
     * depend on. FLAG_UPDATE_CURRENT refreshes the id extra on the existing intent.
     */
    public static PendingIntent createTimerIntent(int uniqueTimerId, String timerAction) {
        Intent intent = new Intent(MyApplication.appContext, ServiceCallReceiver.class);
        intent.setAction(timerAction);
        intent.putExtra("_uniqueTimerId", uniqueTimerId);
        return PendingIntent.getBroadcast(MyApplication.appContext, uniqueTimerId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Stores the id before the lookup, so an unknown id is still used by createTimer while the
     * shown name and icon stay unchanged.
     */
    private void loadAppliance(int applianceId) {
        Appliance appliance = Appliance.findById(applianceId);
        this.applianceId = applianceId;
        if (appliance == null) return;
        applianceNameText.setText(appliance.getName());
        // Replaces the requested id with the one read back from the stored appliance.
        this.applianceId = appliance.getId();


        Glide.with(MyApplication.appContext)
                .load(MyApplication.getApplianceIconRes(appliance.getIconId())).into(applianceImage);

    }

    /**
     * Rebuilds the PendingIntent from the same id and action used at scheduling time, so
     * AlarmManager treats it as equal and removes that alarm.
     */
    public static void cancelTimerAlarm(Context context, int uniqueTimerId, String timerAction) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(createTimerIntent(uniqueTimerId, timerAction));
    }

    /**
     * Posts or replaces the notification for a timer, using the timer's id as the notification id
     * so one timer has one notification. A null entry posts nothing.
     */
    public static void showTimerNotification(TimerEntry timerEntry) {
        if (timerEntry == null) return;

        String notTitle;
        String notText;
        int id;
        boolean isOnGoing;

        Appliance appliance = Appliance.findById(timerEntry.getApplianceId());
        Dish dish = Dish.findById(timerEntry.getDishId());

        // A running timer shows its trigger time and can be swiped away, while a paused one shows
        // the moment of pausing and is marked ongoing.
        if (timerEntry.isRunning()) {
            notTitle = appliance.getName() + "-" + dish.getName();
            notText = MyApplication.appContext.getString(R.string.txt_notStartTitle) + " " + AppActions.formatTime(timerEntry.getTriggerTime());
            id = timerEntry.getId();
            isOnGoing = false;
        } else {
            notTitle = appliance.getName() + "-" + dish.getName();
            notText = MyApplication.appContext.getString(R.string.txt_notPauseTitle) + " " + AppActions.formatTime(System.currentTimeMillis());
            id = timerEntry.getId();
            isOnGoing = true;
        }
        NotificationCompat.Builder builder = TimerNotifications.buildTimerRunningNotification(
                notTitle,
                notText,
                id,
                isOnGoing);
        // Uses the same id as updateTimerNotification and TimerNotifications.cancelNotification,
        // so a later call replaces this notification instead of adding one.
        TimerNotifications.getNotificationManager().notify(timerEntry.getId(), builder.build());
    }

    /**
     * Reads every stored timer again; callers must then build a new adapter, because the old one
     * keeps its own list reference.
     */
    private void loadTimers() {
        timers = TimerEntry.findAll();
    }

    /**
     * Like loadAppliance, it keeps the requested id even when no dish is found. A found dish also
     * overwrites the picked duration with its own duration.
     */
    private void loadDish(int id) {
        Dish dish = Dish.findById(id);
        dishId = id;
        if (dish == null) return;
        dishNameText.setText(dish.getName());
        showDuration(dish, durationText);
        Glide.with(MyApplication.appContext)
                .load(MyApplication.getDishIconRes(dish.getSmallIcon())).into(dishImage);
    }

    /**
     * Same title, text and ongoing rules as showTimerNotification. It is called after a row's
     * duration is restarted, once the old notification has been cancelled.
     */
    public static void updateTimerNotification(TimerEntry timerEntry) {
        if (timerEntry == null) return;

        String notTitle;
        String notText;
        int id;
        boolean isOnGoing;

        Appliance appliance = Appliance.findById(timerEntry.getApplianceId());
        Dish dish = Dish.findById(timerEntry.getDishId());
        if (timerEntry.isRunning()) {
            notTitle = appliance.getName() + "-" + dish.getName();
            notText = MyApplication.appContext.getString(R.string.txt_notStartTitle) + " " + AppActions.formatTime(timerEntry.getTriggerTime());
            id = timerEntry.getId();
            isOnGoing = false;
        } else {
            notTitle = appliance.getName() + "-" + dish.getName();
            notText = MyApplication.appContext.getString(R.string.txt_notPauseTitle) + " " + AppActions.formatTime(System.currentTimeMillis());
            id = timerEntry.getId();
            isOnGoing = true;
        }
        NotificationCompat.Builder builder = TimerNotifications.buildTimerRunningNotification(
                notTitle,
                notText,
                id,
                isOnGoing);
        TimerNotifications.getNotificationManager().notify(timerEntry.getId(), builder.build());
    }

    /**
     * Alarm fires at the timer's trigger time on the wall clock, wakes the device and broadcasts
     * "action_notify_on_time" to ServiceCallReceiver. Scheduling again for the same id replaces
     * the earlier alarm, because the PendingIntent is equal.
     */
    public static void scheduleTimerAlarm(TimerEntry timerEntry) {
        AlarmManager alarmManager = (AlarmManager) MyApplication.appContext.getSystemService(Context.ALARM_SERVICE);
        // From API 23 the alarm is allowed to fire during Doze idle. From API 19 setExact keeps it
        // from being batched, and set is used below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.e("notx", AppActions.formatTime(timerEntry.getTriggerTime()));
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timerEntry.getTriggerTime(), createTimerIntent(timerEntry.getId(), "action_notify_on_time"));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, timerEntry.getTriggerTime(), createTimerIntent(timerEntry.getId(), "action_notify_on_time"));
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, timerEntry.getTriggerTime(), createTimerIntent(timerEntry.getId(), "action_notify_on_time"));
        }
    }

    // reloads the timer list when a refresh broadcast arrives
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, like the other adapter swaps, so it does not race with the
            // ticker's posted ticks.
            loadTimers();
            // Every new TimerAdapter starts its own ticker in its constructor, so the old one's
            // ticker is stopped first.
            adapter.stopTicker();
            timersList.setAdapter(adapter = new TimerAdapter(getActivity(), timers));
        }
    };

    /**
     * Saves a new running timer built from the current picks and starts it at once. It is called
     * only from the play button before the list is reloaded.
     */
    public TimerEntry createTimer() {

        TimerEntry timerEntry = new TimerEntry();
        timerEntry.setApplianceId(applianceId);
        timerEntry.setStartedOnTimeMillis(System.currentTimeMillis());
        timerEntry.setTimerLabel("");
        timerEntry.setDishId(dishId);
        timerEntry.setDurationString("");
        timerEntry.setPaused(false);
        timerEntry.setRunning(true);
        timerEntry.setVisible(true);
        timerEntry.setCompleted(false);
        timerEntry.setName("");
        timerEntry.setLastUpdatedMillis(System.currentTimeMillis());
        timerEntry.setStatus(1);

        // The start time is stored both as epoch millis and as hour, minute and second of day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        timerEntry.setStartedHours(calendar.get(Calendar.HOUR_OF_DAY));
        timerEntry.setStartedMinutes(calendar.get(Calendar.MINUTE));
        timerEntry.setStartedSeconds(calendar.get(Calendar.SECOND));
        timerEntry.setCreatedMillis(System.currentTimeMillis());
        timerEntry.setSource("new");
        timerEntry.setTimeHours(hours);
        timerEntry.setTimeMinutes(minutes);
        timerEntry.setTimeSeconds(seconds);
        // Remaining time is the picked duration in millis, for example 0 h, 2 m, 0 s gives 120000.
        timerEntry.setRemainingMillis(TimeDurationUtil.durationOf(hours, minutes, seconds));

        // Notification and alarm use the returned entry because they need its stored id.
        TimerEntry savedEntry = TimerEntry.insert(timerEntry, "create");

        //show notification if set in settings
        boolean isShowOnGoing = MyApplication.prefs.getBoolean("pref_isShowOnGoingNotification", true);
        // The notification follows the preference, which defaults to on, but the alarm is
        // scheduled in every case.
        if (isShowOnGoing)
            showTimerNotification(savedEntry);
        //schedule the timer
        scheduleTimerAlarm(savedEntry);
        return savedEntry;
    }

    /**
     * Dish dialog result for the quick-start row; selection is the picked dish id.
     */
    @Override
    public void onItemSelected(int selection, View view) {
        loadDish(selection);
    }

    /**
     * Copies the dish's duration into the pick fields and shows it padded to two digits. For
     * example, 1 h 5 m 30 s shows "01h 05m 30s". Parts of 0 or less show "00", and parts of 10 or
     * more are not padded.
     */
    public void showDuration(Dish dish, TextView text) {

        int hours = dish.getHours();
        int minutes = dish.getMinutes();
        int seconds = dish.getSeconds();
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        durationMillis=dish.getDurationMillis();

        String strHours = "00";
        String strMinutes = "00";
        String strSeconds = "00";
        if (hours > 0) {
            strHours = (hours > 9 ? "" : "0") + hours;
        }
        if (minutes > 0) {
            strMinutes = (minutes > 9 ? "" : "0") + minutes;
        }

        if (seconds > 0) {
            strSeconds = (seconds > 9 ? "" : "0") + seconds;
        }
        text.setText(strHours + "h " + strMinutes + "m " + strSeconds + "s");
        durationString=strHours + "h " + strMinutes + "m " + strSeconds + "s";
    }

    /**
     * Expects "H:M:S" with three colon-separated parts, where an empty part counts as 0. The
     * default "00:02:00" gives hours 0, minutes 2 and seconds 0.
     */
    public void restoreDuration(String restoredVal,long durationInMillis) {
        durationString=restoredVal;
        durationMillis=durationInMillis;
        String[] durationStrings = durationString.split(":");
        if (durationStrings[0].length() > 0)
            hours = Integer.valueOf(durationStrings[0]);
        else
            hours = 0;

        if (durationStrings[1].length() > 0) {
            minutes = Integer.valueOf(durationStrings[1]);
        } else
            minutes = 0;

        if (durationStrings[2].length() > 0)
            seconds = Integer.valueOf(durationStrings[2]);
        else
            seconds = 0;
        // Shows the parsed numbers without padding, so "00:02:00" appears as "0h 2m 0s".
        durationText.setText(hours+"h " + minutes+"m " + seconds+"s");


    }

    /**
     * Appliance dialog result for the quick-start row; selection is the appliance id.
     */
    @Override
    public void onApplianceSelected(int selection, View view) {
        loadAppliance(selection);
    }

    /**
     * Quick timer duration picker result.
     */
    @Override
    public void startTimer(String durationInString, long durationInMillis, int id) {
        // Only the picks change here; nothing starts until the play button is pressed.
        restoreDuration(durationInString, durationInMillis);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewDish: {
                DishListDialog dialog = new DishListDialog();
                dialog.setViewAndListener(dishImage, this);
                dialog.show(getFragmentManager(), "dishdialog");
                break;
            }
            case R.id.viewImgPlayPauseParent: {
                // Saves and schedules the timer, swaps in an adapter with the new list after
                // stopping the old ticker, then resets the row to the default picks from
                // preferences.
                createTimer();
                loadTimers();
                adapter.stopTicker();
                timersList.setAdapter(adapter = new TimerAdapter(getActivity(), timers));
                loadAppliance(MyApplication.prefs.getInt("pref_defaultAppliance", 1));
                loadDish(MyApplication.prefs.getInt("pref_defaultDish", 1));
                // Default duration is two minutes, given as "00:02:00" and 2*60*1000 = 120000 ms.
                restoreDuration(MyApplication.prefs.getString("pref_defaultDurationInString","00:02:00"),MyApplication.prefs.getLong("pref_defaultDuration", 2*60*1000));

                break;
            }
            case R.id.viewDuration: {
                DurationDialog durationDialog = new DurationDialog();
                // The dialog opens at 10 minutes with id 0; its result comes back to startTimer
                // above.
                long dur= TimeDurationUtil.durationOf(0,10,0);
                durationDialog.setDurationAndListener(dur,this,0);
                durationDialog.show(getFragmentManager(), "dialog");
                break;
            }
            case R.id.viewAppliance: {
                ApplianceListDialog applianceListDialog = new ApplianceListDialog();
                applianceListDialog.setViewAndListener(applianceImage, this);
                applianceListDialog.show(getFragmentManager(), "appliancedialog");
                break;
            }
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The adapter must exist before the receiver is registered, because the receiver calls
        // adapter.stopTicker.
        View view = inflater.inflate(
                R.layout.timer_list_fragment, container, false);
        refreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        loadTimers();

        timersList = (ListView) view.findViewById(R.id.listTimers);
        timersList.setAdapter(adapter = new TimerAdapter(getActivity(), timers));
        // Registered once for the fragment's life, so each broadcast reloads the list once. The
        // receiver only gets broadcasts with the action "unique_name".
        getActivity().registerReceiver(refreshReceiver, new IntentFilter("unique_name"));
        refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload waits 2000 ms so the pull animation is visible, then swaps the
                // adapter and ends the refresh spinner.
                refreshView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadTimers();
                        adapter.stopTicker();
                        timersList.setAdapter(adapter = new TimerAdapter(getActivity(), timers));
                        refreshView.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        durationLayout = (LinearLayout) view.findViewById(R.id.viewDuration);
        durationLayout.setOnClickListener(this);
        playPauseLayout = (LinearLayout) view.findViewById(R.id.viewImgPlayPauseParent);
        playPauseLayout.setOnClickListener(this);
        applianceLayout = (LinearLayout) view.findViewById(R.id.viewAppliance);
        applianceLayout.setOnClickListener(this);
        dishLayout = (LinearLayout) view.findViewById(R.id.viewDish);
        dishLayout.setOnClickListener(this);

        applianceNameText = (TextView) view.findViewById(R.id.txtTimer1ApplianceName);
        durationText = (TextView) view.findViewById(R.id.txtTimer1Duration);
        dishNameText = (TextView) view.findViewById(R.id.txtTimer1DishName);

        applianceImage = (ImageView) view.findViewById(R.id.imgTimer1ApplianceChange);
        dishImage = (ImageView) view.findViewById(R.id.imgTimer1DishChange);

        fabSpeedDial = (FabSpeedDial) view.findViewById(R.id.fab);

        fabSpeedDial.addOnMenuItemClickListener(new FabSpeedDial.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(FloatingActionButton fab, TextView fabLabel, int itemId) {
                // Adding an appliance or dish both starts its activity and replaces the container
                // fragment with the matching list. Adding a timer only starts TimerActivity, so ft
                // stays null in that branch.
                Class fragmentClass = null;
                Fragment fragment = null;
                FragmentTransaction ft = null;
                switch (itemId) {
                    case R.id.menu_add_appliance:
                        Intent applianceIntent = new Intent(getActivity(), ApplianceActivity.class);
                        getActivity().startActivity(applianceIntent);
                        ft = getFragmentManager().beginTransaction();
                        fragment = new ApplianceListFragment();
                        fragmentClass = ApplianceListFragment.class;
                        break;

                    case R.id.menu_add_dish:
                        Intent dishIntent = new Intent(getActivity(), DishActivity.class);
                        getActivity().startActivity(dishIntent);
                        ft = getFragmentManager().beginTransaction();
                        fragment = new DishListFragment();
                        fragmentClass = DishListFragment.class;
                        break;

                    case R.id.menu_add_timer:
                        Intent intent = new Intent(getActivity(), TimerActivity.class);
                        getActivity().startActivity(intent);

                        break;
                }
                // Insert the fragment by replacing any existing fragment
                if (itemId == R.id.menu_add_dish || itemId == R.id.menu_add_appliance)
                    ft.replace(R.id.container, fragment, fragmentClass.toString()).commit();
            }
        });
        // Runs after every view lookup above, because loading the defaults writes into the
        // quick-start text and image views.
        loadAppliance(MyApplication.prefs.getInt("pref_defaultAppliance", 1));
        loadDish(MyApplication.prefs.getInt("pref_defaultDish", 1));
        restoreDuration(MyApplication.prefs.getString("pref_defaultDurationInString","00:02:00"),MyApplication.prefs.getLong("pref_defaultDuration", 2*60*1000));
        return view;
    }

    /**
     * Pairs with the registerReceiver in onCreateView. Unregistering a receiver that is not
     * registered throws IllegalArgumentException, and any exception here is ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (adapter != null)
                adapter.stopTicker();
            getActivity().unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the 10 ms ticker while the fragment is hidden; onResume starts it again.
        try {
            if (adapter != null)
                adapter.stopTicker();
        } catch (Exception e) {
        }
    }

    /**
     * startTicker does nothing if the ticker is already running.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Restarts the ticker that onPause stopped. The adapter may be null if the view was never
        // created.
        if (adapter != null)
            adapter.startTicker();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Static, so it keeps no reference to the fragment. Dialogs are shown through
     * MyApplication.currentActivity, and results arrive through the same listener interfaces the
     * fragment uses, keyed by timer id.
     */
    static class TimerAdapter extends BaseAdapter implements ApplianceListDialog.ApplianceSelectListener,
            DishListDialog.DishSelectListener,
            DurationDialog.OnDurationSetListener {

        private Activity activity;
        private List<TimerEntry> timers;
        /**
         * Maps timer id to the view holder that shows it, for every bound timer with time left.
         * The ticker updates these holders, and getView adds to the map while holding the same
         * lock.
         */
        private final SparseArray<TimerViewHolder> timerViews;
        private Timer ticker;
        /**
         * Created on the thread that builds the adapter, the main thread here, so the ticks posted
         * from the Timer thread run where views may be touched.
         */
        private Handler handler = new Handler();
        /**
         * True whenever no ticker runs. It starts true so the constructor's startTicker call goes
         * ahead.
         */
        private boolean paused = true;

        public TimerAdapter(Activity activity, List<TimerEntry> timers) {
            this.activity = activity;
            this.timers = timers;
            this.timerViews = new SparseArray<>();
            startTicker();
        }

        public void startTicker() {
            if (!paused) {
                return;
            }

            // Cancels any leftover Timer so that two tickers never post at once.
            if (ticker != null) {
                ticker.cancel();
            }

            paused = false;
            ticker = new Timer();
            // post a countdown refresh to the main thread every 10 ms
            ticker.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The Timer thread only posts tickTask, and the countdown views are changed on
                    // the handler's thread.
                    handler.post(tickTask);
                }
            }, 0, 10);
        }

        @Override
        public void onItemSelected(int selection, View view) {
            // Dish dialog result for one row. The view's tag holds the timer id set by
            // ItemClickListener, and without it nothing is updated.
            Dish dish = Dish.findById(selection);
            if (dish == null) return;
            if (view.getTag() != null) {
                ContentValues values = new ContentValues();
                values.clear();
                values.put("dishid", selection);
                TimerEntry.update(values, Integer.valueOf(view.getTag().toString()));
                timers = TimerEntry.findAll();
                notifyDataSetChanged();
            }
        }

        /**
         * restoredVal is "H:M:S", e.g. "00:10:30" gives 0, 10, 30. The same split rules as
         * restoreDuration apply, and durationInMillis is stored as the needed time in milliseconds.
         */
        @Override
        public void startTimer(String restoredVal, long durationInMillis, int timerId) {
            String[] durationStrings = restoredVal.split(":");
            int hours = 0;
            int minutes = 0;
            int seconds = 0;
            if (durationStrings[0].length() > 0)
                hours = Integer.valueOf(durationStrings[0]);

            if (durationStrings[1].length() > 0) {
                minutes = Integer.valueOf(durationStrings[1]);
            }

            if (durationStrings[2].length() > 0)
                seconds = Integer.valueOf(durationStrings[2]);

            // Restarting a row records now as the new start and stores the new duration, unpaused.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            ContentValues values = new ContentValues();
            values.put("startedhours", calendar.get(Calendar.HOUR_OF_DAY));
            values.put("startedminutes", calendar.get(Calendar.MINUTE));
            values.put("startedseconds", calendar.get(Calendar.SECOND));
            values.put("startedontimeinmili", System.currentTimeMillis());
            values.put("timehours", hours);
            values.put("timeminutes", minutes);
            values.put("timeseconds", seconds);
            values.put("timeneededinmili", durationInMillis);
            values.put("ispaused", false);

            // Uses the entry returned by update for the notification and alarm, so both see the
            // new values.
            TimerEntry timerEntry = TimerEntry.update(values, timerId);

            // The old notification is removed even when the preference then stops a new one from
            // being posted.
            TimerNotifications.cancelNotification(timerId);
            //show notification if set in settings
            boolean isShowOnGoing = MyApplication.prefs.getBoolean("pref_isShowOnGoingNotification", true);
            if (isShowOnGoing)
                TimerListFragment.updateTimerNotification(timerEntry);

            // Same id and action as the first scheduling, so AlarmManager replaces the earlier
            // alarm rather than adding a second.
            TimerListFragment.scheduleTimerAlarm(timerEntry);

            timers = TimerEntry.findAll();
            notifyDataSetChanged();
        }

        /**
         * One 10 ms step, run on the handler's thread. A running timer whose trigger time has
         * passed gets its remaining time set to 0 and is dropped from the map, and a redraw is
         * requested. Every other holder redraws its countdown from the same timestamp.
         */
        private Runnable tickTask = new Runnable() {
            @Override
            public void run() {
                // Returns early when no holder has time left, so the ticker does no work for an
                // empty or finished list.
                if (timerViews.size() <= 0) return;
                long currentTime = System.currentTimeMillis();
                synchronized (timerViews) {

                    for (int i = 0; i < timerViews.size(); i++) {
                        int key = timerViews.keyAt(i);
                        TimerViewHolder holder = timerViews.get(key);
                        if (currentTime >= holder.getTimer().getTriggerTime() && holder.getTimer().isRunning()) {
                            holder.getTimer().setRemainingMillis(0L);
                            timerViews.remove(key);
                            // Rebinding the row shows zeros and hides its edit buttons, and
                            // getView will not add the holder back, since remaining is now 0.
                            notifyDataSetChanged();
                        } else {
                            holder.updateCountdown(currentTime);
                        }
                    }
                }
            }
        };

        /**
         * Safe to call repeatedly. It cancels the Timer and drops any tick already posted but not
         * yet run, so nothing redraws after this returns.
         */
        public void stopTicker() {
            paused = true;
            if (ticker != null) {
                ticker.cancel();
            }
            handler.removeCallbacks(tickTask);
        }

        @Override
        public void onApplianceSelected(int selection, View view) {
            Appliance appliance = Appliance.findById(selection);
            if (appliance == null) return;
            if (view.getTag() != null) {
                ContentValues values = new ContentValues();
                values.clear();
                values.put("applianceid", selection);
                TimerEntry.update(values, Integer.valueOf(view.getTag().toString()));
                timers = TimerEntry.findAll();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return timers.size();
        }

        @Override
        public Object getItem(int i) {
            return timers.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row position is used as the id; timers are looked up by their own id through the
            // holder, not by this value.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TimerViewHolder holder;
            // Holder pattern: a new row inflates the layout and stores its holder in the row's
            // tag, while a recycled row reuses that holder.
            if (view == null) {
                view = LayoutInflater.from(activity)
                        .inflate(R.layout.list_item, viewGroup, false);
                holder = new TimerViewHolder();
                holder.bindViews(view);
                view.setTag(holder);
            } else {
                holder = (TimerViewHolder) view.getTag();
            }

            TimerEntry timer = timers.get(i);
            holder.bind(timer);

            // Only timers with time left are registered for ticking, so finished rows stay at
            // zero.
            if (timer.getRemainingMillis() > 0) {
                synchronized (timerViews) {
                    timerViews.put(timer.getId(), holder);
                }
            }

            return view;
        }

        /**
         * Keeps one row's views and the timer bound to it, and redraws its countdown when the
         * ticker calls it.
         */
        class TimerViewHolder {
            private TextView applianceName;
            private TextView dishName;
            private TextView pausedDurationText;
            private CountdownView countdown;

            private TimerEntry timer;
            private ImageView applianceIcon;
            private ImageView changeApplianceButton;
            private ImageView changeDishButton;
            private ImageView deleteButton;
            private ImageView playPauseButton;
            private ImageView changeDurationButton;

            private TextView pauseTextFix;

            public TimerEntry getTimer() {
                return timer;
            }

            /**
             * Shows the time until the trigger, for example 90000 ms when the trigger is 90
             * seconds ahead. A timer with no remaining time is left as it is.
             */
            public void updateCountdown(long currentTime) {
                if (timer != null && timer.getRemainingMillis() > 0) {
                    countdown.updateShow(timer.getTriggerTime() - currentTime);
                }
            }

            public void bindViews(View timerView) {
                pausedDurationText = (TextView) timerView.findViewById(R.id.txtPausedDuration);
                applianceName = (TextView) timerView.findViewById(R.id.txtApplianceName);
                dishName = (TextView) timerView.findViewById(R.id.txtDishName);
                countdown = (CountdownView) timerView.
                        findViewById(R.id.cv_countdownView);
                applianceIcon = (ImageView) timerView.findViewById(R.id.imgIcon);
                changeApplianceButton = (ImageView) timerView.findViewById(R.id.imgApplianceChange);
                changeDurationButton = (ImageView) timerView.findViewById(R.id.imgTimerDurationChange);
                changeDishButton = (ImageView) timerView.findViewById(R.id.imgDishChange);
                deleteButton = (ImageView) timerView.findViewById(R.id.imgTimerDelete);
                playPauseButton = (ImageView) timerView.findViewById(R.id.imgTimerPlayPause);
                pauseTextFix = (TextView) timerView.findViewById(R.id.txtPauseTextFix);
            }

            /**
             * Called on each getView. It sets the countdown, paused text, names, icon, button
             * listeners and button visibility for the given timer.
             */
            public void bind(TimerEntry timerValue) {
                this.timer = timerValue;

                if (timerValue.getRemainingMillis() > 0) {
                    updateCountdown(System.currentTimeMillis());
                } else {
                    countdown.allShowZero();
                }
                // A paused timer hides the live countdown and shows its stored remaining time as
                // fixed text instead.
                if (!timerValue.isRunning()) {
                    playPauseButton.setImageResource(R.drawable.icn_timer_start);
                    countdown.setVisibility(View.GONE);
                    pausedDurationText.setText(TimeDurationUtil.formatHoursMinutesSeconds(timerValue.getRemainingMillis()));
                    pausedDurationText.setVisibility(View.VISIBLE);
                    pauseTextFix.setVisibility(View.VISIBLE);

                } else {
                    countdown.setVisibility(View.VISIBLE);
                    pausedDurationText.setText("RESUMED");
                    pausedDurationText.setVisibility(View.GONE);
                    pauseTextFix.setVisibility(View.GONE);
                    playPauseButton.setImageResource(R.drawable.icn_timer_pause);
                }

                // The pref picks one icon for the shared image view: true (the default) loads the
                // appliance icon, and false loads the dish icon.
                Appliance appliance = Appliance.findById(timerValue.getApplianceId());
                if (appliance != null) {
                    applianceName.setText(appliance.getName());
                    //set the icon for appliance
                    if (MyApplication.prefs.getBoolean("pref_showApplianceIconOnTimer", true)) {
                        Glide.with(MyApplication.appContext)
                                .load(MyApplication.getApplianceIconRes(appliance.getIconId())).into(applianceIcon);
                    }
                }
                Dish dish = Dish.findById(timerValue.getDishId());
                if (dish != null) {
                    dishName.setText(dish.getName());
                    if (!MyApplication.prefs.getBoolean("pref_showApplianceIconOnTimer", true)) {
                        Glide.with(MyApplication.appContext)
                                .load(MyApplication.getDishIconRes(dish.getSmallIcon())).into(applianceIcon);
                    }
                }

                // New listeners on each bind carry the current timer id, so a recycled row never
                // acts on the timer it showed before.
                changeApplianceButton.setOnClickListener(new ItemClickListener(timerValue.getId()));
                changeDishButton.setOnClickListener(new ItemClickListener(timerValue.getId()));
                deleteButton.setOnClickListener(new ItemClickListener(timerValue.getId()));
                playPauseButton.setOnClickListener(new ItemClickListener(timerValue.getId()));
                changeDurationButton.setOnClickListener(new ItemClickListener(timerValue.getId()));

                // Once the trigger time has passed, only delete stays visible, since pausing or
                // changing a finished timer is not offered.
                if (System.currentTimeMillis() >= timerValue.getTriggerTime() ) {
                    playPauseButton.setVisibility(View.GONE);
                    changeApplianceButton.setVisibility(View.GONE);
                    changeDishButton.setVisibility(View.GONE);
                    changeDurationButton.setVisibility(View.GONE);
                } else {
                    playPauseButton.setVisibility(View.VISIBLE);
                    changeApplianceButton.setVisibility(View.VISIBLE);
                    changeDishButton.setVisibility(View.VISIBLE);
                    changeDurationButton.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Handles the five row buttons for one timer id; the id is fixed when the row is bound.
         */
        public class ItemClickListener implements View.OnClickListener {
            int timerId;

            public ItemClickListener(int id) {
                timerId = id;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.imgDishChange: {
                        // Puts the timer id on the clicked view, because the dialog hands that
                        // view back to onItemSelected or onApplianceSelected, which read the id
                        // from its tag.
                        v.setTag(timerId);
                        DishListDialog dishListDialog = new DishListDialog();
                        dishListDialog.setViewAndListener(v, TimerAdapter.this);
                        dishListDialog.show(MyApplication.currentActivity.getFragmentManager(), "dishdialog");
                        break;
                    }
                    case R.id.imgApplianceChange: {
                        v.setTag(timerId);
                        ApplianceListDialog applianceListDialog = new ApplianceListDialog();
                        applianceListDialog.setViewAndListener(v, TimerAdapter.this);
                        applianceListDialog.show(MyApplication.currentActivity.getFragmentManager(), "appliancedialog");
                        break;
                    }
                    case R.id.imgTimerDelete: {
                        TimerEntry.delete(timerId);
                        // Cancels with the same action that scheduleTimerAlarm used, so the
                        // matching alarm is found.
                        cancelTimerAlarm(MyApplication.appContext, timerId, "action_notify_on_time");
                        timers = TimerEntry.findAll();
                        notifyDataSetChanged();
                        TimerNotifications.cancelNotification(timerId);
                        // Stops a ringing tone as the notification's Cancel does.
                        Intent stopTone = new Intent(MyApplication.appContext, AlarmAudioService.class);
                        stopTone.setAction("action_audio_stop");
                        // From API 26 a background app must use startForegroundService to start
                        // the audio service.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            MyApplication.appContext.startForegroundService(stopTone);
                        } else {
                            MyApplication.appContext.startService(stopTone);
                        }
                        break;
                    }
                    case R.id.imgTimerDurationChange: {
                        TimerEntry timerEntry = TimerEntry.findById(timerId);
                        DurationDialog durationDialog = new DurationDialog();
                        // The dialog opens at the timer's remaining time, and its result goes to
                        // the adapter's startTimer with this timer id.
                        durationDialog.setDurationAndListener(timerEntry.getRemainingMillis(),TimerAdapter.this,timerId);
                        durationDialog.show(MyApplication.currentActivity.getFragmentManager(), "durationDialog");
                        break;
                    }
                    case R.id.imgTimerPlayPause: {
                        // Play and pause are both sent as "action_timer_pause" to
                        // notificationActionService with the timer id. This adapter does not
                        // change the row here.
                        Intent intent = new Intent(MyApplication.appContext, notificationActionService.class);
                        intent.setAction("action_timer_pause");
                        intent.putExtra("_uniqueTimerId", timerId);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            MyApplication.appContext.startForegroundService(intent);
                        } else {
                            MyApplication.appContext.startService(intent);
                        }

                        break;
                    }
                }
            }
        }
    }
}
