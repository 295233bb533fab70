/*
 * Shows one bookshelf folder as an overlay panel that hides the main shelf view and lists the
 * folder's books in a grid (RecyclerView) or a list (ListView). A caller sets a FolderListener,
 * then calls show with the shelf entries and the folder's index. show stores that state, and
 * refreshContent copies the folder's books into bookList, the single list both adapters are built
 * on. Long-press starts edit mode, after which taps toggle selection instead of opening a book.
 * confirmRename validates a new name and saves it through the folder DAO. refreshItemStates
 * repaints one book's download badge, finding its row by view tag.
 */
package com.weltetia.app.reader.bookshelf.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.BookShelfAdapter2;
import com.weltetia.app.reader.bookshelf.BookShelfFragment;
import com.weltetia.app.reader.bookshelf.BookShelfItemAction;
import com.weltetia.app.reader.bookshelf.GridFolderAdapter;
import com.weltetia.app.reader.download.DownloadResponseListener;
import com.weltetia.app.reader.entity.bookshelf.BookShelfBookEntity;
import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;
import com.weltetia.app.reader.entity.bookshelf.BookShelfFolderEntity;
import com.weltetia.app.reader.view.bookshelf.DownLoadingView;
import com.weltetia.app.reader.view.bookshelf.DragGridView;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadResponseParameters;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.wlf.filedownloader.util.CollectionUtil;

/**
 * Handles clicks for the folder title, the root view, the rename-confirm area and the clear-text
 * button itself, dispatching on view id in onClick.
 */
public class BookShelfFolderView implements View.OnClickListener {

    /**
     * Callbacks to the owner of the panel; every call site except two in the click handlers checks
     * that the listener is non-null first.
     */
    public interface FolderListener {
        void onEditStarted();
        void onSelectionChanged(boolean allSelected);
        void onFolderHidden();
        void onDownloadSucceeded();
    }

    /**
     * Only a successful download is forwarded, as onDownloadSucceeded; a failed request is ignored
     * here.
     */
    DownloadResponseListener downloadListener = new DownloadResponseListener() {

        @Override
        public void requestDownloadFailed(InterfOnDownloadResponseParameters parameters) {

        }

        @Override
        public void requestDownloadSuccessed(InterfOnDownloadResponseParameters parameters) {
            if (listener != null) {
                listener.onDownloadSucceeded();
            }
        }
    };

    /**
     * Cursor index for the rename field, set to the current title length so the caret lands after
     * the last character.
     */
    int selectionPosition = 0;
    private View rootView = null;
    private Context context = null;
    private TextView folderNameView = null;
    private RelativeLayout folderNameEditLayout = null;
    private GridFolderAdapter gridAdapter = null;
    private EditText folderNameEdit = null;
    private RelativeLayout listLayout = null;
    /**
     * Picks the container: false shows the RecyclerView grid, true shows the ListView; also
     * decides which adapter the notify calls refresh.
     */
    private boolean listMode = false;
    /**
     * While true, item taps toggle selection instead of opening the book; set by long-press, show
     * or setEditMode.
     */
    private boolean editMode = false;
    private ListView listView = null;
    private BookShelfAdapter2 listAdapter = null;
    private FolderListener listener = null;
    private View cancelLayout = null;
    private ImageView deleteButton = null;
    /**
     * The same list object is handed to both adapters, so refreshContent clears and refills it in
     * place rather than replacing it; a new list would leave the adapters showing stale rows.
     */
    private List<BookShelfBookEntity> bookList;
    private RecyclerView gridView = null;
    private List<BookShelfEntity> folderEntities;
    private int folderPosition;
    private View shelfView;

    public BookShelfFolderView(Context context, View shelfView) {
        this.context = context;
        this.shelfView = shelfView;
        // Inflated with no parent, so the caller must add getRootView() to its own layout.
        rootView = LayoutInflater.from(context).inflate(R.layout.bookshelf_folder_layout, null);
        initViews();
    }

