/*
 * Stores the chosen screen orientation in shared preferences and keeps the last loaded or applied
 * value in a field. applyOrientation saves the value, updates the field and requests it from the
 * activity; refreshOrientation re-applies the stored value when it differs from the field.
 */
package com.weltetia.app.reader.commonbusiness.orientation;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesConstant;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;

public class ScreenOrientationHelper implements OrientationSwitcher{

	/**
	 * Last value loaded or applied by this instance; refreshOrientation compares it with the
	 * stored one.
	 */
	private int orientation;


	public ScreenOrientationHelper(Activity activity) {
		// Only loads the field and does not set the activity's orientation, so a
		// refreshOrientation call right after construction finds no difference and does nothing.
		setOrientation(getOrientationSwitch(activity));
	}

	@Override
	public int getOrientationSwitch(Activity activity) {
		return loadOrientationSwitch(activity);
	}

	@Override
	public void applyOrientation(Activity activity,int orientation) {
		if (activity == null) return;
		saveOrientationSwitch(activity,orientation);
		setOrientation(orientation);
		activity.setRequestedOrientation(orientation);
	}

	@Override
	public void toggleOrientation(Activity activity, int currentOrientation) {
		if (activity == null) return;
		if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			applyOrientation(activity,ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			applyOrientation(activity,ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * 保存的方向与当前方向不同时,重新应用保存的方向
	 */
	@Override
	public void refreshOrientation(Activity activity) {
		if (activity == null) return;
		if (getOrientation() != getOrientationSwitch(activity)) {
			applyOrientation(activity,getOrientationSwitch(activity));
		}
	}

	/**
	 * Falls back to portrait when the activity is null or nothing is stored.
	 */
	private int loadOrientationSwitch(Activity activity) {
		int defaultOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		if (activity == null) return defaultOrientation;
		return SharedPreferencesUtils.getInstance().getInt(activity, SharedPreferencesConstant.SCREEN_ORIENTATION_SWITCH_STATUS,defaultOrientation);
	}

	private void saveOrientationSwitch(Activity activity,int orientation) {
		if (activity == null) return;
		SharedPreferencesUtils.getInstance().putInt(activity,SharedPreferencesConstant.SCREEN_ORIENTATION_SWITCH_STATUS,orientation);
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}


}
