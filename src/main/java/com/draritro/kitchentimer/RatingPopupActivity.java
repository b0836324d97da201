/*
 * Shows a rating dialog without a title bar that resets the stored launch count when it opens and
 * again when closed. Any rating change records that rating was clicked, then sends the user to the
 * app's store page or to the feedback popup, and finishes.
 */
package com.draritro.kitchentimer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;

public class RatingPopupActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rating_popup);

        // Reset launch_count to 0.
        MyApplication.prefs.edit().putLong("launch_count", 0L).commit();

		findViewById(R.id.invite_friends_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Reset launch_count to 0.
                MyApplication.prefs.edit().putLong("launch_count", 0L).commit();
				finish();
			}
		});
		
		RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			  @Override
			  public void onRatingChanged(RatingBar ratingBar, float rating,
			    boolean fromUser) {
				  MyApplication.prefs.edit().putBoolean("isRateclicked", true).commit();
				  // Only a rating above 2 made by the user, such as 3 stars, opens the store; 2 or
				  // lower, or a change not made by the user, shows feedback on the main activity.
				  if (rating > 2 &&fromUser){
					  AppActions.openOwnAppOnPlayStore(RatingPopupActivity.this);
				  } else{
					  AppActions.showFeedbackPopup(MyApplication.currentActivity);
				  }

			finish();
			  }
			 });
	}
}
