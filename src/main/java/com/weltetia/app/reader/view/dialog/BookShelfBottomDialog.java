/*
 * Shows one bottom-anchored bookshelf dialog in one of three modes, chosen by the constructor
 * used: share targets, a new-folder name editor, or a grid of folders to move books into. The
 * constructor stores the mode, title and listener. onCreate then calls initView, which looks up
 * and shows only that mode's views, and initListener, which wires click handlers to exactly those
 * views. onClick and the grid's item listener turn taps into calls on the matching listener
 * interface, and the dialog passes itself so the caller can dismiss it. New-folder names are
 * trimmed, checked against a character pattern and a duplicate lookup before the create callback
 * runs.
 */
package com.weltetia.app.reader.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.entity.bookshelf.BookShelfFolderEntity;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.view.dialog.AlertDialogBase;
import com.weltetia.sdk.jdreader.common.utils.LocalUserSettingUtils;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 书架操作的dialog
 */
public class BookShelfBottomDialog extends AlertDialogBase implements View.OnClickListener {

    /**
     * Mode values compared against the mode field; the constructors assign the same literals 0, 1
     * and 2 directly rather than reading these fields.
     */
    public static int MODE_SHARE = 0;
    public static int MODE_ADD_FOLDER = 1;
    public static int MODE_MOVE_FOLDER = 2;
    /**
     * Only read in share mode, where they decide whether the community and "more" buttons are
     * shown or set to GONE.
     */
    private boolean mShowCommunity = false;
    private boolean mShowMore = false;
    /**
     * Selects which views initView looks up and which listeners initListener attaches; view fields
     * for the other modes stay null.
     */
    private int mode = 0;
    private String title;
    private TextView mTitleText;
    private BookShelfDialogShareClickListener shareListener;
    private BookShelfDialogCreateFolderClickListener createFolderListener;
    private BookShelfDialogMoveFolderClickListener moveFilderListener;
    private EditText mEditFolderName;
    private Button mShareWX;
    private Button mShareWXfrinds;
    private Button mShareSina;
    private Button mShareCommunity;
    private Button mEdit_add;
    private RelativeLayout mFolderBack;
    private LinearLayout mShare_ll;
    private LinearLayout mAddFolder_ll;
    private ImageButton mToAddFolder;
    private GridView mFolderGrid;
    private List<BookShelfFolderEntity> folderList;
    private Context context;
    private ImageView mModeTitleImage;
    private RelativeLayout dialog_shelf;
    private Button mShareMore;

    /**
     * 分享Dialog
     */
    public BookShelfBottomDialog(Context context, boolean showCommunity, boolean showMore, BookShelfDialogShareClickListener listener) {
        super(context);
        this.context = context;
        // Share mode; shareListener is the only listener set, so folder-related callbacks are
        // never reached from this instance.
        mode = 0;
        title = context.getString(R.string.share_to);
        this.shareListener = listener;
        mShowCommunity = showCommunity;
        mShowMore = showMore;
    }

    /**
     * 新建文件夹
     */
    public BookShelfBottomDialog(Context context, BookShelfDialogCreateFolderClickListener item1Listener) {
        super(context);
        this.context = context;
        // Add-folder mode; initView prefills the name field from the folder DAO and the keyboard
        // is raised automatically.
        mode = 1;
        title = context.getString(R.string.bookshelf_ordering_move_to_new_folder);
        this.createFolderListener = item1Listener;
    }

