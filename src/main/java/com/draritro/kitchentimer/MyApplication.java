/*
 * Holds process-wide state that other classes reach through static fields: the application
 * context, the default shared preferences, the main activity once it registers itself, and two
 * icon tables. onCreate fills everything except currentActivity and creates the notification
 * channels before any activity starts. The icon tables turn a stored icon index into a drawable
 * resource: index 0 is a default icon, and index n from 1 up gives the n-th numbered drawable.
 */
package com.draritro.kitchentimer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.draritro.kitchentimer.data.IconItem;

import java.util.ArrayList;

public class MyApplication extends Application {
	/**
	 * Set in onCreate and null before it runs.
	 */
	public static Context appContext;
	public static SharedPreferences prefs;
	/**
	 * Assigned by MainActivity.onCreate, so it is null until the main screen has been created and
	 * afterwards points at the most recently created instance.
	 */
	public static MainActivity currentActivity;
	/**
	 * Positions are the icon ids stored with appliances; the list holds 31 entries, indices 0 to
	 * 30.
	 */
	private static ArrayList<IconItem> applianceIcons;
	/**
	 * Positions are the small-icon ids stored with dishes; the list holds 67 entries, indices 0 to
	 * 66.
	 */
	private static ArrayList<IconItem> dishIcons;

	/**
	 * Has no bounds check: an index outside 0 to 30 throws IndexOutOfBoundsException, and a call
	 * before onCreate fails with NullPointerException. Example: index 3 returns R.drawable.icn_3.
	 */
	public static int getApplianceIconRes(int index){
		return applianceIcons.get(index).getResId();
	}
	/**
	 * Returns the field itself, so a caller that changes the list changes what getApplianceIconRes
	 * resolves.
	 */
	public static ArrayList<IconItem> getApplianceIcons(){
		return applianceIcons;
	}

