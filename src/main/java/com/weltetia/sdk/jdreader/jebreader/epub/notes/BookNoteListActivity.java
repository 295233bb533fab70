/*
 * Shows one user's notes for a book, grouped under sticky chapter headers, and either returns a
 * tapped note's start location to the caller or deletes a selection of notes. onCreate loads the
 * notes from the DAO and gives each note an outline index with markChapterId. createData then
 * sorts the notes, groups them by chapter and records the group sizes in position.
 * BookNotesAdapter builds its sections from listData and asks initRange where each row sits in its
 * group to choose divider lines. A long press enters delete mode, and the delete button marks the
 * selected notes as deleted, updates imported-note counts, broadcasts a local intent and regroups
 * the list through refresh. onCreate also sets the window brightness from system or stored
 * settings.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.notes;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.EbookNote;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.TimeFormat;
import com.weltetia.sdk.jdreader.common.base.utils.ViewHolder;
import com.weltetia.sdk.jdreader.jebreader.R;
import com.weltetia.sdk.jdreader.jebreader.epub.IntentData.SaveIntentData;
import com.weltetia.sdk.jdreader.jebreader.epub.reading.OutlineItem;
import com.weltetia.app.reader.view.ExpandableTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 笔记列表页
 */
public class BookNoteListActivity extends BaseActivityWithTopBar {

    public static final String ACTION_RELOAD_READNOTE = "com.weltetia.app.reader.reload.readnote";
    /**
     * Intent extra holding a parcelable outline list; without it the outline comes from
     * SaveIntentData.
     */
    public static final String TOCLabelListKey ="TOCLabelListKey";

    /**
     * Intent extra keys read in onCreate to decide which notes to load and whose notes they are.
     */
    public static final String EBOOK_ID = "ebookId";
    public static final String DOCUMENT_ID = "documentId";
    public static final String USER_ID = "userId";

    private ExpandableStickyListHeadersListView bookNotesList = null;
    private BookNotesAdapter adapter = null;
    private View nullLayout = null;
    private View bottomEditContainer = null;
    private TextView editButton = null;
    private TextView deleteButton = null;
    private ArrayList<OutlineItem> outlineList;
    /**
     * Sizes of consecutive same-chapter groups in listData, rebuilt by createData and read by
     * initRange; for chapters A, A, B it holds [2, 1].
     */
    private List<Integer> position = new ArrayList<Integer>();
    /**
     * Notes in display order, sorted and grouped by chapter; every adapter method indexes into it.
     */
    private List<EbookNote> listData = new ArrayList<EbookNote>();
    /**
     * Notes selected in delete mode; toggling relies on contains and remove, so it uses EbookNote
     * equality.
     */
    private List<EbookNote> deleteReadNotes = new ArrayList<EbookNote>();
    private boolean isDeleteMode;

    /**
     * Result extras set when a note is tapped, giving the caller the note's chapter, start
     * paragraph and start offset.
     */
    public static final String CHAPTER_ITEM_REF = "chapterItemRef";
    public static final String PARA_INDEX = "paraIndex";
    public static final String OFFSET_IN_PARA = "offsetInPara";

    private String userId;
    private long ebookid;
    private long docid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 获取目录
         */
        if (getIntent().hasExtra(TOCLabelListKey)) {
            outlineList = getIntent().getParcelableArrayListExtra(TOCLabelListKey);
        }else{
            outlineList = SaveIntentData.getOutlineItems();
        }

        List<EbookNote> mlist;

        // A missing id defaults to 0, which the branch below treats as absent.
        ebookid = getIntent().getLongExtra(EBOOK_ID, 0);
        docid = getIntent().getLongExtra(DOCUMENT_ID, 0);
        userId = getIntent().getStringExtra(USER_ID);

        // A nonzero document id wins, and the ebook id is then passed as 0, so only one id filters
        // the query.
        if (docid != 0) {
            mlist = CommonDaoManager.getEbookNoteDaoManager().listEbookNote(userId, 0, docid);
        } else {
            mlist = CommonDaoManager.getEbookNoteDaoManager().listEbookNote(userId, ebookid, 0);
        }

        setContentView(R.layout.activity_read_note);