    /**
     * 选择文件夹
     */
    public BookShelfBottomDialog(Context context, List<BookShelfFolderEntity> folderList, BookShelfDialogMoveFolderClickListener listener) {
        super(context);
        this.context = context;
        mode = 2;
        title = context.getString(R.string.bookshelf_ordering_move_to_folder);
        // The list is held by reference and handed to the grid adapter in initGridClick, which
        // shows it after a fixed "bookshelf home" tile.
        this.folderList = folderList;
        this.moveFilderListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shelf_dialog_bottom);
        // initView must run before initListener, because initListener dereferences the view fields
        // that initView looks up for the current mode.
        initView();
        initListener();
        Window window = getWindow();
        WindowManager.LayoutParams lp;
        lp = getWindow().getAttributes();
        // Full width, content height and bottom gravity with the decor padding cleared make the
        // dialog span the screen edge to edge as a bottom sheet.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        dialog_shelf = (RelativeLayout) findViewById(R.id.dialog_shelf);
        mModeTitleImage = (ImageView) findViewById(R.id.dialog_image);
        mTitleText = ((TextView) findViewById(R.id.dialog_title));
        mTitleText.setText(title);
        // Each branch reveals its own container, which implies the shared layout keeps all mode
        // sections hidden by default.
        if (mode == MODE_SHARE) {
            mModeTitleImage.setImageResource(R.mipmap.action_icon_share);
            mShare_ll = (LinearLayout) findViewById(R.id.share_ll);
            mShareWX = (Button) findViewById(R.id.share_wxfriend);
            mShareWXfrinds = (Button) findViewById(R.id.share_friend);
            mShareSina = (Button) findViewById(R.id.share_sina);
            mShareCommunity = (Button) findViewById(R.id.share_community);
            mShareMore = (Button) findViewById(R.id.share_more);
            if (mShowCommunity) {
                mShareCommunity.setVisibility(View.VISIBLE);
            } else {
                mShareCommunity.setVisibility(View.GONE);
            }
            if (mShowMore) {
                mShareMore.setVisibility(View.VISIBLE);
            } else {
                mShareMore.setVisibility(View.GONE);
            }
            mShare_ll.setVisibility(View.VISIBLE);
        } else if (mode == MODE_ADD_FOLDER) {
            mModeTitleImage.setImageResource(R.mipmap.popup_icon_move);
            mAddFolder_ll = (LinearLayout) findViewById(R.id.add_folder_ll);
            mEditFolderName = (EditText) findViewById(R.id.edit_folder_name);
            mEdit_add = (Button) findViewById(R.id.edit_add);
            mFolderBack = (RelativeLayout) findViewById(R.id.create_folder_back);
            mAddFolder_ll.setVisibility(View.VISIBLE);
            mFolderBack.setVisibility(View.VISIBLE);
            // getValidFolderName supplies the default suggestion, and the cursor is then moved to
            // its end so typing appends to it.
            mEditFolderName.setText(CommonDaoManager.getFolderDaoManage().getValidFolderName());
            mEditFolderName.setSelection(mEditFolderName.getText().length());
            // 允许使用输入法
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            //弹出输入法键盘
            mEditFolderName.setFocusableInTouchMode(true);
            mEditFolderName.requestFocus();
            // The keyboard request is posted 100 ms later instead of being made during onCreate,
            // so it runs after the dialog's view setup has finished.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) mEditFolderName.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(mEditFolderName, 0);
                }
            }, 100);
            // The add button's color follows the app's version status: enterprise builds use their
            // own color, all others the main red.
            if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) {
                mEdit_add.setBackgroundColor(context.getResources().getColor(R.color.enterprise_color));
            } else {
                mEdit_add.setBackgroundColor(context.getResources().getColor(R.color.red_main));
            }
        } else if (mode == MODE_MOVE_FOLDER) {
            mModeTitleImage.setImageResource(R.mipmap.action_icon_folders);
            mToAddFolder = (ImageButton) findViewById(R.id.to_create_folder);
            mFolderGrid = (GridView) findViewById(R.id.folder_grid);
            mToAddFolder.setVisibility(View.VISIBLE);
            mFolderGrid.setVisibility(View.VISIBLE);
            initGridClick();
            JDThemeStyleUtils.checkImageViewStyle(mToAddFolder);
        }
        // In night mode an overlay view is shown over the dialog; it is hidden otherwise, whatever
        // the mode.
        if (LocalUserSettingUtils.isNight()) {
            findViewById(R.id.gray_night).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.gray_night).setVisibility(View.GONE);
        }
    }

    /**
     * 从网格中选择某一个item之后，进行分组
     */
    private void initGridClick() {
        mFolderGrid.setAdapter(new BookShelfDialogAdapter(context, folderList));
        mFolderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener receives the raw grid position, where 0 is the bookshelf-home tile
                // and folder n sits at n + 1 in folderList order.
                if (moveFilderListener != null) {
                    moveFilderListener.cLickItem(BookShelfBottomDialog.this, parent, view, position, id);
                }
            }
        });
    }

    /**
     * 各个button对应的点击事件
     */
    private void initListener() {
        // Buttons are wired only for the active mode; the view fields for other modes are null and
        // would throw if touched here.
        if (mode == MODE_SHARE) {
            mShareWX.setOnClickListener(this);
            mShareWXfrinds.setOnClickListener(this);
            mShareSina.setOnClickListener(this);
            mShareCommunity.setOnClickListener(this);
            mShareMore.setOnClickListener(this);
        } else if (mode == MODE_ADD_FOLDER) {
            mEdit_add.setOnClickListener(this);
            mFolderBack.setOnClickListener(this);
        } else if (mode == MODE_MOVE_FOLDER) {
            mToAddFolder.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Share buttons map to fixed indices 0 to 4 in the listener callback; reordering these
        // branches changes what callers receive.
        if (v.getId() == R.id.share_wxfriend) {
            setShareClick(0);
        } else if (v.getId() == R.id.share_friend) {
            setShareClick(1);
        } else if (v.getId() == R.id.share_sina) {
            setShareClick(2);
        } else if (v.getId() == R.id.share_community) {
            setShareClick(3);
        } else if (v.getId() == R.id.share_more) {
            setShareClick(4);
        } else if (v.getId() == R.id.edit_add) {
            // The confirm button goes through validation in CreateFolder; only the back and
            // create-folder buttons call their listener directly.
            CreateFolder();
        } else if (v.getId() == R.id.create_folder_back) {
            if (createFolderListener != null) {
                createFolderListener.backClick(this);
            }
        } else if (v.getId() == R.id.to_create_folder) {
            if (moveFilderListener != null) {
                moveFilderListener.createFolder(this);
            }
        }
    }

    private void setShareClick(int point) {
        if (shareListener != null) {
            // point is one of the indices 0 to 4 assigned in onClick; without a listener the tap
            // does nothing.
            shareListener.CLick(this, point);
        }
    }

    /**
     * 创建文件夹
     */
    private void CreateFolder() {
        if (createFolderListener != null) {
            // Trimming first means leading and trailing spaces are dropped, and a name of only
            // spaces is rejected as empty.
            String newFolderName = mEditFolderName.getText().toString().trim();
            if (!TextUtils.isEmpty(newFolderName)) {
                // Checks run in order empty, pattern, duplicate, and each failure shows its own
                // toast, so at most one message appears per tap.
                if (isValidFolderName(newFolderName)) {
                    if (!isRepeat(newFolderName)) {
                        createFolderListener.Create(this, newFolderName);
                    } else {
                        ToastUtil.showToast(context, "文件夹名称重复");
                    }
                } else {
                    ToastUtil.showToast(context, "文件夹名称不符合规定");
                }
            } else {
                ToastUtil.showToast(context, "文件夹名称不能为空");
            }
        }
    }

    /**
     * 是否是可用的名字
     *
     * @param newFolderName 新建文件夹名称
     */
    private boolean isValidFolderName(String newFolderName) {
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9\\u4E00-\\u9FA5]+$");
        // Accepts one or more ASCII letters, digits or CJK ideographs in the range U+4E00 to
        // U+9FA5; for example "Novels2" passes, while "My Books" fails because of the inner space.
        return Pattern.matches("^[a-zA-Z0-9\\u4E00-\\u9FA5]+$", newFolderName);
    }

    /**
     * 新建文件夹名称是否重复
     *
     * @param newFolderName 新建文件夹名字
    */
    private boolean isRepeat(String newFolderName) {
        String pin = JDReadApplicationLike.getInstance().getLoginUserPin();
        // Folders are looked up per logged-in user pin, so the same name used by another account
        // does not count.
        long folderId = CommonDaoManager.getFolderDaoManage().getFolderId(pin, newFolderName);
        // A name counts as repeated only when a folder with that id exists and holds at least one
        // shelf entry; an existing empty folder of the same name lets creation go ahead.
        if (folderId > 0) {
            if (CommonDaoManager.getBookShelfDaoManage().getBookShelfList(pin, folderId).size() > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * index is 0 to 4, in the order of the share buttons in onClick.
     */
    public interface BookShelfDialogShareClickListener {
        void CLick(BookShelfBottomDialog dialog, int index);
    }

    /**
     * Create receives a name that has already passed the empty, pattern and duplicate checks;
     * backClick is the header back button.
     */
    public interface BookShelfDialogCreateFolderClickListener {
        void Create(BookShelfBottomDialog dialog, String folderName);

        void backClick(BookShelfBottomDialog dialog);
    }

    /**
     * createFolder is fired by the add-folder button in the move grid, and cLickItem is fired by
     * any grid tile, including the home tile at position 0.
     */
    public interface BookShelfDialogMoveFolderClickListener {
        void createFolder(BookShelfBottomDialog dialog);

        void cLickItem(BookShelfBottomDialog dialog, AdapterView<?> parent, View view, int position, long id);
    }


    @Override
    public void show() {
        Window window = getWindow();
        if (window!= null){
            // Window animations are set before super.show so the entry animation applies to this
            // showing.
            window.setWindowAnimations(R.style.dialogAnim);
        }
        super.show();
    }

}
