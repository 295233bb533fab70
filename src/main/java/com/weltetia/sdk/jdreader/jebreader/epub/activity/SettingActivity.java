/*
 * Base activity that holds reading settings for subclasses: the loaded EPUB setting, a page view
 * config per instance and a static user id. iniBaseSetting must run before anything reads
 * ePubSetting, because that field starts null. getReadingActionIntentFilter collects the broadcast
 * actions a reading screen handles, so that a subclass can register one receiver for all of them.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.jebreader.epub.config.FontConstant;
import com.weltetia.sdk.jdreader.jebreader.epub.config.PageViewConfig;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.setting.EPubSetting;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.setting.EPubSettingLoader;

public abstract class SettingActivity extends BaseActivity {
	/**
	 * Static, so one value is shared across all reading activities.
	 */
	protected static String userId;
	protected EPubSetting ePubSetting = null;
	protected PageViewConfig pageViewConfig = new PageViewConfig();
	public static int PICTURE_BRIGHT = -100;
	protected void iniBaseSetting(Context context) {
		// Colors are set first, then the settings are loaded. Font constants are reset before the
		// system font path is computed and stored in the new setting.
		PageViewConfig.iniPageViewBgAndTextColor(context);
		ePubSetting = EPubSettingLoader.load(this);
		FontConstant.reset();
		ePubSetting.setFontPath(FontConstant.iniSystemFont( getContext() ));
	}

	//初始化广播
	@NonNull
	protected IntentFilter getReadingActionIntentFilter() {
		// Builds a new filter on each call. A receiver registered with it gets only the actions
		// listed here.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_pull_note");
		filter.addAction("action_show_font_dialog");
		filter.addAction("com.weltetia.app.reader.service.mediadownload");
		filter.addAction("com.weltetia.app.reader.readoverlayactivity.readfontchangedone");
		filter.addAction("com.weltetia.app.reader.readoverlayactivity.simplifiedtotraditional");
		filter.addAction("com.weltetia.app.reader.readoverlayactivity.readstylechange");
		filter.addAction("com.weltetia.app.reader.readoverlayactivity.pagenumberchange");
		filter.addAction("com.weltetia.app.reader.readoverlayactivity.settingfontchange");
		filter.addAction("com.weltetia.app.reader.readoverlayactivity.gobackprogress");
		filter.addAction("com.weltetia.app.reader.readoverlayactivity.goforwardprogress");
		filter.addAction("com.weltetia.app.reader.readoverlayactivity.changereadspace");
		filter.addAction("com.weltetia.app.reader.readoverlayactivity.readspacedone");
		filter.addAction("com.weltetia.app.reader.readoverlayactivity.pagecountdone");
		filter.addAction("action_change_fontface");
		filter.addAction("action_download_font_done");
		filter.addAction("com.weltetia.app.reader.reload.EbookNote");
		filter.addAction("com.weltetia.app.reader.reload.bookmark");
		filter.addAction("query_result_ok");
		filter.addAction("com.weltetia.app.reader.reading.PurchaseBook");
		filter.addAction("com.weltetia.app.reader.reading.ACTION_SEARCH_CANCEL");
		filter.addAction("com.weltetia.app.reader.reading.ACTION_SEARCH");
		return filter;
	}
}
