/*
 * Shows reading time, note count and the note list for one book or document. onCreate reads the
 * ids from the extras, fills the header from the intent, wires list clicks and a retry on the
 * empty layout, then load asks ReadingDataPresenterImpl for data. The presenter answers through
 * loadData, deleteNoteSuccess and updateNotePublicSuccess. The adapter draws only from rows, so
 * every change to rows is followed by notifyDataSetChanged. Note actions pass the row position to
 * the presenter and get it back on success.
 */
package com.weltetia.app.reader.personcenter.readdata.readingdata;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.entity.personcenter.readingdata.ReadingDataEntity;
import com.weltetia.app.reader.personcenter.readdata.ItemClickCallback;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 一本书（或一个导入的文档）的阅读数据：阅读时长、笔记数和笔记列表；长按自己的笔记可删除或设为公开/私密。
 * 额外参数：user_id，book_id 或 is_document + documentId（文档另带 bookCover、author），book_name。
 */
public class ReadingDataActivity extends BaseActivityWithTopBar implements ReadingDataView {

    private EmptyLayout emptyLayout;
    private ListView listView;
    private ImageView coverView;
    private TextView nameView;
    private TextView authorView;
    private TextView readTimeView;
    private TextView noteCountView;

    private ReadingDataPresenter presenter;
    /**
     * Backs the adapter, which reads it directly; it is final so the adapter and this activity
     * always share the same list.
     */
    private final List<ReadingDataListEntity> rows = new ArrayList<>();
    private NotesAdapter adapter;