        getTopBarView().setTitle(getString(R.string.read_note));

        nullLayout = findViewById(R.id.readnote_null_layout);
        bottomEditContainer = findViewById(R.id.bottomEditContainer);
        // The edit bar stays hidden until a long press enters delete mode.
        bottomEditContainer.setVisibility(View.GONE);
        deleteButton = (TextView) bottomEditContainer.findViewById(R.id.delete);
        bookNotesList = (ExpandableStickyListHeadersListView) findViewById(R.id.booknotesList);

        // With no notes the placeholder replaces the list, but the adapter is still set up below
        // on the empty data.
        if (mlist.size() == 0) {
            nullLayout.setVisibility(View.VISIBLE);
            bookNotesList.setVisibility(View.GONE);
        }
        // Must run before createData, because the sort key chapterId is only set here.
        markChapterId(mlist);
        listData = createData(mlist);
        // The adapter's field initializers read listData when it is constructed, so listData has
        // to be assigned first.
        adapter = new BookNotesAdapter();
        bookNotesList.setAdapter(adapter);

        bookNotesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EbookNote mEbookNote = listData.get(position);
                if (isDeleteMode) { // 删除模式
                    ImageView imageView = ViewHolder.get(view, R.id.item_select_image);
                    // Tapping toggles the selection and updates the icon on the tapped row
                    // directly, without redrawing the whole list.
                    if (deleteReadNotes.contains(mEbookNote)) {
                        deleteReadNotes.remove(mEbookNote);
                        imageView.setImageResource(R.mipmap.reader_icon_list_unselected_standard);
                    } else {
                        deleteReadNotes.add(mEbookNote);
                        imageView.setImageResource(R.mipmap.reader_icon_list_selected_standard);
                    }
                    // The delete button's text colour shows whether anything is selected.
                    if (deleteReadNotes.size() <= 0) {
                        setupDeleteButtonDisableUI();
                    } else {
                        setupDeleteButtonEnableUI();
                    }
                } else {
                    // Outside delete mode, a tap hands the note's start position back to the
                    // caller and closes the screen.
                    Intent data = new Intent();
                    data.putExtra(CHAPTER_ITEM_REF, mEbookNote.getChapterItemref());
                    data.putExtra(PARA_INDEX, mEbookNote.getStartParaIdx());
                    // PARA_INDEX comes from the start paragraph and OFFSET_IN_PARA from the start
                    // offset.
                    data.putExtra(OFFSET_IN_PARA, mEbookNote.getStartOffsetInPara());
                    setResult(RESULT_OK, data);
                    finish();
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        });
        bookNotesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Entering delete mode starts with an empty selection, and notifyDataSetChanged
                // makes every row draw its selection icon.
                if (!isDeleteMode) { // 进入删除模式
                    isDeleteMode = true;
                    deleteReadNotes.clear();
                    bottomEditContainer.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    setupDeleteButtonDisableUI();
                }
                return false;
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the notes from listData first lets removeReadNotes use the remaining
                // size as the new note count.
                if (deleteReadNotes != null && deleteReadNotes.size() > 0) {
                    listData.removeAll(deleteReadNotes);
                    removeReadNotes(deleteReadNotes);
                    setupDeleteButtonDisableUI();
                    deleteReadNotes.clear();
                    // refresh regroups the remaining notes and rebuilds position, the section
                    // indices and the headers.
                    adapter.refresh();
                    if (listData.size() == 0) {
                        nullLayout.setVisibility(View.VISIBLE);
                        bookNotesList.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Cancel leaves delete mode and drops the selection without touching any stored notes.
        bottomEditContainer.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDeleteMode = false;
                deleteReadNotes.clear();
                bottomEditContainer.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });

        //settings light
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //从系统获取亮度
        float bright = 0;
        // When syncing is on, the window follows the system brightness; otherwise it uses the
        // stored value, which defaults to 0.6.
        if (SharedPreferencesUtils.getInstance().getBoolean(this, "sync_brightness", true)) {
            int mode = 0;
            try {
                // If the setting is missing, mode stays 0, which is the manual-mode constant, so
                // the manual branch runs.
                mode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                // A negative screenBrightness tells the window to use the system's preferred
                // brightness, which leaves automatic mode in effect.
                bright = -1.0f / 255;
            } else {
                // System brightness runs from 0 to 255 and is scaled to 0..1, so 128 gives about
                // 0.50; a missing value (-1) gives a negative result, which also defers to the
                // system.
                int brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
                bright = brightness / 255f;
            }

        } else {
            bright = SharedPreferencesUtils.getInstance().getFloat(this, "brightness", Float.valueOf(0.6f));
        }
        params.screenBrightness = bright;
        getWindow().setAttributes(params);

    }

    private void setupDeleteButtonEnableUI() {
        deleteButton.setTextColor(getResources().getColor(R.color.r_theme));
    }

    private void setupDeleteButtonDisableUI() {
        deleteButton.setTextColor(getResources().getColor(R.color.r_text_disable));
    }

    /**
     * Caches the index for each chapter name, so findChapterId scans the outline only once per
     * distinct chapter.
     */
    private void markChapterId(List<EbookNote> bookNoteList) {
        HashMap<String, Integer> chapterIdMap = new HashMap<String, Integer>();
        for (EbookNote readNote : bookNoteList) {
            if (chapterIdMap.containsKey(readNote.getChapterName())) {
                readNote.chapterId = chapterIdMap.get(readNote.getChapterName());
                continue;
            }
            int chapterId = findChapterId(readNote.getChapterName());
            chapterIdMap.put(readNote.getChapterName(), chapterId);
            readNote.chapterId = chapterId;
        }
    }

    /**
     * Returns the index of the first outline item whose title equals the name; with no match it
     * returns outlineList.size(), so every unmatched chapter gets that same index and sorts after
     * all matched ones.
     */
    private int findChapterId(String chapterName) {
        int i = 0;
        for (OutlineItem mOutlineItem : outlineList) {
            if (chapterName.equals(mOutlineItem.title)) {
                break;
            }
            i++;
        }
        return i;
    }


    /**
     * Sorts by chapterId and start paragraph, then walks runs of equal chapter name, appending
     * each run to the result and its length to position; names A, A, B give the same order and
     * position [2, 1].
     */
    public List<EbookNote> createData(List<EbookNote> bookNoteList) {
        Collections.sort(bookNoteList, new BookNoteComparator()); // 按照章节和选区排序
        List<EbookNote> mylist = new ArrayList<EbookNote>();
        List<EbookNote> BookNoteLists = new ArrayList<EbookNote>();
        position.clear();
        for (int i = 0; i < bookNoteList.size(); i++) {
            EbookNote EbookNote = bookNoteList.get(i);
            mylist.clear();
            mylist.add(EbookNote);
            int j;
            for (j = i + 1; j < bookNoteList.size(); j++) {
                if (bookNoteList.get(i).getChapterName().equals(bookNoteList.get(j).getChapterName())) {
                    mylist.add(bookNoteList.get(j));
                } else {
                    // Setting i to j - 1 lets the outer loop's i++ land on the first note of the
                    // next run.
                    i = j - 1;
                    break;
                }
            }

            // 最后一组已到列表末尾，结束外层循环
            if (j >= bookNoteList.size()) {
                i = j;
            }
            position.add(mylist.size());
            BookNoteLists.addAll(mylist);
        }
        return BookNoteLists;
    }

    /**
     * Soft-deletes each note by flagging it deleted and modified with a new update time, then
     * upserting it, instead of removing the row.
     */
    private void removeReadNotes(List<EbookNote> delectList) {
        if (delectList != null && delectList.size() > 0) {
            for (EbookNote mEbookNote : delectList) {
                mEbookNote.setDeleted(1);
                mEbookNote.setModified(1);
                mEbookNote.setUpdateTime(System.currentTimeMillis());
                CommonDaoManager.getEbookNoteDaoManager().insertOrUpdateEbookNote(mEbookNote);
            }
            // When the notes belong to another user (a null userId counts as another user), the
            // import record is removed once none are left; otherwise its count is set to the notes
            // remaining in listData.
            if (!JDReadApplicationLike.getInstance().getLoginUserPin().equals(userId)) {// 他人
                int size = listData.size();

                if (size == 0) {
                    CommonDaoManager.getEbookNoteRelateUserDaoManager().deletImportNotes(JDReadApplicationLike.getInstance().getLoginUserPin(), ebookid, docid, userId);
                } else {
                    if (docid != 0) {
                        CommonDaoManager.getEbookNoteRelateUserDaoManager().updateNoteCount(JDReadApplicationLike.getInstance().getLoginUserPin(), 0, docid, size, userId);
                    } else {
                        CommonDaoManager.getEbookNoteRelateUserDaoManager().updateNoteCount(JDReadApplicationLike.getInstance().getLoginUserPin(), ebookid, 0, size, userId);
                    }
                }
            }
            // Local broadcast telling other screens in the app that notes were removed.
            Intent intent = new Intent("remove_notes_action_done");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Finds a row's place in its group from the running totals in position: 0 for a middle row, -1
     * for the first row of a multi-row group, -2 for a group's only row, 1 for the last row, and
     * -1 past the end. For position [3, 1], rows 0 to 3 give -1, 0, 1, -2.
     */
    public int initRange(int getview) {
        int mRow = 0, bRow = 0;
        for (int i = 0; i < position.size(); i++) {
            bRow = mRow;
            mRow = mRow + position.get(i);
            if (getview > bRow && getview < (mRow - 1)) {
                return 0;
            } else if (getview == bRow && (mRow - bRow) > 1) {
                return -1;
            } else if (getview == bRow && (mRow - bRow) == 1) {
                return -2;
            } else if (getview == mRow - 1) {
                return 1;
            }
        }
        return -1;
    }

    class BookNotesAdapter extends BaseAdapter implements
            SectionIndexer, StickyListHeadersAdapter {

        /**
         * Both fields are initialised at construction from the outer listData, and sectionHeaders
         * must be declared after sectionIndices because it reads them.
         */
        private List<Integer> sectionIndices = getSectionIndices();
        private List<String> sectionHeaders = getSectionHeaders();

        public BookNotesAdapter() {
        }

        /**
         * Recomputes sections and position after listData changes.
         */
        public void refresh() {
            // Regrouping uses each note's existing chapterId, so markChapterId does not need to
            // run again.
            listData = createData(listData);
            sectionIndices = getSectionIndices();
            sectionHeaders = getSectionHeaders();
            this.notifyDataSetChanged();
        }

        /**
         * Collects the start index of each run of equal chapterId; chapterIds [0, 0, 2] give [0,
         * 2], and an empty list gives no sections.
         */
        private List<Integer> getSectionIndices() {
            List<Integer> sectionIndices = new ArrayList<Integer>();
            if (listData != null && listData.size() > 0) {
                int lastChapterId = listData.get(0).chapterId;
                sectionIndices.add(0);
                for (int i = 1; i < listData.size(); i++) {
                    int chapId = listData.get(i).chapterId;
                    if (chapId != lastChapterId) {
                        sectionIndices.add(i);
                        lastChapterId = chapId;
                    }
                }
            }
            return sectionIndices;
        }

        /**
         * Each header is the chapter name of the first note in its section.
         */
        private List<String> getSectionHeaders() {
            List<String> sectionHeaders = new ArrayList<String>();
            final int count = sectionIndices.size();
            for (int i = 0; i < count; i++) {
                sectionHeaders.add(listData.get(sectionIndices.get(i)).getChapterName());
            }
            return sectionHeaders;
        }

        @Override
        public int getCount() {
            return listData == null ? 0 : listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(BookNoteListActivity.this).inflate(R.layout.item_notes, null);
            ImageView imageView = ViewHolder.get(convertView, R.id.item_select_image);
            TextView reading_time_note_layout = ViewHolder.get(convertView, R.id.time_layout);
            ExpandableTextView reading_py_note_layout = ViewHolder.get(convertView, R.id.digest_layout);
            TextView reading_msg_note_layout = ViewHolder.get(convertView, R.id.content_layout);
            View item_line = ViewHolder.get(convertView, R.id.item_line);
            View bottom_line = ViewHolder.get(convertView, R.id.bottom_line);

            JDThemeStyleUtils.checkViewBGStyle(ViewHolder.get(convertView, R.id.mLeftLine));

            EbookNote mBookRead = listData.get(position);
            // Update times are in milliseconds and are divided by 1000 to give seconds for
            // TimeFormat.
            reading_time_note_layout.setText(TimeFormat.formatTime(getResources(), mBookRead.getUpdateTime() / 1000));
            reading_py_note_layout.setText(mBookRead.getQuote());
            String msg = mBookRead.getContent();
            // Notes with no written content hide the message view, so only the quoted text shows.
            if (TextUtils.isEmpty(msg)) {
                reading_msg_note_layout.setVisibility(View.GONE);
            } else {
                reading_msg_note_layout.setVisibility(View.VISIBLE);
                reading_msg_note_layout.setText(msg);
            }

            // The selection icon shows only in delete mode and is re-derived from deleteReadNotes
            // each time a recycled view is bound.
            imageView.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
            if (isDeleteMode) {
                if (deleteReadNotes.contains(mBookRead)) {
                    imageView.setImageResource(R.mipmap.reader_icon_list_selected_standard);
                } else {
                    imageView.setImageResource(R.mipmap.reader_icon_list_unselected_standard);
                }
            }

            // Cases -1 and 0 show the separator under the row; the last row of a group (1) and a
            // group's only row (-2) hide it.
            int cell=initRange(position);

            if(cell==-1){
                bottom_line.setVisibility(View.GONE);
                item_line.setVisibility(View.VISIBLE);
            }else if(cell==0){
                bottom_line.setVisibility(View.GONE);
                item_line.setVisibility(View.VISIBLE);
            }else if(cell==1){
                item_line.setVisibility(View.GONE);
                bottom_line.setVisibility(View.GONE);
            }else{
                item_line.setVisibility(View.GONE);
                bottom_line.setVisibility(View.GONE);
            }

            // Only the very last row of the whole list shows the bottom line.
            if (position == listData.size() - 1) {
                bottom_line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(BookNoteListActivity.this).inflate(R.layout.item_section_bookmark_note, null);

            TextView sectionTextView = ViewHolder.get(convertView, R.id.sectionTextView);
            // The header text is the chapter name of the row it is requested for; rows that share
            // a header id share one header.
            sectionTextView.setText(listData.get(position).getChapterName());
            return convertView;
        }

        /**
         * Returns the index of the last section that starts at or before position; with sections
         * [0, 2], position 1 gives 0 and position 3 gives 1.
         */
        @Override
        public long getHeaderId(int position) {
            final int count = sectionIndices.size();
            for (int i = 0; i < count; i++) {
                if (position < sectionIndices.get(i)) {
                    return i - 1;
                }
            }
            return sectionIndices.size() - 1;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // An out-of-range section index is clamped to the first or last section.
            if (sectionIndex >= sectionIndices.size()) {
                sectionIndex = sectionIndices.size() - 1;
            } else if (sectionIndex < 0) {
                sectionIndex = 0;
            }

            return sectionIndices.get(sectionIndex);
        }

        /**
         * Uses the same lookup as getHeaderId, so the section numbers match the sticky header ids.
         */
        @Override
        public int getSectionForPosition(int position) {
            final int count = sectionIndices.size();
            for (int i = 0; i < count; i++) {
                if (position < sectionIndices.get(i)) {
                    return i - 1;
                }
            }
            return sectionIndices.size() - 1;
        }

        @Override
        public Object[] getSections() {
            return sectionHeaders.toArray();
        }
    }

    /**
     * 按照章节和选区排序
     */
    class BookNoteComparator implements Comparator<EbookNote> {
        @Override
        public int compare(EbookNote mEbookNote1, EbookNote mEbookNote2) {
            // Orders notes by chapterId, then by start paragraph; notes tied on both compare as 0
            // and keep their loaded order, because Collections.sort is stable.
            return mEbookNote1.chapterId < mEbookNote2.chapterId ? -1
                    : mEbookNote1.chapterId > mEbookNote2.chapterId ? 1
                    : mEbookNote1.getStartParaIdx() < mEbookNote2.getStartParaIdx() ? -1
                    : mEbookNote1.getStartParaIdx() > mEbookNote2.getStartParaIdx() ? 1
                    : 0;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
