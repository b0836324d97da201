/*
 * Edit screen for a single appliance row that has no Save button: each text field's watcher and
 * the icon picker send just the changed column to the content provider as the change happens.
 * onCreate binds the views, then either loads an existing row from the id in the launching extras
 * or opens the name dialog. That dialog inserts a fresh row and only then sets applianceId. Add
 * Timer passes the id on to the timer screen and closes, and Delete removes the row after a
 * confirmation.
 */
package com.draritro.kitchentimer;

import android.app.AlertDialog;
import android.content.ContentValues;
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

import com.draritro.kitchentimer.adapter.DishIconAdapter;
import com.draritro.kitchentimer.data.Appliance;
import com.draritro.kitchentimer.data.ApplianceContentProvider;

/**
 * Edits one appliance and saves each change at once, the appliance twin of DishActivity. An
 * incoming "recordid" loads that appliance; without one, a name dialog creates a new appliance
 * first.
 */
public class ApplianceActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 0 means no appliance yet. onCreate reads "recordid" only while this is still 0.
     */
    int applianceId = 0;
    private LinearLayout deleteLayout;
    private LinearLayout addTimerLayout;
    private FloatingActionButton iconButton;
    private EditText nameInput, brandInput, descriptionInput;

    /**
     * Shared by every update and cleared before each one, so only the column just changed is sent
     * to the provider.
     */
    private ContentValues pendingValues;
    /**
     * Kept as a field so the grid's item listener can dismiss the picker it lives in; it is
     * replaced each time the icon button is pressed.
     */
    private AlertDialog iconDialog = null;
    /**
     * The title bar mirrors the name field: it is set from the stored name on load and again on
     * every name edit.
     */
    private CollapsingToolbarLayout toolbarLayout;

    /**
     * Must run after setContentView, because it looks views up in the inflated layout, and before
     * loadAppliance or showNameDialog, which write into these fields. The watchers are attached
     * here, before any load, so setText during a load fires them too.
     */
    private void bindViews() {
        deleteLayout = (LinearLayout) findViewById(R.id.viewDeleteAppliance);
        deleteLayout.setOnClickListener(this);

        addTimerLayout = (LinearLayout) findViewById(R.id.viewAddTimer);
        addTimerLayout.setOnClickListener(this);

        // Created before any watcher is attached, since every watcher clears and refills this one
        // object.
        pendingValues = new ContentValues();

        nameInput = (EditText) findViewById(R.id.txtApplianceName);
        nameInput.addTextChangedListener(new ApplianceFieldWatcher(nameInput));

        brandInput = (EditText) findViewById(R.id.txtApplianceBrand);
        brandInput.addTextChangedListener(new ApplianceFieldWatcher(brandInput));

        descriptionInput = (EditText) findViewById(R.id.txtApplianceDesc);
        descriptionInput.addTextChangedListener(new ApplianceFieldWatcher(descriptionInput));

        iconButton = (FloatingActionButton) findViewById(R.id.fabIcon);
    }

    // Writes every edit of an appliance field straight to the content provider
    public class ApplianceFieldWatcher implements TextWatcher {

        /**
         * The field this watcher was attached to; its view id decides which column gets written.
         */
        EditText editText;

        public ApplianceFieldWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cleared first because the object is shared; without this, a brand edit would resend
            // the last name value as well.
            pendingValues.clear();
            switch (editText.getId())
            {
                case R.id.txtApplianceName:
                    pendingValues.put("name", s.toString());
                    // Name edits also retitle the toolbar, so the header follows the typed name
                    // letter by letter.
                    toolbarLayout.setTitle(s.toString());
                    break;
                case R.id.txtApplianceBrand:
                    pendingValues.put("brand", s.toString());
                    break;
                case R.id.txtApplianceDesc:
                    pendingValues.put("description", s.toString());
                    break;
                default:
                    break;
            }
            updateAppliance(pendingValues);
        }
    }

    /**
     * Updates only the columns present in values on the row for applianceId.
     */
    public void updateAppliance(ContentValues values)
    {
        // The row is named by appending the id to the table URI, e.g. applianceId 7 gives
        // CONTENT_URI followed by "/7".
        Uri uri = Uri.parse(ApplianceContentProvider.CONTENT_URI + "/" + applianceId);
        // The URI alone chooses the row, so the selection and its arguments are null.
        getContentResolver().update(uri, values, null, null);
    }

    /**
     * Returns without touching the screen when no appliance has this id.
     */
    public void loadAppliance(int applianceId)
    {
        Appliance a = Appliance.findById(applianceId);
        if (a == null) return;
        // Each setText fires that field's watcher, so loading also writes the same name, brand and
        // description back to the row.
        nameInput.setText(a.getName());
        toolbarLayout.setTitle(a.getName());
        brandInput.setText(a.getBrandName());
        descriptionInput.setText(a.getDescription());
        // The stored icon index becomes a drawable through the same appliance icon list that the
        // picker grid shows.
        iconButton.setImageResource(MyApplication.getApplianceIconRes(a.getIconId()));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up simply acts as Back, since every edit has already been saved.
        onBackPressed();
        return true;
    }

    /**
     * Creates the appliance. Blank or one-character names give "No Name"; Cancel closes the screen
     * and no appliance is created.
     */
    public void showNameDialog()
    {
        // Kept in a final local so the focus listener below can reach this dialog's window.
        final AlertDialog dialog = new AlertDialog.Builder(ApplianceActivity.this).create();

        dialog.setTitle(getString(R.string.txt_appliance) + " Name");

        LayoutInflater factory = LayoutInflater.from(ApplianceActivity.this);
        View view = factory.inflate(R.layout.input_layout, null, false);
        final EditText text = (EditText) view.findViewById(R.id.txtInput);
        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                {
                    // Forces the keyboard up once the input has focus, so the name can be typed at
                    // once.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        dialog.setView(view);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.txt_Ok), new DialogInterface
                .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogto, int which) {
                        String appliancename = text.getText().toString();
                        // The length is checked after trimming, e.g. " a " trims to "a", length 1,
                        // and becomes "No Name", while "ab" is kept; a kept name is saved
                        // untrimmed.
                        if (appliancename.trim().length() <= 1)
                        {
                            nameInput.setText("No Name");
                        }
                        else
                        {
                            nameInput.setText(appliancename);
                            // The rating prompt is offered only when a real name was typed.
                            AppActions.maybeShowRatingPrompt(ApplianceActivity.this);
                        }
                        // Read back from the field, so the title matches what is stored, including
                        // the "No Name" case.
                        toolbarLayout.setTitle(nameInput.getText().toString());
                        // A new appliance starts with the default appliance icon, index 0.
                        Appliance a = new Appliance();
                        a.setName(nameInput.getText().toString());
                        a.setBrandName("");
                        a.setDescription("");
                        a.setIconId(0);
                        a.setCreatedOn(System.currentTimeMillis());
                        a.setEnabled(true);
                        a.setStatus(1);
                        // save inserts the row and writes the new id onto a, which the next line
                        // copies into applianceId.
                        Appliance.save(a, "create");
                        applianceId = a.getId();

                        // Reloads from the database so the fields show the row as stored, then
                        // reveals the icon button with a grow animation now that a row exists for
                        // an icon.
                        loadAppliance(applianceId);
                        iconButton.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(ApplianceActivity.this, R.anim.anim_grow);
                        iconButton.startAnimation(animation);
                    }
                });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.txt_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel inserts nothing, leaving no row to edit, so the screen closes.
                ApplianceActivity.this.finish();
            }
        });
        // Not cancelable, so Back or a tap outside cannot dismiss it; the only ways out are OK,
        // which inserts a row, or Cancel, which closes the screen.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.viewAddTimer:
                // The appliance id goes on as "applianceid" so the timer screen opens with this
                // appliance, and this editor then closes.
                Intent i = new Intent(MyApplication.appContext, TimerActivity.class);
                Bundle b = new Bundle();
                b.putInt("applianceid", applianceId);
                i.putExtras(b);
                MyApplication.currentActivity.startActivity(i);
                ApplianceActivity.this.finish();
                break;
            // The grid position is the icon index, saved as iconid.
            case R.id.fabIcon:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                GridView gridView = new GridView(this);
                // The dish icon adapter is reused over the appliance icon list, so a grid position
                // is the icon index.
                gridView.setAdapter(new DishIconAdapter(this, MyApplication.getApplianceIcons()));
                gridView.setNumColumns(3);
                gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The button updates at once, then only the iconid column is saved,
                        // reusing pendingValues as the text watchers do.
                        iconButton.setImageResource(MyApplication.getApplianceIconRes(position));
                        pendingValues.clear();
                        pendingValues.put("iconid", position);
                        updateAppliance(pendingValues);
                        // Dismissed through the field, because the dialog is only created after
                        // this listener is set.
                        iconDialog.dismiss();
                    }
                });
                builder.setView(gridView);
                iconDialog = builder.create();
                iconDialog.show();
                break;
            case R.id.viewDeleteAppliance:
                new AlertDialog.Builder(this)
                        .setMessage(MyApplication.appContext.getString(R.string.txt_deleteconfirmation))
                        .setCancelable(false)
                        .setPositiveButton(MyApplication.appContext.getString(R.string.txt_yes), new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Appliance.deleteById(applianceId);
                                // The screen closes after the delete, since the row it was editing
                                // no longer exists.
                                ApplianceActivity.this.finish();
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
        setContentView(R.layout.activity_appliance);
        Bundle b = null;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        toolbarLayout.setTitle(getString(R.string.txt_appliance));

        bindViews();
        iconButton.setOnClickListener(this);

        if (getIntent() != null)
        {
            b = getIntent().getExtras();
        }
        // The extra is read only while applianceId is still 0, so an id already set is kept; a
        // missing "recordid" also gives 0.
        if (b != null && applianceId == 0)
        {
            applianceId = b.getInt("recordid", 0);
        }
        // Only a positive id loads a row; 0 sends the user to the name dialog, which creates one.
        if (applianceId > 0)
        {
            loadAppliance(applianceId);
        }
        else
        {
            showNameDialog();
        }
    }

}
