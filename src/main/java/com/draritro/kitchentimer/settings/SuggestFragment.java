/*
 * A screen whose only action is a button that calls AppActions.sendFeedbackEmail with the hosting
 * activity.
 */
package com.draritro.kitchentimer.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draritro.kitchentimer.AppActions;
import com.draritro.kitchentimer.R;

/**
 * Suggestion screen: a short text and a button that opens the feedback e-mail.
 */
public class SuggestFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.suggest_fragment, container, false);
        view.findViewById(R.id.btnSuggest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is fetched when the button is tapped, not when the view is built.
                AppActions.sendFeedbackEmail(getActivity());
            }
        });
        return view;
    }
}
