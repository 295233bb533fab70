/*
 * Edits reading settings passed in through ObjectCache under the "key" extra, or a new
 * ReadSettings when none is found. The settings are shown as checkboxes and three option spinners.
 * Control values are copied back only on the Back key: onKeyDown writes every control into
 * readSettings, caches it under a new key and returns that key with RESULT_OK. A true "pdf" extra
 * hides the time/power, page-turn and font rows and offers only two page modes. The font screen's
 * answer under "key4" marks the font as changed when its name differs from the current one.
 */
package com.weltetia.app.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.base.pay.ObjectCache;
import com.weltetia.app.reader.data.db.DbHelper;
import com.weltetia.app.reader.entity.ReadSettings;
import com.weltetia.app.reader.plugin.FontSettings;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.ui.OptionAdapter;

/**
 * 更多设置
 * 
 */
public class ReadSetActivity extends MyActivity {

	CheckBox volumePageCheck;

	Spinner pageModeSpinner;

	Spinner orientationSpinner;

	CheckBox systemBarCheck;

	CheckBox timePowerCheck;

	CheckBox pageAnimationCheck;

	Spinner standbySpinner;

	ReadSettings readSettings;

	View fontLayout;

	/**
	 * The spinner index is stored directly as readSettings.pageMode: 0 horizontal, 1 vertical, 2
	 * simulated page curl.
	 */
	private static final String[] pageModeNames = {
			"水平",
			"垂直",
			"仿真翻页", };

	/**
	 * PDF books get only the first two modes, indices 0 and 1.
	 */
	private static final String[] pdfPageModeNames = {
			pageModeNames[0],
			pageModeNames[1] };

	/**
	 * The index is stored as readSettings.orientation: 0 landscape, 1 portrait, 2 sensor.
	 */
	private static final String[] orientationNames = {
			"横屏",
			"竖屏",
			"重力感应", };

	/**
	 * Index-to-minutes mapping shared by onCreate and onKeyDown: 0 is system default (-1), then 1,
	 * 3, 5 and 10 minutes.
	 */
	private static final String[] standbyNames = {
			"系统默认",
			"1分钟",
			"3分钟",
			"5分钟",
			"10分钟", };

	OptionAdapter pageModeAdapter;

	OptionAdapter orientationAdapter;

	OptionAdapter standbyAdapter;