	/**
	 * Same lookup over the dish table: index 12 returns R.drawable.dish_12, and any index above 66
	 * throws.
	 */
	public static int getDishIconRes(int index){
		return dishIcons.get(index).getResId();
	}
	public static ArrayList<IconItem> getDishIcons(){
		return dishIcons;
	}
	/**
	 * Clears first, so calling it again rebuilds the table without duplicates. List order is the
	 * mapping for stored icon ids, so new icons belong at the end to keep saved ids pointing at
	 * the same images.
	 */
	private void populateApplianceIcons(){
		applianceIcons.clear();
		applianceIcons.add(new IconItem(R.drawable.icn_default_appliance));
		applianceIcons.add(new IconItem(R.drawable.icn_1));
		applianceIcons.add(new IconItem(R.drawable.icn_2));
		applianceIcons.add(new IconItem(R.drawable.icn_3));
		applianceIcons.add(new IconItem(R.drawable.icn_4));
		applianceIcons.add(new IconItem(R.drawable.icn_5));
		applianceIcons.add(new IconItem(R.drawable.icn_6));
		applianceIcons.add(new IconItem(R.drawable.icn_7));
		applianceIcons.add(new IconItem(R.drawable.icn_8));
		applianceIcons.add(new IconItem(R.drawable.icn_9));
		applianceIcons.add(new IconItem(R.drawable.icn_10));
		applianceIcons.add(new IconItem(R.drawable.icn_11));
		applianceIcons.add(new IconItem(R.drawable.icn_12));
		applianceIcons.add(new IconItem(R.drawable.icn_13));
		applianceIcons.add(new IconItem(R.drawable.icn_14));
		applianceIcons.add(new IconItem(R.drawable.icn_15));
		applianceIcons.add(new IconItem(R.drawable.icn_16));
		applianceIcons.add(new IconItem(R.drawable.icn_17));
		applianceIcons.add(new IconItem(R.drawable.icn_18));
		applianceIcons.add(new IconItem(R.drawable.icn_19));
		applianceIcons.add(new IconItem(R.drawable.icn_20));
		applianceIcons.add(new IconItem(R.drawable.icn_21));
		applianceIcons.add(new IconItem(R.drawable.icn_22));
		applianceIcons.add(new IconItem(R.drawable.icn_23));
		applianceIcons.add(new IconItem(R.drawable.icn_24));
		applianceIcons.add(new IconItem(R.drawable.icn_25));
		applianceIcons.add(new IconItem(R.drawable.icn_26));
		applianceIcons.add(new IconItem(R.drawable.icn_27));
		applianceIcons.add(new IconItem(R.drawable.icn_28));
		applianceIcons.add(new IconItem(R.drawable.icn_29));
		applianceIcons.add(new IconItem(R.drawable.icn_30));
	}
	/**
	 * Follows the same clear-then-fill rule as the appliance table, and the same order rule
	 * applies to stored dish icon ids.
	 */
	private void populateDishIcons(){
		dishIcons.clear();
		dishIcons.add(new IconItem(R.drawable.icn_default_dish));
		dishIcons.add(new IconItem(R.drawable.dish_1));
		dishIcons.add(new IconItem(R.drawable.dish_2));
		dishIcons.add(new IconItem(R.drawable.dish_3));
		dishIcons.add(new IconItem(R.drawable.dish_4));
		dishIcons.add(new IconItem(R.drawable.dish_5));
		dishIcons.add(new IconItem(R.drawable.dish_6));
		dishIcons.add(new IconItem(R.drawable.dish_7));
		dishIcons.add(new IconItem(R.drawable.dish_8));
		dishIcons.add(new IconItem(R.drawable.dish_9));
		dishIcons.add(new IconItem(R.drawable.dish_10));
		dishIcons.add(new IconItem(R.drawable.dish_11));
		dishIcons.add(new IconItem(R.drawable.dish_12));
		dishIcons.add(new IconItem(R.drawable.dish_13));
		dishIcons.add(new IconItem(R.drawable.dish_14));
		dishIcons.add(new IconItem(R.drawable.dish_15));
		dishIcons.add(new IconItem(R.drawable.dish_16));
		dishIcons.add(new IconItem(R.drawable.dish_17));
		dishIcons.add(new IconItem(R.drawable.dish_18));
		dishIcons.add(new IconItem(R.drawable.dish_19));
		dishIcons.add(new IconItem(R.drawable.dish_20));
		dishIcons.add(new IconItem(R.drawable.dish_21));
		dishIcons.add(new IconItem(R.drawable.dish_22));
		dishIcons.add(new IconItem(R.drawable.dish_23));
		dishIcons.add(new IconItem(R.drawable.dish_24));
		dishIcons.add(new IconItem(R.drawable.dish_25));
		dishIcons.add(new IconItem(R.drawable.dish_26));
		dishIcons.add(new IconItem(R.drawable.dish_27));
		dishIcons.add(new IconItem(R.drawable.dish_28));
		dishIcons.add(new IconItem(R.drawable.dish_29));
		dishIcons.add(new IconItem(R.drawable.dish_30));
		dishIcons.add(new IconItem(R.drawable.dish_31));
		dishIcons.add(new IconItem(R.drawable.dish_32));
		dishIcons.add(new IconItem(R.drawable.dish_33));
		dishIcons.add(new IconItem(R.drawable.dish_34));
		dishIcons.add(new IconItem(R.drawable.dish_35));
		dishIcons.add(new IconItem(R.drawable.dish_36));
		dishIcons.add(new IconItem(R.drawable.dish_37));
		dishIcons.add(new IconItem(R.drawable.dish_38));
		dishIcons.add(new IconItem(R.drawable.dish_39));
		dishIcons.add(new IconItem(R.drawable.dish_40));
		dishIcons.add(new IconItem(R.drawable.dish_41));
		dishIcons.add(new IconItem(R.drawable.dish_42));
		dishIcons.add(new IconItem(R.drawable.dish_43));
		dishIcons.add(new IconItem(R.drawable.dish_44));
		dishIcons.add(new IconItem(R.drawable.dish_45));
		dishIcons.add(new IconItem(R.drawable.dish_46));
		dishIcons.add(new IconItem(R.drawable.dish_47));
		dishIcons.add(new IconItem(R.drawable.dish_48));
		dishIcons.add(new IconItem(R.drawable.dish_49));
		dishIcons.add(new IconItem(R.drawable.dish_50));
		dishIcons.add(new IconItem(R.drawable.dish_51));
		dishIcons.add(new IconItem(R.drawable.dish_52));
		dishIcons.add(new IconItem(R.drawable.dish_53));
		dishIcons.add(new IconItem(R.drawable.dish_54));
		dishIcons.add(new IconItem(R.drawable.dish_55));
		dishIcons.add(new IconItem(R.drawable.dish_56));
		dishIcons.add(new IconItem(R.drawable.dish_57));
		dishIcons.add(new IconItem(R.drawable.dish_58));
		dishIcons.add(new IconItem(R.drawable.dish_59));
		dishIcons.add(new IconItem(R.drawable.dish_60));
		dishIcons.add(new IconItem(R.drawable.dish_61));
		dishIcons.add(new IconItem(R.drawable.dish_62));
		dishIcons.add(new IconItem(R.drawable.dish_63));
		dishIcons.add(new IconItem(R.drawable.dish_64));
		dishIcons.add(new IconItem(R.drawable.dish_65));
		dishIcons.add(new IconItem(R.drawable.dish_66));
	}

	/**
	 * Runs before any activity is created, so MainActivity finds prefs and the icon tables ready.
	 * Each list is created before its populate call, because those methods clear and fill the
	 * existing field.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		appContext = getApplicationContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        TimerNotifications.createChannels();
        applianceIcons=new ArrayList<>();
        populateApplianceIcons();
        dishIcons=new ArrayList<>();
        populateDishIcons();
	}
}
