/*
 * Shows three number pickers seeded from a duration in milliseconds and, on Ok, hands the picked
 * time back to the caller. setDurationAndListener has to run before the view is created, because
 * onCreateView reads the duration and the Ok handler calls the listener directly. Cancel only
 * dismisses the dialog, so the listener is not called.
 */
package com.draritro.kitchentimer.dialogs.duration;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import com.draritro.kitchentimer.R;

import java.util.Locale;

import mobi.upod.timedurationpicker.TimeDurationUtil;

/**
 * Picks hours, minutes and seconds, starting from the given duration. Ok hands the result to the
 * listener as "HH:MM:SS" and in milliseconds, with the id it was given.
 */
public class DurationDialog extends DialogFragment {

    public interface OnDurationSetListener {
        void startTimer(String durationInString, long durationInMillis, int id);
    }

    private long durationMillis;
    private OnDurationSetListener listener;
    private int id;

    public void setDurationAndListener(long durationMillis, OnDurationSetListener listener, int id) {
        this.durationMillis = durationMillis;
        this.listener = listener;
        this.id = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.duration_dialog, container, false);

        // Whole seconds only: any remainder below 1000 ms is dropped. For example, 5,025,500 ms
        // gives 5025 s, which the pickers show as 1 h, 23 min and 45 s.
        long totalSeconds = durationMillis / 1000;
        final NumberPicker hoursPicker = (NumberPicker) view.findViewById(R.id.pickerHours);
        hoursPicker.setMinValue(0);
        // Hours run from 0 to 23, so the dialog cannot return a day or more.
        hoursPicker.setMaxValue(23);
        hoursPicker.setValue((int) (totalSeconds / 3600));
        final NumberPicker minutesPicker = (NumberPicker) view.findViewById(R.id.pickerMinutes);
        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(59);
        minutesPicker.setValue((int) (totalSeconds / 60 % 60));
        final NumberPicker secondsPicker = (NumberPicker) view.findViewById(R.id.pickerSeconds);
        secondsPicker.setMinValue(0);
        secondsPicker.setMaxValue(59);
        secondsPicker.setValue((int) (totalSeconds % 60));

        Button okButton = (Button) view.findViewById(R.id.btnOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hours = hoursPicker.getValue();
                int minutes = minutesPicker.getValue();
                int seconds = secondsPicker.getValue();
                // Locale.US keeps the digits ASCII whatever the device locale, and each field is
                // padded to two digits, so 1, 5 and 0 give "01:05:00". The millisecond value comes
                // from TimeDurationUtil.durationOf on the same three numbers.
                listener.startTimer(String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds),
                        TimeDurationUtil.durationOf(hours, minutes, seconds), id);
                dismiss();
            }
        });
        Button cancelButton = (Button) view.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