    private int userId;
    /**
     * Only one of bookId and documentId is read from the extras; the other stays 0, and both are
     * passed to the presenter.
     */
    private long bookId;
    private long documentId;
    private String bookName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_data);

        Bundle extras = getIntent().getExtras();
        // user_id is narrowed to int, so numberExtra returning 7 gives userId 7.
        userId = (int) numberExtra(extras, "user_id");
        bookName = getIntent().getStringExtra("book_name");
        // The is_document flag picks which extra is read, so a document never sets bookId and a
        // book never sets documentId.
        if (getIntent().getBooleanExtra("is_document", false)) {
            documentId = numberExtra(extras, "documentId");
        } else {
            bookId = numberExtra(extras, "book_id");
        }
        // The title falls back to the reading_data_title string when book_name is missing or
        // empty.
        getTopBarView().setTitle(TextUtils.isEmpty(bookName) ? getString(R.string.reading_data_title) : bookName);

        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        listView = (ListView) findViewById(R.id.listview);
        coverView = (ImageView) findViewById(R.id.book_cover);
        nameView = (TextView) findViewById(R.id.book_name);
        authorView = (TextView) findViewById(R.id.book_author);
        readTimeView = (TextView) findViewById(R.id.read_time);
        noteCountView = (TextView) findViewById(R.id.note_count);

        // The header is filled from the intent first so it shows before the request returns;
        // loadData may later replace the name, author and cover.
        nameView.setText(bookName);
        authorView.setText(getIntent().getStringExtra("author"));
        String cover = getIntent().getStringExtra("bookCover");
        if (!TextUtils.isEmpty(cover)) {
            ImageLoader.loadImage(coverView, cover, CommonImageConfig.getDefaultBookDisplayOptions(), null);
        }

        adapter = new NotesAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickCallback(this));
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press acts only when the viewed userId, as a string, equals the logged-in
                // user id, so userId 42 matches only "42". Returning false leaves the event
                // unconsumed for any other viewer.
                if (!String.valueOf(userId).equals(LoginUser.getUserId())) {
                    return false;
                }
                showNoteActions(position);
                return true;
            }
        });
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });

        presenter = new ReadingDataPresenterImpl(this);
        load();
    }

    private void load() {
        // Sets the empty layout to state 2 before each request; loadData then moves it to 1 when
        // data is null, or to 4 when data arrives.
        emptyLayout.setErrorType(2);
        presenter.getReadingData(userId, bookId, documentId);
    }

    /** 调用方放进来的 id 可能是 int、long 或字符串 */
    private static long numberExtra(Bundle extras, String key) {
        if (extras == null) {
            return 0;
        }
        Object value = extras.get(key);
        // An Integer 15 or Long 15 gives 15, and the string "15" parses to 15; "abc", a missing
        // key or any other type gives 0.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public void loadData(ReadingDataEntity data) {
        // Returns early once the activity is finishing, so a late response does not touch its
        // views.
        if (isFinishing()) {
            return;
        }
        if (data == null) {
            emptyLayout.setErrorType(1);
            return;
        }
        emptyLayout.setErrorType(4);
        ReadingDataEntity.BookBean book = data.getBook();
        // Server book fields override the header only when they are non-empty, so a blank value
        // keeps what the intent supplied.
        if (book != null) {
            if (!TextUtils.isEmpty(book.getName())) {
                nameView.setText(book.getName());
            }
            if (!TextUtils.isEmpty(book.getAuthor())) {
                authorView.setText(book.getAuthor());
            }
            if (!TextUtils.isEmpty(book.getNewImageUrl())) {
                ImageLoader.loadImage(coverView, book.getNewImageUrl(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
            }
        }
        // 阅读时长以秒计，显示为分钟
        readTimeView.setText(getString(R.string.reading_data_read_time, data.getReadTimeLength() / 60));
        noteCountView.setText(getString(R.string.reading_data_note_count, data.getNoteCount()));

        // Rows are rebuilt from scratch on each load, so a retry never duplicates notes; a null
        // notes list leaves the list empty.
        rows.clear();
        if (data.getNotes() != null) {
            for (ReadingDataEntity.NotesBean note : data.getNotes()) {
                ReadingDataListEntity row = new ReadingDataListEntity();
                row.setType(ReadingDataListEntity.TYPE_NOTE);
                row.setNote(note);
                row.setBook(book);
                // Each row takes the server book name when there is one, and otherwise the
                // book_name extra.
                row.setBookName(book != null && !TextUtils.isEmpty(book.getName()) ? book.getName() : bookName);
                row.setNickName(data.getNickName());
                rows.add(row);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** 长按自己的一条笔记：删除，或设为公开/私密 */
    private void showNoteActions(final int position) {
        final ReadingDataEntity.NotesBean note = rows.get(position).getNote();
        // isPrivate 1 means the note is private, so the second action offers making it public and
        // toPublic is true; any other value offers making it private.
        final boolean toPublic = note.getIsPrivate() == 1;
        String[] actions = {getString(R.string.reading_data_delete_note),
                getString(toPublic ? R.string.reading_data_make_public : R.string.reading_data_make_private)};
        new AlertDialog.Builder(this).setItems(actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is delete and item 1 is the visibility toggle, matching the order of the
                // actions array.
                if (which == 0) {
                    presenter.deleteNote(note.getId(), position);
                } else {
                    presenter.updateNotePublicStatus(note.getId(), toPublic, position);
                }
            }
        }).show();
    }

    @Override
    public void deleteNoteSuccess(int position) {
        // The returned position is checked against the current rows: a position in range removes
        // that row, and one out of range shows the delete_book_fail toast.
        if (position >= 0 && position < rows.size()) {
            rows.remove(position);
            adapter.notifyDataSetChanged();
        } else {
            ToastUtil.showToast(this, getString(R.string.delete_book_fail));
        }
    }

    @Override
    public void updateNotePublicSuccess(int position) {
        if (position >= 0 && position < rows.size()) {
            ReadingDataEntity.NotesBean note = rows.get(position).getNote();
            // Flips isPrivate locally instead of reloading: 1 becomes 0, and any other value
            // becomes 1, so the next long press offers the opposite action.
            note.setIsPrivate(note.getIsPrivate() == 1 ? 0 : 1);
            adapter.notifyDataSetChanged();
        }
    }

    private class NotesAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        NotesAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_reading_data_note, parent, false);
            }
            ReadingDataEntity.NotesBean note = rows.get(position).getNote();
            TextView quote = (TextView) convertView.findViewById(R.id.note_quote);
            TextView content = (TextView) convertView.findViewById(R.id.note_content);
            TextView time = (TextView) convertView.findViewById(R.id.note_time);
            quote.setText(note.getQuoteText());
            content.setText(note.getContent());
            // Content is hidden when empty, so a note with only quoted text shows no blank content
            // line.
            content.setVisibility(TextUtils.isEmpty(note.getContent()) ? View.GONE : View.VISIBLE);
            String written = note.getWrittenAt();
            // A null time shows as empty; otherwise every "T" is replaced by a space, turning an
            // ISO-style date-time into a spaced one.
            time.setText(written == null ? "" : written.replace("T", " "));
            return convertView;
        }
    }
}