	private boolean isPdf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_setting);

		((TextView) findViewById(R.id.titleText)).setText(R.string.more_set);

		Intent i = getIntent();
		if (i != null) {
			String key = i.getStringExtra("key");
			if (key != null) {
				readSettings = (ReadSettings) ObjectCache.get(key);
			}
		}
		// With no cached settings a new ReadSettings is edited, and Back returns it.
		if (readSettings == null) {
			readSettings = new ReadSettings();
		}

		volumePageCheck = (CheckBox) findViewById(R.id.checkBoxVolumePage);
		volumePageCheck.setChecked(readSettings.volumePage);

		// 获得ebookType(pdf or epub)
		isPdf = i.getBooleanExtra("pdf", false);

		String[] strArray;
		if (isPdf) {
			findViewById(R.id.timeandpower_layout).setVisibility(View.GONE);
			findViewById(R.id.pageTurn_layout).setVisibility(View.GONE);
			strArray = pdfPageModeNames;
		} else {
			strArray = pageModeNames;
		}

		pageModeSpinner = (Spinner) findViewById(R.id.spinnerPageMode);
		pageModeAdapter = new OptionAdapter(this, strArray);
		pageModeAdapter.setSelectedIndex(readSettings.pageMode);
		pageModeAdapter.setTitle(getString(R.string.page_mode));
		pageModeSpinner.setAdapter(pageModeAdapter);

		orientationSpinner = (Spinner) findViewById(R.id.spinnerScreenOrientation);
		orientationAdapter = new OptionAdapter(this, orientationNames);
		orientationAdapter.setSelectedIndex(readSettings.orientation);
		orientationAdapter.setTitle(getString(R.string.screen_orientation));
		orientationSpinner.setAdapter(orientationAdapter);

		systemBarCheck = (CheckBox) findViewById(R.id.checkBoxSystemStatusBar);
		systemBarCheck.setChecked(readSettings.showSystemBar);

		timePowerCheck = (CheckBox) findViewById(R.id.checkBoxTimePower);
		timePowerCheck.setChecked(readSettings.showTimePower);

		pageAnimationCheck = (CheckBox) findViewById(R.id.checkBoxPageAnimation);
		pageAnimationCheck.setChecked(readSettings.pageAnimation);

		standbySpinner = (Spinner) findViewById(R.id.spinnerScreenStandby);
		standbyAdapter = new OptionAdapter(this, standbyNames);

		// A stored value outside -1, 1, 3, 5 and 10 shows index 0. For example, 7 minutes is shown
		// as system default, and pressing Back then saves -1.
		int standbyIndex = 0;
		if (readSettings.standbyMinutes == -1) {
			standbyIndex = 0;
		} else if (readSettings.standbyMinutes == 1) {
			standbyIndex = 1;
		} else if (readSettings.standbyMinutes == 3) {
			standbyIndex = 2;
		} else if (readSettings.standbyMinutes == 5) {
			standbyIndex = 3;
		} else if (readSettings.standbyMinutes == 10) {
			standbyIndex = 4;
		}
		standbyAdapter.setTitle(getString(R.string.screen_standby));
		standbyAdapter.setSelectedIndex(standbyIndex);
		standbySpinner.setAdapter(standbyAdapter);

		View fontLayoutTopDivider = findViewById(R.id.splitLineFontMange);
		fontLayout = findViewById(R.id.fontMangelayout);
		fontLayout.setOnClickListener(new FontManageClickListener(this));
		if (isPdf) {
			fontLayoutTopDivider.setVisibility(View.GONE);
			fontLayout.setVisibility(View.GONE);
		}

		// Kept so onActivityResult can compare the returned font's name against it.
		currentFont = DbHelper.getCurrentFont();
	}

	/**
	 * Left empty; the title text is set directly in onCreate.
	 */
	@Override
	public final void initTitle() {

	}

	private FontSettings currentFont;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		// Request code 1 is the font screen, which returns its FontSettings through ObjectCache
		// under "key4"; other codes go to super.
		if (requestCode == 1) {
			String key = data.getStringExtra("key4");
			FontSettings font = (FontSettings) ObjectCache.get(key);
			// Names are compared, not objects. A different name stores the new font and sets
			// fontChanged, while the same name only clears fontChanged and leaves
			// readSettings.font as it was.
			if (!font.getFontName().equals(currentFont.getFontName())) {
				currentFont = null;
				currentFont = font;
				readSettings.fontChanged = true;
				readSettings.font = font;

			} else {
				readSettings.fontChanged = false;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:

				// Only this Back-key branch copies the controls into readSettings and sets a
				// result.
				readSettings.volumePage = volumePageCheck.isChecked();
				readSettings.pageMode = pageModeAdapter.getSelectedIndex();
				readSettings.orientation = orientationAdapter.getSelectedIndex();
				readSettings.showSystemBar = systemBarCheck.isChecked();
				readSettings.showTimePower = timePowerCheck.isChecked();
				readSettings.pageAnimation = pageAnimationCheck.isChecked();

				int selected = standbyAdapter.getSelectedIndex();
				if (selected == 0) {
					readSettings.standbyMinutes = -1;
				} else if (selected == 1) {
					readSettings.standbyMinutes = 1;
				} else if (selected == 2) {
					readSettings.standbyMinutes = 3;
				} else if (selected == 3) {
					readSettings.standbyMinutes = 5;
				} else if (selected == 4) {
					readSettings.standbyMinutes = 10;
				}

				Intent intent = new Intent(this, ReadSetActivity.class);
				// The settings travel through ObjectCache under a fresh key, and the caller reads
				// that key from the "key" extra.
				String key = ObjectCache.newKey();
				ObjectCache.put(key, readSettings); // 额外参数
				intent.putExtra("key", key);
				setResult(RESULT_OK, intent);
				this.finish();

				processed = true;
				break;
			default:
				break;
		}
		// Back is reported as handled; every other key gets the default handling.
		return processed ? processed : super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
