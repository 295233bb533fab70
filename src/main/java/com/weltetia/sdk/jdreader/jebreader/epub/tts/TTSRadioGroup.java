/*
 * Radio group that turns a list of TTSVoiceEntity voice packages into one RadioButton each and
 * tracks the chosen voice. loadRadioButton rebuilds the buttons and checks the one whose name
 * matches the stored voice name. When no name is stored, it checks the first entry flagged as
 * selected instead. It then calls changeTheme to colour the buttons for day or night, and keeps
 * the chosen name and entity in fields that callers read.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.tts;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.jebreader.R;

import java.util.ArrayList;
import java.util.List;

public class TTSRadioGroup extends RadioGroup {

    private Context mContext;
    private List<TTSVoiceEntity> mTTSVoiceEntityList;
    private String currentSelectedVoice;
    private LayoutInflater mLayoutInflater;
    /**
     * Set only by loadRadioButton; setCurrentSelectedVoice changes the name but not this entity.
     */
    private TTSVoiceEntity currentSelectedVoiceEntity;
    private List<RadioButton> mRadioButtonList;

    public List<TTSVoiceEntity> getTTSVoiceEntityList() {
        return mTTSVoiceEntityList;
    }

    /**
     * Only stores the list; buttons are built from the list passed to loadRadioButton.
     */
    public void setTTSVoiceEntityList(List<TTSVoiceEntity> ttsVoiceEntityList) {
        this.mTTSVoiceEntityList = ttsVoiceEntityList;
    }

    public String getCurrentSelectedVoice() {
        return currentSelectedVoice;
    }

    public void setCurrentSelectedVoice(String currentSelectedVoice) {
        this.currentSelectedVoice = currentSelectedVoice;
    }

    public TTSVoiceEntity getCurrentSelectedVoiceEntity() {
        return currentSelectedVoiceEntity;
    }


    public TTSRadioGroup(Context context) {

        super(context);
        mContext = context;
        init();
    }

    public TTSRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        mRadioButtonList = new ArrayList<>();
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void loadRadioButton(List<TTSVoiceEntity> list) {
        // A null or empty list leaves the current buttons and selection untouched.
        if (list == null || list.size() == 0) {
            return;
        }
        removeAllViews();
        mRadioButtonList.clear();
        for (TTSVoiceEntity entity : list) {
            RadioButton rb = createRadioButton(entity);
            addView(rb);
            // With no stored name, the first entry whose selected text contains "1" is checked and
            // its name stored, so later entries match by name only: for A with "0", B with "1" and
            // C with "1", only B is checked unless C shares B's name.
            if ((!TextUtils.isEmpty(currentSelectedVoice) && currentSelectedVoice.equals(entity.getName())) ||
                    (TextUtils.isEmpty(currentSelectedVoice) && !TextUtils.isEmpty(entity.getSelected()) && entity.getSelected().contains("1"))) {
                rb.setChecked(true);
                currentSelectedVoiceEntity = entity;
                currentSelectedVoice = entity.getName();
            }

            mRadioButtonList.add(rb);
        }
        changeTheme();
    }

    public void changeTheme() {
        if (mRadioButtonList == null || mRadioButtonList.size() == 0) {
            return;
        }
        // Reads the night flag under the key "nigth_model" as spelled; it can be rerun after that
        // flag changes because it only recolours existing buttons.
        boolean isNight = SharedPreferencesUtils.getInstance().getBoolean(JDReadApplicationLike.getInstance().getApplication(), "nigth_model");

        for (RadioButton mRadioButton : mRadioButtonList) {
            if (isNight) {
                mRadioButton.setTextColor(getResources().getColorStateList(R.color.text_color_speech_text_night));
            } else {
                mRadioButton.setTextColor(getResources().getColorStateList(R.color.text_color_speech_text));
            }
        }
    }

    /**
     * 将音色包转化为相应的RadioButton
     */
    private RadioButton createRadioButton(TTSVoiceEntity entityTTSVoice) {
        // Inflated with no parent, so layout params are set here; the button drawable is removed
        // so only the text shows, and the entity is the tag, so a checked button leads back to its
        // voice.
        RadioButton rb = (RadioButton) mLayoutInflater.inflate(R.layout.speech_voice_radiobutton, null);
        rb.setButtonDrawable(null);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        rb.setLayoutParams(params);
        rb.setText(entityTTSVoice.getNickname());
        rb.setTag(entityTTSVoice);
        rb.setPadding(0, 20, 40, 20);
        return rb;
    }
}