    private void initViews() {

        bookList = new ArrayList<>();
        listView = (ListView) rootView.findViewById(R.id.mListView);
        listLayout = (RelativeLayout) rootView.findViewById(R.id.listlayout);
        gridView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);
        folderNameView = (TextView) rootView.findViewById(R.id.mFolderName);
        folderNameEdit = (EditText) rootView.findViewById(R.id.mFolderNameEdit);
        folderNameEditLayout = (RelativeLayout) rootView.findViewById(R.id.mFolderNameLayout);
        cancelLayout = rootView.findViewById(R.id.mCancleLayout);
        deleteButton = (ImageView) rootView.findViewById(R.id.mEditDelete);

    }

    /**
     * Re-run on every refreshContent, which is harmless because each setter replaces the previous
     * listener.
     */
    private void bindListeners() {
        folderNameView.setOnClickListener(this);
        rootView.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Relies on folderEntities, folderPosition and listMode already being set, which is why show
     * assigns them before calling it.
     */
    private void refreshContent() {
        bindListeners();

        // Panel height is sized to hold two rows of book covers
        int gridCount = DragGridView.getGridColumnOfBookstore(context);
        // Horizontal space in dp taken by gaps and margins: 15dp per gap between and around the
        // columns plus 70. With 3 columns this is 4*15+70 = 130dp.
        int space = (gridCount + 1) * 15 + 70;
        int itemWidth = (int) ((ScreenUtils.getWidthJust(context) - ScreenUtils.dip2px(context, (float) space)) / gridCount);
        // Cover height is taken as 4/3 of the column width. For example, on a 1080px-wide screen
        // where 130dp is 390px, (1080-390)/3 = 230 and 4*230/3 = 306.
        itemWidth = 4*itemWidth/3;
        // Shadow strip is 9/400 of the cover height, truncated to an int: 306*9/400 gives 6.
        int shadowWidth = (int) ((float) itemWidth * 9 / 400);
        int viewHeight = itemWidth + shadowWidth + ScreenUtils.dip2px(context, 100f);
        // Two rows of items: with 100dp as 300px, 306+6+300 = 612, so the list area is 1224px
        // tall.
        int padding = 2 * viewHeight;

        int margin = ScreenUtils.dip2px(context, 20f);
        // -1 is MATCH_PARENT for the width, so only the height is fixed; the panel is centred with
        // a 20dp margin on each side.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, padding);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(margin, margin, margin, margin);
        listLayout.setLayoutParams(params);

        // The title and the edit field both start from the stored folder name, so entering rename
        // mode shows the current name.
        folderNameView.setText(folderEntities.get(folderPosition).getBookShelfFolderEntity().getFolderName());
        folderNameEdit.setText(folderEntities.get(folderPosition).getBookShelfFolderEntity().getFolderName());
        if (!listMode) {

            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            // Both branches refill the same bookList from the folder, so switching modes between
            // shows keeps the data consistent.
            bookList.clear();
            bookList.addAll(folderEntities.get(folderPosition).getBookShelfFolderEntity().getBookShelfListBookEntity());
            // Each adapter is created and attached once, on the first show in its mode; later
            // shows only notify it of the refilled list.
            if (gridAdapter == null) {
                gridAdapter = new GridFolderAdapter(context, bookList, BookShelfFolderView.this);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, gridCount);
                gridView.setLayoutManager(gridLayoutManager);
                gridView.setAdapter(gridAdapter);
            } else {
                gridAdapter.notifyDataSetChanged();
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            bookList.clear();
            bookList.addAll(folderEntities.get(folderPosition).getBookShelfFolderEntity().getBookShelfListBookEntity());
            if (listAdapter == null) {
                listAdapter = new BookShelfAdapter2(context, bookList, BookShelfFolderView.this);
                listView.setAdapter(listAdapter);
            } else {
                listAdapter.notifyDataSetChanged();
            }
        }

        // The grid listeners are attached only once the grid adapter exists, which in list mode is
        // only after an earlier grid-mode show.
        if (gridAdapter != null)
        {
            // A long-press enters edit mode, selects the pressed book and tells the listener that
            // editing started.
            gridAdapter.setOnItemLongClickListener(new GridFolderAdapter.ItemLongClickListener() {
                @Override
                public void onItemLongClick(View view, int position) {
                    editMode = true;
                    bookList.get(position).setIsSelected(true);
                    gridAdapter.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onEditStarted();
                    }
                }
            });

            // Taps outside edit mode open the book; in edit mode they flip that book's selection
            // flag and report a selection change.
            gridAdapter.setOnItemLongClickListener(new GridFolderAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    int pos = position;
                    // Ignores positions outside bookList, such as a tap that arrives after the
                    // list was refilled with fewer books.
                    if (pos < 0 || pos > bookList.size() - 1) {
                        return;
                    }
                    if (editMode) {
                        boolean selected = bookList.get(pos).getIsSelected();
                        bookList.get(pos).setIsSelected(!selected);
                        gridAdapter.notifyDataSetChanged();
                        listener.onSelectionChanged(false);
                    } else {
                        BookShelfBookEntity entity = bookList.get(pos);
                        BookShelfItemAction.openBook(context, entity, view, false);
                    }
                }
            });
        }

        // Mirrors every edit into the title TextView, so the title already shows the typed text
        // when confirmRename switches back to it.
        folderNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                folderNameView.setText(folderNameEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same long-press behaviour as the grid; returning true consumes the event, so no item
        // click fires after it.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                editMode = true;
                bookList.get(position).setIsSelected(true);
                listAdapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onEditStarted();
                }
                return true;
            }
        });

        // List counterpart of the grid tap handler, with the same bounds check and the same
        // edit-mode branch.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                int pos = position;
                if (pos < 0 || pos > bookList.size() - 1) {
                    return;
                }
                if (editMode) {
                    boolean selected = bookList.get(pos).getIsSelected();
                    bookList.get(pos).setIsSelected(!selected);
                    listAdapter.notifyDataSetChanged();
                    listener.onSelectionChanged(false);
                } else {
                    BookShelfBookEntity entity = bookList.get(pos);
                    BookShelfItemAction.openBook(context, entity, view, false);
                }
            }
        });
    }

    /**
     * Visibility of the inflated root is the only state that show and hide change for this check.
     */
    public boolean isShowing() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Resets the panel to title mode, with the rename field and confirm area hidden, and hides the
     * shelf before the content is rebuilt.
     */
    public void show(boolean listMode, List<BookShelfEntity> folderEntities,
                     int position, boolean editMode) {
        this.listMode = listMode;
        this.editMode = editMode;
        this.folderEntities = folderEntities;
        this.folderPosition = position;
        rootView.setVisibility(View.VISIBLE);
        folderNameView.setVisibility(View.VISIBLE);
        folderNameEditLayout.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.GONE);
        shelfView.setVisibility(View.GONE);
        refreshContent();
    }

    /**
     * The rename field is hidden without saving, so any unconfirmed text stays only in the
     * EditText.
     */
    public void hide() {
        rootView.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.GONE);
        folderNameEditLayout.setVisibility(View.GONE);
        // The shelf view comes back only when BookShelfFragment.signedToday is false; otherwise it
        // stays hidden after the folder closes.
        if (!BookShelfFragment.signedToday)
            shelfView.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onFolderHidden();
        }
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; unmatched ids do nothing.
        switch (view.getId()) {
            case R.id.mFolderRoot:
                hide();
                break;

            case R.id.mFolderName:
                // Switches to rename mode: the title hides, the edit field and confirm area
                // appear, and the field takes focus with the caret at the end before the soft
                // keyboard is requested.
                selectionPosition = folderNameView.getText().toString().length();
                folderNameView.setVisibility(View.GONE);
                folderNameEditLayout.setVisibility(View.VISIBLE);
                cancelLayout.setVisibility(View.VISIBLE);
                folderNameEdit.setFocusable(true);
                folderNameEdit.setFocusableInTouchMode(true);
                folderNameEdit.requestFocus();
                folderNameEdit.requestFocusFromTouch();
                folderNameEdit.setSelection(selectionPosition);
                InputMethodManager imm = (InputMethodManager) folderNameEdit
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(folderNameEdit, 0);
                break;

            // Tapping this area commits the rename through the same validation as confirmRename.
            case R.id.mCancleLayout:
                confirmRename();
                break;

            // Clearing the field also blanks the title through the text watcher.
            case R.id.mEditDelete:
                folderNameEdit.setText("");
                break;
        }
    }

    /**
     * Each check stops at its own toast in this order: empty, then characters outside the allowed
     * set, then a duplicate name. A name equal to the current one passes the duplicate check, so
     * re-saving unchanged text succeeds.
     */
    public void confirmRename() {
        String perName = folderEntities.get(folderPosition).getBookShelfFolderEntity().getFolderName();
        String newName = folderNameEdit.getText().toString();
        if (!TextUtils.isEmpty(newName)) {
            if (isValidFolderName(newName)) {
                // Only a name in use by a folder that holds books counts as a duplicate (see
                // folderNameExists).
                if (folderNameExists(newName)
                        && !perName.equals(newName)) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.folder_name_repeat));
                } else {
                    // Returns to title mode before the keyboard is dismissed.
                    folderNameView.setVisibility(View.VISIBLE);
                    folderNameEditLayout.setVisibility(View.GONE);
                    cancelLayout.setVisibility(View.GONE);
                    View view = ((Activity) context).getCurrentFocus();
                    if (view != null && (view == null || view.getWindowToken() != null)) {
                        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
                                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        // The entity and the database are updated only inside this branch, which
                        // runs only when a focused view exists.
                        String pin = JDReadApplicationLike.getInstance().getLoginUserPin();
                        long folderId = folderEntities.get(folderPosition).getBookShelfFolderEntity().getFolderId();
                        folderEntities.get(folderPosition).getBookShelfFolderEntity().setFolderName(newName);
                        CommonDaoManager.getFolderDaoManage().updateFolderName(pin, folderId, newName);
                    }
                }
            } else {
                ToastUtil.showToast(context, context.getResources().getString(R.string.folder_name_wrongful));
            }
        } else {
            ToastUtil.showToast(context, context.getResources().getString(R.string.folder_name_empty));
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Reads the folder entity's own book list, which holds the same entity objects as bookList, so
     * flags set through either list show in both. An empty folder returns true because the loop
     * never runs; a bad index or null folder returns false.
     */
    public boolean isAllSelected() {
        if (folderPosition >= 0 && folderPosition < folderEntities.size()) {
            BookShelfFolderEntity folderEntity =  folderEntities.get(folderPosition).getBookShelfFolderEntity();
            if (folderEntity != null) {
                List<BookShelfBookEntity> entities = folderEntity.getBookShelfListBookEntity();
                for (int i = 0; i < entities.size(); i++) {
                    if (!entities.get(i).getIsSelected()) {
                        return false;
                    }
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Acts as a toggle: when every book is selected all are cleared, otherwise all are selected;
     * for example, 2 of 5 selected leads to all 5 selected.
     */
    public void toggleSelectAll() {

        if (folderPosition >= 0 && folderPosition < folderEntities.size()) {
            BookShelfFolderEntity folderEntity =  folderEntities.get(folderPosition).getBookShelfFolderEntity();
            if (folderEntity != null) {
                boolean allSelected = isAllSelected();
                int size = bookList.size();
                for (int i = 0; i < size; i++) {
                    bookList.get(i).setIsSelected(!allSelected);
                }

                // Refreshes only the adapter of the current mode; that adapter must already exist
                // from a show in this mode.
                if (listMode) {
                    listAdapter.notifyDataSetChanged();
                } else {
                    gridAdapter.notifyDataSetChanged();
                }
                if (listener != null) {
                    listener.onSelectionChanged(false);
                }
            }

        }
    }

    /**
     * Same precondition: the adapter for the current listMode must have been created by show, or
     * the notify call has no adapter.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

        if (listMode) {
            listAdapter.notifyDataSetChanged();
        } else {
            gridAdapter.notifyDataSetChanged();
        }
    }

    public void setListener(FolderListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the stored entries, then finds the book at downloadPosition in the folder at
     * position and updates that book's on-screen row; nothing happens if the row is not currently
     * attached.
     */
    public void refreshItemStates(List<BookShelfEntity> folderEntities, int position, int downloadPosition) {
        this.folderEntities = folderEntities;
        if (position < 0 || position >= this.folderEntities.size()) {
            return;
        }
        // Skips folders with no entity or no books; downloadPosition itself is used as given.
        if (this.folderEntities.get(position).getBookShelfFolderEntity() != null && !CollectionUtil.isEmpty(this.folderEntities.get(position).getBookShelfFolderEntity().getBookShelfListBookEntity())) {
            BookShelfBookEntity entity = this.folderEntities.get(position).getBookShelfFolderEntity().getBookShelfListBookEntity().get(downloadPosition);
            if (entity != null) {
                View bookView = null;
                // The view tag is the ebook id, or the document id when the ebook id is 0 or
                // below, for example a book with ebookId 0 and documentId 42 is looked up by "42".
                String tag = entity.getEbookId() + "";
                if (entity.getEbookId() <= 0) {
                    tag = entity.getDocumentId() + "";
                }
                // Searches only the container of the current mode, since only that one holds rows.
                if (!listMode) {
                    bookView = gridView.findViewWithTag(tag);
                } else {
                    bookView = listView.findViewWithTag(tag);
                }
                if (bookView != null) {
                    RelativeLayout downloadLayout = (RelativeLayout) (bookView != null ? bookView.findViewById(R.id.mEbookUpdateLayout) : null);
                    DownLoadingView downLoadingView = (DownLoadingView) (bookView != null ? bookView.findViewById(R.id.mDownLoadingView) : null);
                    TextView stateText = (TextView)bookView.findViewById(listMode ? R.id.mDownloadState : R.id.mReadProgress);
                    if (downloadLayout != null && downLoadingView != null && stateText != null) {
                        // In list mode the reading-progress row is hidden so the download state
                        // can show in its place.
                        if (listMode) {
                            //进度
                            RelativeLayout pgLayout = (RelativeLayout) bookView.findViewById(R.id.mProgressLayout);
                            pgLayout.setVisibility(View.GONE);
                        }

                        // Download states: 1 waiting, 2-3 preparing, 4 downloading, 5 finished, 6 paused, 7 error
                        if (5 == entity.getDownloadState()) {
                            // File states 1 and 2 mean an update is available
                            if (2 == entity.getFileState()
                                    || 1 == entity.getFileState()) {
                                downloadLayout.setVisibility(View.VISIBLE);
                                downLoadingView.setDownloadStatus(DownLoadingView.Status.update, 0);
                            } else {
                                downloadLayout.setVisibility(View.GONE);
                            }
                            stateText.setText(context.getResources().getString(R.string.status_noread));
                        } else if (1 == entity.getDownloadState() ||
                                2 == entity.getDownloadState() ||
                                3 == entity.getDownloadState() ||
                                4 == entity.getDownloadState()) {
                            downloadLayout.setVisibility(View.VISIBLE);
                            // Percentage downloaded, with 0 when the size is unknown: 512 of 2048
                            // bytes gives 512*100/2048 = 25.
                            int downProgress = entity.getEbookSize() > 0 ? (int) (entity.getDownloadProgress() * 100 / entity.getEbookSize() * 1d) : 0;

                            downLoadingView.setDownloadStatus(DownLoadingView.Status.downloading, downProgress);
                            switch (entity.getDownloadState()) {
                                case 1:
                                    stateText.setText(context.getResources().getString(R.string.status_waiting));
                                    break;
                                case 2:
                                case 3:
                                    stateText.setText(context.getResources().getString(R.string.status_preparing));
                                    break;

                                default:
                                    stateText.setText(context.getResources().getString(R.string.status_downloading));
                                    break;
                            }

                        } else if (6 == entity.getDownloadState()) {
                            // Paused downloads show the same percentage as active ones, computed
                            // the same way.
                            downloadLayout.setVisibility(View.VISIBLE);
                            stateText.setText(context.getResources().getString(R.string.status_paused));
                            long ebookSize = entity.getEbookSize();
                            int progress = 0;
                            if (ebookSize > 0) {
                                progress = (int) (entity.getDownloadProgress() * 100 / entity.getEbookSize() * 1d);
                            }
                            downLoadingView.setDownloadStatus(DownLoadingView.Status.pause, progress);
                        } else {
                            downloadLayout.setVisibility(View.VISIBLE);
                            downLoadingView.setDownloadStatus(DownLoadingView.Status.nodownload, 0);
                        }

                        // State 7 falls into the no-download branch above for its icon, and this
                        // only replaces its status text.
                        if (7 == entity.getDownloadState()) {
                            stateText.setText(context.getResources().getString(
                                    R.string.status_download_error));
                        }

                    }
                }
            }
        }
    }

    /**
     * Accepts one or more ASCII letters, digits, underscores or CJK unified ideographs (U+4E00 to
     * U+9FA5) and nothing else: "my_books2" passes, "my books" fails on the space.
     */
    private boolean isValidFolderName(String newName) {
        String regExp = "^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$";

        Pattern p = Pattern.compile(regExp);
        return Pattern.matches(regExp, newName);

    }

    /**
     * Looks the name up for the logged-in user; a folder with that name but no books on the shelf
     * is not reported as existing.
     */
    private boolean folderNameExists(String newName) {
        String pin = JDReadApplicationLike.getInstance().getLoginUserPin();
        long folderId = CommonDaoManager.getFolderDaoManage().getFolderId(pin, newName);
        return folderId > 0 && CommonDaoManager.getBookShelfDaoManage().getBookShelfList(pin, folderId).size() > 0;
    }
}
