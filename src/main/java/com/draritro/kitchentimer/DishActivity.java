/*
 * Edits one stored dish, or creates one first. onCreate reads a "recordid" extra, and when no
 * positive id arrives, a non-cancelable name dialog saves a new dish with default values and loads
 * it. Text edits, duration picks and icon picks each clear the shared pendingValues, put in only
 * the changed columns and hand them to updateDish, which updates the provider row for dishId.
 * Every handler writes through dishId, so it must hold the dish's id before they run. Other taps
 * open the timer screen for this dish, or delete the dish after confirmation.
 */
package com.draritro.kitchentimer;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draritro.kitchentimer.adapter.DishIconAdapter;
import com.draritro.kitchentimer.dialogs.duration.DurationDialog;
import com.draritro.kitchentimer.data.Dish;
import com.draritro.kitchentimer.data.DishContentProvider;

import mobi.upod.timedurationpicker.TimeDurationUtil;

public class DishActivity extends AppCompatActivity implements View.OnClickListener,
        DurationDialog.OnDurationSetListener {

    /**
     * Zero means no dish yet. onCreate replaces it from the intent, or the name dialog sets it
     * after saving a new dish.
     */
    int dishId = 0;
    private TextView durationText;    //txtDuration
    private LinearLayout deleteLayout;
    private LinearLayout addTimerLayout;
    private LinearLayout imageLayout;
    private FloatingActionButton iconButton;
    private EditText nameInput, descriptionInput, typeInput;

    private int iconResId;

    /**
     * Scratch values shared by all writers. Each writer clears it before filling it, so one update
     * carries only the columns that writer changed and never stale ones from an earlier edit.
     */
    private ContentValues pendingValues;
    private LinearLayout durationLayout;
    /**
     * Kept as a field so the grid's item listener, created before the dialog exists, can dismiss
     * it. It is assigned before show(), so it is set by the time an item can be tapped.
     */
    private AlertDialog iconDialog = null;
    private CollapsingToolbarLayout toolbarLayout;


    /**
     * Must run before any watcher or click handler fires, because those handlers use
     * pendingValues, which is created here. The icon button's click listener is not set here but
     * in onCreate.
     */
    private void bindViews() {
        //binding layout
        durationText = (TextView) findViewById(R.id.txtDuration);
        deleteLayout=(LinearLayout) findViewById(R.id.viewDeleteDish);
        deleteLayout.setOnClickListener(this);

        addTimerLayout = (LinearLayout) findViewById(R.id.viewAddTimer);
        addTimerLayout.setOnClickListener(this);

        pendingValues = new ContentValues();

        imageLayout = (LinearLayout) findViewById(R.id.viewImage);
        imageLayout.setOnClickListener(this);

        nameInput = (EditText) findViewById(R.id.txtDishName);
        nameInput.addTextChangedListener(new DishFieldWatcher(this, nameInput));

        descriptionInput = (EditText) findViewById(R.id.txtDishDesc);
        descriptionInput.addTextChangedListener(new DishFieldWatcher(this, descriptionInput));

        typeInput = (EditText) findViewById(R.id.txtDishType);
        typeInput.addTextChangedListener(new DishFieldWatcher(this, typeInput));

        durationLayout = (LinearLayout) findViewById(R.id.viewDuration);
        durationLayout.setOnClickListener(this);

        iconButton = (FloatingActionButton) findViewById(R.id.fabIcon);
    }

    // Writes every edit of a dish field straight to the content provider
    public class DishFieldWatcher implements TextWatcher {

        private Context context;
        EditText editText;

        public DishFieldWatcher(Context context, EditText editText){
            this.context=context;
            this.editText=editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // setText in loadDish and in the name dialog also lands here, so loading a dish writes
            // its name, description and type back to the provider, one update per field.
            pendingValues.clear();
            switch (editText.getId())
            {
                case R.id.txtDishName:
                    pendingValues.put("name", s.toString());
                    // Only the name field also drives the collapsing toolbar title, so the header
                    // follows typing.
                    toolbarLayout.setTitle(s.toString());
                    break;
                case R.id.txtDishDesc:
                    pendingValues.put("description", s.toString());
                    break;
                case R.id.txtDishType:
                    pendingValues.put("type", s.toString());
                    break;
                default:
                    break;
            }
            updateDish(pendingValues);
        }
    }

    /**
     * The row is chosen only by the id on the URI path, with no selection. For dishId 7 the URI is
     * CONTENT_URI followed by "/7".
     */
    public void updateDish(ContentValues values)
    {
        Uri uri;

        uri = Uri.parse(DishContentProvider.CONTENT_URI + "/" + dishId);

        getContentResolver().update(uri, values, null, null);

    }


    /**
     * Duration picker result: stores the dish's hours, minutes, seconds and duration, then shows
     * them.
     */
    @Override
    public void startTimer(String durationInString, long durationInMillis, int id) {
        // Expects at least three colon-separated parts. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
        // "01:05:30" gives hours 1, minutes 5 and seconds 30.
        String[] parts = durationInString.split(":");
        int hours = Integer.valueOf(parts[0]);
        int minutes = Integer.valueOf(parts[1]);
        int seconds = Integer.valueOf(parts[2]);
        pendingValues.clear();
        pendingValues.put("hours", hours);
        pendingValues.put("minutes", minutes);
        pendingValues.put("seconds", seconds);
        // The millisecond total is stored as given, next to the split fields, not recomputed from
        // them.
        pendingValues.put("duration", durationInMillis);
        updateDish(pendingValues);
        showDuration(durationInString, hours, minutes, seconds);
    }

    /**
     * Pads each part to two digits. Zero or negative parts stay "00". For h=0, m=5, s=7 the text
     * is "00h 05m 07s", and h=12 stays "12".
     */
    public void showDuration(String dur, int h, int m, int s)
    {
        String hourstr = "00";
        String minutesstr = "00";
        String secondsstr = "00";
        if (h > 0)
        {
            hourstr = h > 9 ? "" + h : "0" + h;
        }
        if (m > 0)
        {
            minutesstr = m > 9 ? "" + m : "0" + m;
        }
        if (s > 0)
        {
            secondsstr = s > 9 ? "" + s : "0" + s;
        }
        durationText.setText(hourstr+"h " + minutesstr + "m " + secondsstr+"s" );
    }


    public void loadDish(int dishId)
    {
        Dish d = Dish.findById(dishId);
        // An unknown id leaves every field as it is.
        if (d == null) return;
        nameInput.setText(d.getName());
        toolbarLayout.setTitle(d.getName());
        descriptionInput.setText(d.getDescription());
        typeInput.setText(d.getType());
        // The stored small-icon index is mapped to a drawable resource, the same mapping the icon
        // grid uses when a position is picked.
        iconResId = MyApplication.getDishIconRes(d.getSmallIcon());
        iconButton.setImageResource(iconResId);

        // Formatted the same way as showDuration, so a stored 1 h 0 m 5 s shows "01h 00m 05s".
        int hours = d.getHours();
        int minutes = d.getMinutes();
        int seconds = d.getSeconds();
        String hourstr = "00";
        String minutesstr = "00";
        String secondsstr = "00";
        if (hours > 0)
        {
            hourstr = hours > 9 ? "" + hours : "0" + hours;
        }
        if (minutes > 0)
        {
            minutesstr = minutes > 9 ? "" + minutes : "0" + minutes;
        }
        if (seconds > 0)
        {
            secondsstr = seconds > 9 ? "" + seconds : "0" + seconds;
        }
        durationText.setText(hourstr+"h " + minutesstr + "m " + secondsstr+"s" );
    }

    /**
     * Makes the toolbar's up arrow act like the back key. Returning true marks the navigation as
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void showNameDialog()
    {
        final AlertDialog dialog = new AlertDialog.Builder(DishActivity.this).create();

        dialog.setTitle(getString(R.string.txt_dish) + " Name");

        LayoutInflater factory = LayoutInflater.from(DishActivity.this);
        View view = factory.inflate(R.layout.input_layout, null, false);
        final EditText text = (EditText) view.findViewById(R.id.txtInput);
        // Forces the soft keyboard open when the input gains focus, so the user can type the name
        // at once.
        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        dialog.setView(view);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.txt_Ok), new DialogInterface
                .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogto, int which) {
                        String dishname = text.getText().toString();
                        // The check is on the trimmed length, so a one-character name such as "A",
                        // or spaces only, becomes "No Name". Only longer names trigger the rating
                        // prompt.
                        if (dishname.trim().length() <= 1)
                        {
                            nameInput.setText("No Name");
                        }
                        else
                        {
                            nameInput.setText(dishname);
                            toolbarLayout.setTitle(dishname);
                            AppActions.maybeShowRatingPrompt(DishActivity.this);
                        }
                        toolbarLayout.setTitle(nameInput.getText().toString());
                        // A new dish is saved with fixed defaults: 0 h 5 m 0 s, type "Sweet",
                        // category "2", icon index 2 for both sizes, sort order 99. Its duration
                        // comes from the same 0, 5, 0.
                        Dish d = new Dish();
                        d.setName(nameInput.getText().toString());
                        d.setCreatedOn(System.currentTimeMillis());
                        d.setDescription("");
                        d.setActive(true);
                        d.setSortOrder(99);
                        d.setType("Sweet");
                        d.setHours(0);
                        d.setMinutes(5);
                        d.setSeconds(0);
                        d.setCategory("2");
                        d.setBigIcon(2);
                        d.setSmallIcon(2);
                        d.setDuration(TimeDurationUtil.durationOf(0, 5, 0));
                        Dish.save(d, "create");
                        // The id is read from d after saving, then loadDish re-reads the stored
                        // record so the screen shows what the provider holds.
                        dishId = d.getId();

                        loadDish(dishId);
                        // The icon button is made visible and played a grow animation once a dish
                        // exists to pick an icon for.
                        iconButton.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(DishActivity.this, R.anim.anim_grow);
                        iconButton.startAnimation(animation);
                    }
                });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.txt_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling the name closes the screen before any dish is saved.
                DishActivity.this.finish();
            }
        });
        // Back and outside taps cannot dismiss the dialog, so the screen is left only through OK
        // or Cancel.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id= v.getId();
        switch (id)
        {
            case R.id.viewAddTimer:
                // Hands this dish's id to TimerActivity under "dishid", then finishes this screen.
                Intent i = new Intent(MyApplication.appContext, TimerActivity.class);
                Bundle b = new Bundle();
                b.putInt("dishid", dishId);
                i.putExtras(b);
                MyApplication.currentActivity.startActivity(i);
                DishActivity.this.finish();
                break;
            case R.id.fabIcon:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                GridView gridView = new GridView(this);
                // The icon grid has three columns. The tapped position is stored as both the small
                // and the big icon index, and the button image updates at once.
                gridView.setAdapter(new DishIconAdapter(this, MyApplication.getDishIcons()));
                gridView.setNumColumns(3);
                gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        iconResId = MyApplication.getDishIconRes(position);
                        iconButton.setImageResource(iconResId);
                        pendingValues.clear();
                        pendingValues.put("smallicon", position);
                        pendingValues.put("bigicon", position);
                        updateDish(pendingValues);
                        iconDialog.dismiss();
                    }
                });
                builder.setView(gridView);
                iconDialog = builder.create();
                iconDialog.show();
                break;
            case R.id.viewDuration:
                DurationDialog dialog = new DurationDialog();
                // The picker starts from the stored duration, and its result comes back through
                // startTimer.
                dialog.setDurationAndListener(Dish.findById(dishId).getDurationMillis(), this, dishId);
                dialog.show(getFragmentManager(), "dialog");
                break;
            case R.id.viewDeleteDish:
                new AlertDialog.Builder(this)
                        .setMessage(MyApplication.appContext.getString(R.string.txt_deleteconfirmation))
                        .setCancelable(false)
                        .setPositiveButton(MyApplication.appContext.getString(R.string.txt_yes), new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only after the user confirms. The row is deleted by id and
                                // the screen closes. "No" just dismisses the dialog.
                                Dish.deleteById(dishId);
                                DishActivity.this.finish();
                            }
                        })
                        .setNegativeButton(MyApplication.appContext.getString(R.string.txt_no), null)
                        .show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish);
        Bundle b = null;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        toolbarLayout.setTitle(getString(R.string.txt_dish));

        bindViews();
        // Registered here because bindViews finds this button but does not attach a listener to
        // it.
        iconButton.setOnClickListener(this);

        if(getIntent() != null )
        {
            b = getIntent().getExtras();
        }
        // The dishId == 0 test keeps an id that is already set from being replaced by the extra. A
        // missing "recordid" extra gives 0.
        if (b != null && dishId == 0)
        {
            dishId = b.getInt("recordid", 0);
        }
        // With an id, the existing dish is loaded. Otherwise the name dialog starts the create
        // flow.
        if (dishId > 0)
        {
            loadDish(dishId);
        }
        else
        {
            showNameDialog();
        }


    }

}
