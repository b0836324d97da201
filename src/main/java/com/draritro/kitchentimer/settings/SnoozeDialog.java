/*
 * Lets the user edit six snooze durations in minutes, stored under snooze1minutes to
 * snooze6minutes in MyApplication.prefs. onCreateView fills each field from its stored value,
 * using the defaults 1, 2, 4, 5, 8 and 10, and wires the done button. A click on that button fills
 * any empty field with the same default, parses all six values, commits them in one edit and then
 * dismisses the dialog.
 */
package com.draritro.kitchentimer.settings;

import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.draritro.kitchentimer.MyApplication;
import com.draritro.kitchentimer.R;

public class SnoozeDialog extends DialogFragment implements View.OnClickListener {


    /**
     * Fields one to six map in order to the keys snooze1minutes to snooze6minutes.
     */
    private EditText snoozeEdit1;
    private EditText snoozeEdit2;
    private EditText snoozeEdit3;
    private EditText snoozeEdit4;
    private EditText snoozeEdit5;
    private EditText snoozeEdit6;
    private Button doneButton;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDone:
                // Empty fields fall back to the default snooze minutes
                if (snoozeEdit1.getText().length() == 0)
                    snoozeEdit1.setText("1");
                // The defaults are written into the fields themselves, so the user still sees them
                // if a later field fails to parse.
                if (snoozeEdit2.getText().length() == 0) snoozeEdit2.setText("2");
                if (snoozeEdit3.getText().length() == 0) snoozeEdit3.setText("4");
                if (snoozeEdit4.getText().length() == 0) snoozeEdit4.setText("5");
                if (snoozeEdit5.getText().length() == 0) snoozeEdit5.setText("8");
                if (snoozeEdit6.getText().length() == 0) snoozeEdit6.setText("10");


                SharedPreferences.Editor editor = MyApplication.prefs.edit();
                try {
                    editor.putInt("snooze1minutes", Integer.valueOf(snoozeEdit1.getText().toString()));
                    editor.putInt("snooze2minutes", Integer.valueOf(snoozeEdit2.getText().toString()));
                    editor.putInt("snooze3minutes", Integer.valueOf(snoozeEdit3.getText().toString()));
                    editor.putInt("snooze4minutes", Integer.valueOf(snoozeEdit4.getText().toString()));
                    editor.putInt("snooze5minutes", Integer.valueOf(snoozeEdit5.getText().toString()));
                    editor.putInt("snooze6minutes", Integer.valueOf(snoozeEdit6.getText().toString()));
                } catch (NumberFormatException e) {
                    // A number outside int range (or non-numeric text) saves none of the six
                    // values, and the dialog stays open so the field can be corrected.
                    break;
                }
                // commit writes synchronously, so the values are saved before dismiss closes the
                // dialog.
                editor.commit();

                dismiss();

                break;
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.snooze_option_dialog, container, false);
        // The fragment is shown as a dialog, so the title goes on that dialog's window.
        getDialog().setTitle(getString(R.string.txt_snooze_config_title));

        snoozeEdit1 = (EditText) view.findViewById(R.id.txtSnoozeEdit1);
        snoozeEdit2 = (EditText) view.findViewById(R.id.txtSnoozeEdit2);
        snoozeEdit3 = (EditText) view.findViewById(R.id.txtSnoozeEdit3);
        snoozeEdit4 = (EditText) view.findViewById(R.id.txtSnoozeEdit4);
        snoozeEdit5 = (EditText) view.findViewById(R.id.txtSnoozeEdit5);
        snoozeEdit6 = (EditText) view.findViewById(R.id.txtSnoozeEdit6);

        // Each field starts from its stored minutes, with the same defaults that onClick uses for
        // empty fields.
        snoozeEdit1.setText("" + MyApplication.prefs.getInt("snooze1minutes", 1));
        snoozeEdit2.setText("" + MyApplication.prefs.getInt("snooze2minutes", 2));
        snoozeEdit3.setText("" + MyApplication.prefs.getInt("snooze3minutes", 4));
        snoozeEdit4.setText("" + MyApplication.prefs.getInt("snooze4minutes", 5));
        snoozeEdit5.setText("" + MyApplication.prefs.getInt("snooze5minutes", 8));
        snoozeEdit6.setText("" + MyApplication.prefs.getInt("snooze6minutes", 10));

        doneButton = (Button) view.findViewById(R.id.btnDone);
        // Only the done button is wired; saving happens on its click and nowhere else.
        doneButton.setOnClickListener(this);


        return view;
    }

}
