/*
 * Lists one directory at a time, starting at the path extra or the external storage root, and
 * shows its subdirectories and matching files to walk through. Tapping ".." moves to the parent, a
 * directory opens it, and a file is imported on a background thread: PDFImporter for .pdf,
 * EpubImporter for everything else, with a toast for the result. The directory of each import
 * attempt is stored under AddBookActivity's preference keys.
 */
package com.weltetia.app.reader.bookshelf.localdocument;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookshelf.AddBookActivity;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Browses the device storage for book files (the extensions given in the filter extra) and puts
 * the one tapped on the shelf. The last directory is kept for the next time.
 */
public class FileBrowserActivity extends BaseActivity {

    /**
     * Intent extra keys: a String array of extensions without the dot, and the starting directory
     * path.
     */
    public static final String EXTRA_FILTER_EXTENSION = "ua.com.vassiliev.androidfilebrowser.filterExtension";
    public static final String EXTRA_DIRECTORY_PATH = "ua.com.vassiliev.androidfilebrowser.directoryPath";

    /**
     * Shown as the first entry and matched by its text when tapped.
     */
    private static final String PARENT = "..";

    /**
     * Set only by open(), together with names, so tapped names always resolve against the
     * directory on screen.
     */
    private File currentDir;
    private String[] extensions;
    private final List<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private TextView pathText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_browser);
        extensions = getIntent().getStringArrayExtra(EXTRA_FILTER_EXTENSION);
        String start = getIntent().getStringExtra(EXTRA_DIRECTORY_PATH);
        File dir = start != null ? new File(start) : null;
        // A missing or non-directory start path falls back to the external storage root.
        if (dir == null || !dir.isDirectory()) {
            dir = Environment.getExternalStorageDirectory();
        }
        findViewById(R.id.file_browser_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pathText = (TextView) findViewById(R.id.file_browser_path);
        ListView listView = (ListView) findViewById(R.id.file_browser_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        // The empty view appears only when names is empty, which happens at a directory with no
        // parent and no matching entries.
        listView.setEmptyView(findViewById(R.id.file_browser_empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = names.get(position);
                if (PARENT.equals(name)) {
                    open(currentDir.getParentFile());
                    return;
                }
                File f = new File(currentDir, name);
                if (f.isDirectory()) {
                    open(f);
                } else {
                    importFile(f);
                }
            }
        });
        open(dir);
    }

    private void open(File dir) {
        // An unusable target is ignored and the current listing stays as it was.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        currentDir = dir;
        pathText.setText(dir.getAbsolutePath());
        names.clear();
        if (dir.getParentFile() != null) {
            names.add(PARENT);
        }
        // listFiles returns null for a directory that cannot be read; the listing then holds at
        // most the ".." entry.
        File[] files = dir.listFiles();
        if (files != null) {
            List<File> list = new ArrayList<File>(Arrays.asList(files));
            // Directories sort before files, then by name ignoring case: folder "zeta" comes
            // before file "Alpha.epub", and "alpha.epub" before "Beta.pdf".
            Collections.sort(list, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File f : list) {
                // Hidden entries are skipped, directories included.
                if (f.isHidden()) {
                    continue;
                }
                if (f.isDirectory() || accepts(f.getName())) {
                    names.add(f.getName());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * With no filter every file is accepted; otherwise the name must end in a dot plus one of the
     * extensions, ignoring case: "epub" accepts "Book.EPUB" but not "notepub".
     */
    private boolean accepts(String name) {
        if (extensions == null || extensions.length == 0) {
            return true;
        }
        String lower = name.toLowerCase(Locale.US);
        for (String ext : extensions) {
            if (lower.endsWith("." + ext.toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    private void importFile(final File file) {
        // The directory is saved before the import runs, whatever its outcome.
        saveBookPath(currentDir.getAbsolutePath());
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    // Only the .pdf suffix selects the PDF importer; any other file goes to
                    // EpubImporter, which answers RESULT_FAILED when it finds no EPUB package.
                    if (file.getName().toLowerCase(Locale.US).endsWith(".pdf")) {
                        return PDFImporter.importBook(file.getName(), file, FileBrowserActivity.this);
                    }
                    return EpubImporter.importBook(file.getName(), file, FileBrowserActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    return EpubImporter.RESULT_FAILED;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Results are read as EpubImporter's codes: RESULT_OK and RESULT_EXISTS each get
                // their own toast, and any other value gets the failure toast.
                if (result == EpubImporter.RESULT_OK) {
                    ToastUtil.showToast(FileBrowserActivity.this, "已导入到书架：" + file.getName());
                } else if (result == EpubImporter.RESULT_EXISTS) {
                    ToastUtil.showToast(FileBrowserActivity.this, "书架上已有这本书");
                } else {
                    ToastUtil.showToast(FileBrowserActivity.this, "导入失败");
                }
            }
        }.execute();
    }

    private void saveBookPath(String path) {
        SharedPreferences prefs = getSharedPreferences(AddBookActivity.PREFERENCES_NAME, Context.MODE_PRIVATE);
        // apply() writes the preference in the background without blocking the tap.
        prefs.edit().putString(AddBookActivity.PREF_BOOK_PATH, path).apply();
    }
}
