/*
 * Builds a font list from a fixed system entry plus the font files in the app's fonts folder. It
 * shows the list as single-choice with the stored current font checked, and stores whichever entry
 * is tapped as the current font. fonts and the adapter's names are filled in one pass, so a tapped
 * position indexes straight into fonts.
 */
package com.weltetia.app.reader.plugin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.weltetia.app.reader.data.db.DbHelper;
import com.weltetia.app.reader.util.ContextHolder;
import com.weltetia.app.reader.util.MyActivity;
import com.weltetia.app.reader.util.ui.adapter.ItemAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The font page of the plugin screen: the system font and the font files (.ttf, .otf) in the app's
 * "fonts" folder, the current one checked; choosing one makes it the reading font.
 */
public class PluginController extends ItemAdapter implements AdapterView.OnItemClickListener {
    private final List<FontSettings> fonts = new ArrayList<FontSettings>();
    private ListView listView;

    public PluginController(MyActivity activity, ViewGroup container) {
        super(activity, container);
    }

    public static File getFontDir() {
        File dir = new File(ContextHolder.getContext().getFilesDir(), "fonts");
        // Creates the folder when missing, so callers get a directory to list or copy into.
        dir.mkdirs();
        return dir;
    }

    @Override
    protected View createContentView() {
        listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    protected void load(boolean force) {
        // Rebuilt from scratch on each load, so added or removed files show up.
        fonts.clear();
        fonts.add(new FontSettings(FontSettings.SYSTEM_FONT, ""));
        File[] files = getFontDir().listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName().toLowerCase();
                // The name is lowercased first, so "Song.TTF" matches and is listed as "Song".
                if (name.endsWith(".ttf") || name.endsWith(".otf")) {
                    fonts.add(new FontSettings(f.getName().substring(0, f.getName().lastIndexOf('.')), f.getAbsolutePath()));
                }
            }
        }
        List<String> names = new ArrayList<String>();
        String current = DbHelper.getCurrentFont().getFontName();
        // Stays 0, the system font, when no name matches; with duplicate names such as A.ttf and
        // A.otf, the last match is checked.
        int checked = 0;
        for (int i = 0; i < fonts.size(); i++) {
            names.add(fonts.get(i).getFontName());
            if (fonts.get(i).getFontName().equals(current)) {
                checked = i;
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, names));
        listView.setItemChecked(checked, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The same index as in the adapter, since names was built from fonts in order.
        DbHelper.setCurrentFont(fonts.get(position));
    }
}
