/*
 * Hosts the font plugin view in the contentLayout container and reports the chosen font back to
 * its caller. The plugin is built on the first onStart, not in onCreate, and a pluginStarted flag
 * keeps it from being rebuilt on later starts. When the "key1" extra is 1, finish puts the current
 * font from DbHelper into ObjectCache and returns the key as "key4" with result code 1.
 * ReadSetActivity.onActivityResult reads it under that name.
 */
package com.weltetia.app.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.base.pay.ObjectCache;
import com.weltetia.app.reader.data.db.DbHelper;
import com.weltetia.app.reader.plugin.PluginController;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.ui.adapter.ItemAdapter;

public class PluginFontActivity extends MyActivity{
	public ItemAdapter fontPlugin;

	int readMode;

	private boolean pluginStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// A missing extra gives -1, so finish sets no result.
		readMode = intent.getIntExtra("key1", -1);
		setContentView(R.layout.activity_plugin_framework);
	}
	

	@Override
	public void finish() {
		if (readMode == 1) {
				Intent intent = new Intent();
				// The font goes through ObjectCache and only its key travels in the Intent.
				String key = ObjectCache.newKey();
				ObjectCache.put(key, DbHelper.getCurrentFont());
				intent.putExtra("key4", key);
		
			// The result code is 1, not RESULT_OK (-1), so callers must not test for RESULT_OK.
			setResult(1, intent);
		}
		super.finish();
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// the plugin view is only set up once
		if(!pluginStarted)
		{
			ViewGroup contentLayout = (ViewGroup)findViewById(R.id.contentLayout);
			fontPlugin = new PluginController(this, contentLayout);
			// The plugin is given no data, and show is called with true, false, true.
			fontPlugin.setData((Object) null);
			fontPlugin.show(true, false, true);
			pluginStarted = true;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		if(requestCode == 1)
		{	
			// After request code 1 returns, the plugin list is refreshed with false; other codes
			// only reach super.
			fontPlugin.refresh(false);
		}

		super.onActivityResult(requestCode, resultCode, data);		
	}
}
