/*
 * Toggles the present screen's three receiver inputs from the radio group's checked id.
 */
package com.weltetia.app.reader.activity;

import android.view.View;
import android.widget.RadioGroup;

import com.weltetia.app.reader.R;

/**
 * Shows the input of the chosen receiver kind (nickname, contact, phone) and hides the others.
 */
class RadioChangeListener implements RadioGroup.OnCheckedChangeListener {
    private final BookPresentSettingActivity activity;

    RadioChangeListener(BookPresentSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each input is compared with checkedId on its own, so an id that matches none of the
        // three, such as -1 when the group is cleared, hides all three.
        activity.nameEdit.setVisibility(checkedId == R.id.name ? View.VISIBLE : View.GONE);
        activity.contactPanel.setVisibility(checkedId == R.id.input_jd_contact ? View.VISIBLE : View.GONE);
        activity.phoneEdit.setVisibility(checkedId == R.id.input_jd_phone ? View.VISIBLE : View.GONE);
    }
}
