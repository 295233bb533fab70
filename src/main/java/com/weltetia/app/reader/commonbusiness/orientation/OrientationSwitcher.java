/*
 * Contract for reading, applying, toggling and re-applying a saved screen orientation for an
 * activity.
 */
package com.weltetia.app.reader.commonbusiness.orientation;

import android.app.Activity;

public interface OrientationSwitcher {

	public int getOrientationSwitch(Activity activity);

	public void applyOrientation(Activity activity,int orientation);

    public void toggleOrientation(Activity activity,int orientation);

    public void refreshOrientation(Activity activity);
}
