/*
 * Builds and drives the bookshelf screen: a draggable grid of books and folders beneath a top area
 * with a recently read strip and an optional motto bar. The strip shows one cover, two covers, or
 * a carousel for three or more books. A caller constructs the panel, registers a
 * BookShelfGridListener, then calls show with a mode and an entity list. show stores the list and
 * runs refreshContent, which adds the grid header once, sizes the top area, creates or updates the
 * adapter and installs the drag, click and long-click handlers. Those handlers change the shared
 * bookShelfEntities list and the database, then ask the listener to refresh; updateData and
 * updateDownloadState later swap in a new list, the latter also patching one item's download views
 * in place.
 */
package com.weltetia.app.reader.bookshelf.view;

import com.weltetia.sdk.jdreader.common.BookShelf;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalong.carrousellayout.CarrouselLayout;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.AddBookActivity;
import com.weltetia.app.reader.bookshelf.BookShelfFragment;
import com.weltetia.app.reader.bookshelf.BookShelfGridAdapter;
import com.weltetia.app.reader.bookshelf.BookShelfItemAction;
import com.weltetia.app.reader.download.DownloadResponseListener;
import com.weltetia.app.reader.entity.bookshelf.BookShelfBookEntity;
import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;
import com.weltetia.app.reader.entity.bookshelf.BookShelfFolderEntity;
import com.weltetia.app.reader.entity.bookshelf.RecentlyReadEntity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.ImageConfigUtils;
import com.weltetia.app.reader.utils.bookshelf.DataManager;
import com.weltetia.app.reader.utils.open_book_util.OpenBookHelper;
import com.weltetia.app.reader.utils.open_book_util.OpenBookInfo;
import com.weltetia.app.reader.view.bookshelf.DownLoadingView;
import com.weltetia.app.reader.view.bookshelf.DragGridView;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadResponseParameters;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.JDLog;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书架Panel类
 * 
 */
public class BookShelfGridPanel {
    // 显示模式
    public static final int MODE_NORMAL = 1;
    /**
     * MODE_EDIT has the value 2, which is the value refreshContent tests to decide whether the
     * header area with recently read books and motto is shown; any other mode hides it.
     */
    public static final int MODE_EDIT = 2;
    public static final int MODE_FOLDER = 3;
    /**
     * 当前显示的rootview
     */
    private RelativeLayout rootLayout = null;
    /**
     * 上下文
     */
    private Context context = null;

    /**
     * 最近阅读
     */
    private CarrouselLayout carrouselLayout = null;
    /**
     * 书架 可拖动GridView
     */
    private DragGridView gridView = null;
    /**
     * 顶部布局(滚动时缩放)
     */
    private LinearLayout topPartLayout = null;
    /**
     * 顶部主要布局(包括最近阅读和额外顶部布局)
     */
    private RelativeLayout topMainLayout = null;
    /**
     * 书架布局
     */
    private RelativeLayout gridLayout = null;
    /**
     * 书架列表Adapter
     */
    private BookShelfGridAdapter bookShelfAdapter = null;
    /**
     * 头部View
     */
    private View headView = null;
    /**
     * 头部位置
     */
    private int[] headLocation = new int[2];
    /**
     * 头部是否已经加载
     */
    private boolean headInflated = false;
    /**
     * 当前显示模式
     */
    private int displayMode = MODE_NORMAL;
    /**
     * 监听接口
     */
    private BookShelfGridListener listener = null;
    /**
     * 书架文件夹显示的Panel
     */
    private BookShelfFolderView folderPanel = null;
    /**
     * 透明布局
     */
    private LinearLayout transparentLayout = null;
    /**
     * 不显示头部时展示的View
     */
    private View emptyLayout = null;
    /**
     * 所在列表中的位置(相对于所有item)
     */
    private int folderPosition = 0;
    /**
     * 最近阅读有两本时的布局
     */
    private LinearLayout twoLayout = null;
    /**
     * 最近阅读只有1本时显示的View
     */
    private ImageView oneImage = null;
    /**
     * 添加按钮
     */
    private ImageView addBookButton = null;
    /**
     * 最近阅读的Entity列表
     */
    private List<RecentlyReadEntity> recentlyReadList = new ArrayList<RecentlyReadEntity>();
    /**
     * 只有一本时的大布局
     */
    private RelativeLayout oneImageLayout = null;
    /**
     * 只有两本时的左侧布局
     */
    private RelativeLayout leftImageLayout = null;
    /**
     * 只有两本时的右侧布局
     */
    private RelativeLayout rightImageLayout = null;
    /**
     * 屏幕宽度
     */
    private int screenWidth = 0;
    /**
     * 头部缩放计算所用的范围
     */
    private int scrollRange = 0;
    /**
     * 头部缩放比例
     */
    private float headScale = 1.0F;
    /**
     * 标识是否正在执行自适应动画
     */
    private boolean scrollAnimating = false;
    /**
     * 上一个偏移量
     */
    private float lastOffset = 0.0F;
    /**
     * 是否有最近阅读
     */
    private boolean hasRecentlyRead = false;
    /**
     * 外链视图
     */
    private AdvertisementView externalLinksView = null;
    /**
     * 外链
     */
    private LinearLayout externalLinks = null;
    /**
     * 滚动状态
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * 书架背景View
     */
    private View gridBackground = null;
    /**
     * 是否需要把最上层view置于顶部
     */
    private boolean bringTopToFront = true;
    /**
     * 当前文件夹的Id
     */
    private long currentFolderId = -1;
    /**
     * 书架的书籍列表
     */
    private List<BookShelfEntity> bookShelfEntities;
    /**
     * 列数
     */
    private int columnCount;
    /**
     * 点击时间间隔判断
     */
    private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();
    /**
     * 最近阅读父布局
     */
    private RelativeLayout carrouselParent = null;
    /**
     * 当前的pageIndex
     */
    private int pageIndex;
    /**
     * 外部容器View
     */
    private View containerView;

    /**
     * 构造函数
     * 
     * @param context
     * @param mode
     */
    public BookShelfGridPanel(Context context, int mode, View containerView) {
        // The constructor only inflates the layout and binds views. No adapter exists until show
        // runs refreshContent, so setEditMode and isEditing, which dereference bookShelfAdapter,
        // must not be called before the first show.
        this.context = context;
        this.containerView = containerView;
        // 加载书架布局
        displayMode = mode;
        // Inflated with a null parent, so the root view has no layout params until the caller adds
        // the view returned by getView to a container.
        rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.bookshelf_grid_layout, null);

        // 初始化视图
        initViews();

    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // 文件夹的panel
        folderPanel = new BookShelfFolderView(context, containerView);
        // The folder panel is added as a full-size child of the root and hidden at once; the
        // folder click handler and refreshContent bring its root view to the front when a folder
        // is opened, so it covers the grid.
        rootLayout.addView(folderPanel.getRootView(), new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        folderPanel.hide();

        // 获取个数
        columnCount = DragGridView.getGridColumnOfBookstore(context);
        // GridView
        gridView = (DragGridView) rootLayout.findViewById(R.id.mDragGridView);
        topPartLayout = (LinearLayout) rootLayout.findViewById(R.id.mTopPartLayout);
        topMainLayout = (RelativeLayout) rootLayout.findViewById(R.id.mTopMainLayout);
        gridLayout = (RelativeLayout) rootLayout.findViewById(R.id.mGridLayout);
        twoLayout = (LinearLayout) rootLayout.findViewById(R.id.mTwoLayout);
        oneImage = (ImageView) rootLayout.findViewById(R.id.mOneImage);
        oneImageLayout = (RelativeLayout) rootLayout.findViewById(R.id.mOneImageLayout);
        leftImageLayout = (RelativeLayout) rootLayout.findViewById(R.id.mLeftImageLayout);
        rightImageLayout = (RelativeLayout) rootLayout.findViewById(R.id.mRightImageLayout);
        gridBackground = rootLayout.findViewById(R.id.mGridBG);
        carrouselParent = (RelativeLayout) rootLayout.findViewById(R.id.mCarrouselLayoutParent);
        externalLinks = (LinearLayout) rootLayout.findViewById(R.id.mExternalLinks);
        // The motto bar is wrapped in an AdvertisementView here; refreshContent calls its
        // loadMotto each time the header mode is shown.
        externalLinksView = new AdvertisementView(context, externalLinks);
    }

    /**
     * 刷新视图
     */
    private void refreshContent() {
        // GridView处理
        if (!headInflated) {
            // headInflated guards this block so the header is added to the grid only on the first
            // refresh; the views found here (headView, transparentLayout, emptyLayout,
            // addBookButton) are kept in fields and reused by every later refresh.
            headInflated = true;
            // 头部
            View headLayout = LayoutInflater.from(context).inflate(R.layout.bookshelf_grid_head, null);
            headView = headLayout.findViewById(R.id.mHeadView);
            transparentLayout = (LinearLayout) headLayout.findViewById(R.id.mTouMingLayout);
            emptyLayout = headLayout.findViewById(R.id.mEmptyLayout);
            // headView starts fully transparent; only its height matters, and that height is set
            // further down from the recently read count and the motto setting to reserve room at
            // the top of the grid.
            headView.setAlpha(0.0f);
            // The header is added with null data and isSelectable false, so taps on the header are
            // not delivered to the grid's item click listener.
            gridView.addHeaderView(headLayout, null, false);
            // 添加图书按钮
            addBookButton = (ImageView) headLayout.findViewById(R.id.mAddBookBtn);
            addBookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics event depends on version status: enterprise builds log the tob
                    // event and all others the toc event. The same split recurs in the drag,
                    // folder and recently read handlers below.
                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                        AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookshelf_addbook1);
                    } else {
                        AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookshelf_addbook1);
                    }
                    // openAddBook does nothing while the shelf is in edit mode.
                    openAddBook();
                }
            });
        }
        // Runs on every refresh so the add button icon follows the current theme style, choosing
        // between the two mipmaps.
        JDThemeStyleUtils.checkImageViewStyle(addBookButton, R.mipmap.bookshelf_add_book, R.mipmap.bookshelf_add_book_blue);
        // Mode 2 (the value of MODE_EDIT) shows the header area; every other mode hides it and
        // gives the grid a small fixed bottom padding.
        if (2 == displayMode) {// 显示头部
            // 加载Motto
            externalLinksView.loadMotto();
            topMainLayout.setVisibility(View.VISIBLE);
            gridLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            transparentLayout.setVisibility(View.VISIBLE);
            // 刷新最近阅读
            refreshRecentlyRead();
            // 是否显示顶部格言
            boolean visible = SharedPreferencesUtils.getInstance().getBoolean(context, "isShowBookShelfTopGeYan", true);
            if (visible) {
                externalLinks.setVisibility(View.VISIBLE);
            } else {
                externalLinks.setVisibility(View.GONE);
            }
            // topHeight is read after refreshRecentlyRead reloaded recentlyReadList, so it must
            // stay below that call. The spacer height depends on whether any recent book exists
            // and whether the motto is visible. For example, with books and the motto on a screen
            // whose getWidthJust is below 1440 the spacer is 270 dp; with books but no motto it is
            // 225 dp; with neither it is 0, leaving the grid flush with the top.
            int topHeight = 0;// 顶部高度
            if (recentlyReadList.size() > 0) {
                if (visible) {
                    if (ScreenUtils.getWidthJust() >= 1440) {
                        if (ScreenUtils.getScreenDensity(context) >= 3) {
                            topHeight = ScreenUtils.dip2px(context, 280);
                        } else {
                            topHeight = ScreenUtils.dip2px(context, 290);
                        }
                    } else {
                        topHeight = ScreenUtils.dip2px(context, 270);
                    }
                } else {
                    topHeight = ScreenUtils.dip2px(context, 225);
                }
            } else {
                if (visible) {
                    topHeight = ScreenUtils.dip2px(context, 45);
                } else {
                    topHeight = 0;
                }
            }
            LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topHeight);
            headView.setLayoutParams(headLayoutParams);
            // Raising topMainLayout puts the recently read area and motto above the grid in
            // drawing order while the transparent spacer scrolls beneath it.
            if (bringTopToFront) {
                topMainLayout.bringToFront();
            }

            // 根据列数和书籍数量设置底部padding
            if (3 == columnCount) {
                // Bottom padding is a fraction of getHeightJust, and a short shelf gets a larger
                // one. For example, with 3 columns, 2 entities and a height of 1920 the padding is
                // (int)(1920 / 1.9) = 1010; with 10 entities it is (int)(1920 / 6.4) = 300.
                // bookShelfEntities must be non-null here, which show sets before this runs.
                if (bookShelfEntities.size() <= 3) {
                    gridView.setPadding(0, 0, 0, (int) (ScreenUtils.getHeightJust() / 1.9f));
                } else {
                    gridView.setPadding(0, 0, 0, (int) (ScreenUtils.getHeightJust() / 6.4f));
                }
            } else {
                // Any column count other than 3 uses a four-entity threshold. For short shelves
                // the divisor also depends on width: 1.6 at 1440 or more, 1.7 at exactly 1080, 2.2
                // otherwise; longer shelves always use 2.7.
                if (bookShelfEntities.size() <= 4) {
                    if (ScreenUtils.getWidthJust() >= 1440) {
                        gridView.setPadding(0, 0, 0, (int) (ScreenUtils.getHeightJust() / 1.6f));
                    } else if (ScreenUtils.getWidthJust() == 1080) {
                        gridView.setPadding(0, 0, 0, (int) (ScreenUtils.getHeightJust() / 1.7f));
                    } else {
                        gridView.setPadding(0, 0, 0, (int) (ScreenUtils.getHeightJust() / 2.2f));
                    }
                } else {
                    gridView.setPadding(0, 0, 0, (int) (ScreenUtils.getHeightJust() / 2.7f));
                }

            }

        } else {// 不显示头部
            // Without the header the grid gets a 20 dp bottom padding, the empty placeholder
            // replaces the transparent spacer, and the grid layout is raised above the hidden top
            // area.
            gridView.setPadding(0, 0, 0, ScreenUtils.dip2px(context, 20));
            emptyLayout.setVisibility(View.VISIBLE);
            transparentLayout.setVisibility(View.GONE);
            topMainLayout.setVisibility(View.GONE);
            gridLayout.bringToFront();

        }
        // 是否需要显示文件夹
        if (folderPanel.isShowing()) {
            // When a folder is open during a refresh, its panel is raised again, because the
            // branches above may have raised topMainLayout or gridLayout over it.
            folderPanel.getRootView().bringToFront();

            // 检测当前文件夹中是否为空
            if (currentFolderId > 0) {
                // currentFolderId stays -1 until a folder is tapped, so this query runs only after
                // a folder was opened. The folder's books are re-read from the database for the
                // logged-in user, and an empty result hides the panel.
                List<BookShelf> bookShelfBookEntities = CommonDaoManager.getBookShelfDaoManage().getBookShelfList(
                    JDReadApplicationLike.getInstance().getLoginUserPin(), currentFolderId);
                if (bookShelfBookEntities.size() <= 0) {
                    // 文件夹为空，直接隐藏
                    folderPanel.hide();
                }
            }
            // The saved folderPosition may not match the new list, so the loop looks up the folder
            // by currentFolderId among type 1 entities and records its current index; if several
            // matched, the last one wins. The panel is then re-shown at that index with the
            // adapter's edit mode, but only when the folder still holds books.
            if (folderPosition >= 0 && folderPosition < bookShelfEntities.size()) {
                BookShelfFolderEntity folderEntity = null;
                for (int i = 0; i < bookShelfEntities.size(); i++) {
                    BookShelfEntity entity = bookShelfEntities.get(i);
                    if (1 == entity.getType() && null != entity.getBookShelfFolderEntity() && currentFolderId == entity.getBookShelfFolderEntity().getFolderId()) {
                        folderEntity = entity.getBookShelfFolderEntity();
                        folderPosition = i;
                    }
                }
                if (null != folderEntity && folderEntity.getBookShelfListBookEntity().size() > 0) {
                    folderPanel.show(false, bookShelfEntities, folderPosition, bookShelfAdapter.getEditMode());
                }

            }

        }

        // 刷新界面
        if (bookShelfAdapter == null) {// 适配器
            // On the first refresh the column count is set and the adapter is created with the
            // current list; later refreshes pass the list through setEntities and notify the
            // adapter instead.
            gridView.setNumColumns(columnCount);
            bookShelfAdapter = new BookShelfGridAdapter(context, this.bookShelfEntities);
            gridView.setAdapter(bookShelfAdapter);
        } else {
            bookShelfAdapter.setEntities(bookShelfEntities);
            bookShelfAdapter.notifyDataSetChanged();
        }
        // The handlers installed below read the bookShelfEntities field when an event arrives, so
        // they act on whatever list the latest show, updateData or updateDownloadState stored.
        gridView.setOnItemDragListener(new DragGridView.OnItemDragListener() {

            @Override
            public void onSwapItem(int fromPosition, int toPosition) {
                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                    AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookshelf_movebook);
                } else {
                    AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookshelf_movebook);
                }
                // A swap moves one entity from fromPosition to toPosition by bubbling it one step
                // at a time. Each step exchanges the neighbours' reorder ids and positions, so the
                // ids keep their order along the list. Trace: a,b,c,d with ids 10,20,30,40,
                // dragging b from 1 to 3. Step i=1 gives a,c,b,d with c=20 and b=30; step i=2
                // gives a,c,d,b with d=30 and b=40. The map ends with c to 20, d to 30 and b to
                // 40, since later puts overwrite earlier ones.
                if (fromPosition >= 0 && toPosition >= 0 && fromPosition <= bookShelfEntities.size() - 1
                    && toPosition <= bookShelfEntities.size() - 1) {
                    String loginUserPin = JDReadApplicationLike.getInstance().getLoginUserPin();
                    BookShelfEntity fromEntity = bookShelfEntities.get(fromPosition);
                    Map<Long, Long> reorderIdMap = new HashMap<>();
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            BookShelfEntity entity1 = bookShelfEntities.get(i);
                            BookShelfEntity entity2 = bookShelfEntities.get(i + 1);
                            long reorderId1 = entity1.getReorderId();
                            long reorderId2 = entity2.getReorderId();
                            // A book (type 0) is keyed by its own id. For a folder (type 1), every
                            // book inside it is keyed instead, so all of its books take the
                            // folder's new reorder id together.
                            if (entity1.getType() == 0) {
                                // 书籍
                                reorderIdMap.put(entity1.getId(), reorderId2);
                            } else if (1 == entity1.getType()) {
                                // 文件夹
                                List<BookShelfBookEntity> bookShelfListBookEntity = entity1.getBookShelfFolderEntity().getBookShelfListBookEntity();
                                for (int j = 0; j < bookShelfListBookEntity.size(); j++) {
                                    reorderIdMap.put(bookShelfListBookEntity.get(j).getId(), reorderId2);
                                }
                            }
                            if (entity2.getType() == 0) {
                                // 书籍
                                reorderIdMap.put(entity2.getId(), reorderId1);
                            } else if (1 == entity2.getType()) {
                                // 文件夹
                                List<BookShelfBookEntity> bookShelfListBookEntity = entity2.getBookShelfFolderEntity().getBookShelfListBookEntity();
                                for (int j = 0; j < bookShelfListBookEntity.size(); j++) {
                                    reorderIdMap.put(bookShelfListBookEntity.get(j).getId(), reorderId1);
                                }
                            }
                            // 交换reorder_id
                            bookShelfEntities.get(i).setReorderId(reorderId2);
                            bookShelfEntities.get(i + 1).setReorderId(reorderId1);
                            // The in-memory ids are exchanged before the elements, so after
                            // Collections.swap each position keeps the id it had: the element now
                            // at i carries the smaller id again.
                            Collections.swap(bookShelfEntities, i, i + 1);
                        }
                    } else if (fromPosition > toPosition) {
                        // Dragging toward the front mirrors the loop above, walking down from
                        // fromPosition. For example, moving d from 3 to 1 in a,b,c,d with ids
                        // 10,20,30,40 yields a,d,b,c with ids 10,20,30,40, and the map holds d to
                        // 20, c to 40 and b to 30.
                        for (int i = fromPosition; i > toPosition; i--) {
                            BookShelfEntity entity1 = bookShelfEntities.get(i);
                            BookShelfEntity entity2 = bookShelfEntities.get(i - 1);
                            long reorderId1 = entity1.getReorderId();
                            long reorderId2 = entity2.getReorderId();
                            if (entity1.getType() == 0) {
                                // 书籍
                                reorderIdMap.put(entity1.getId(), reorderId2);
                            } else if (1 == entity1.getType()) {
                                // 文件夹
                                List<BookShelfBookEntity> bookShelfListBookEntity = entity1.getBookShelfFolderEntity().getBookShelfListBookEntity();
                                for (int j = 0; j < bookShelfListBookEntity.size(); j++) {
                                    reorderIdMap.put(bookShelfListBookEntity.get(j).getId(), reorderId2);
                                }
                            }
                            if (entity2.getType() == 0) {
                                // 书籍
                                reorderIdMap.put(entity2.getId(), reorderId1);
                            } else if (1 == entity2.getType()) {
                                // 文件夹
                                List<BookShelfBookEntity> bookShelfListBookEntity = entity2.getBookShelfFolderEntity().getBookShelfListBookEntity();
                                for (int j = 0; j < bookShelfListBookEntity.size(); j++) {
                                    reorderIdMap.put(bookShelfListBookEntity.get(j).getId(), reorderId1);
                                }
                            }
                            // 交换reorder_id
                            bookShelfEntities.get(i).setReorderId(reorderId2);
                            bookShelfEntities.get(i - 1).setReorderId(reorderId1);
                            Collections.swap(bookShelfEntities, i, i - 1);
                        }

                    }
                    if (reorderIdMap != null) {
                        // All id changes collected by the loop are written in one
                        // updateReorderIdAll call for the logged-in user, so the database receives
                        // only the final id for each book.
                        CommonDaoManager.getBookShelfDaoManage().updateReorderIdAll(loginUserPin, reorderIdMap);
                    }
                    // 最后移动
                    bookShelfEntities.set(toPosition, fromEntity);
                }
            }

            @Override
            public boolean isFolder(int position) {

                // Position is checked against the list bounds; any position outside the list
                // counts as not a folder.
                if (position >= 0 && position < bookShelfEntities.size()) {
                    BookShelfEntity entity = bookShelfEntities.get(position);
                    return (1 == entity.getType()) ? true : false;
                }
                return false;
            }

            @Override
            public void onItemMergeToFolder(int fromPosition, int toPosition) {
                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                    AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookshelf_movebook);
                } else {
                    AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookshelf_movebook);
                }
                if (fromPosition >= 0 && toPosition >= 0 && fromPosition <= bookShelfEntities.size() - 1
                    && toPosition <= bookShelfEntities.size() - 1) {
                    String loginUserPin = JDReadApplicationLike.getInstance().getLoginUserPin();
                    // Dropping a book onto another book creates a new folder for the user, passing
                    // the target's change time as the category id. Both books are then moved into
                    // it, and the dragged book takes the target's reorder id so the two share one
                    // ordering slot. The in-memory list is left as it is; only the listener's
                    // onRefresh call follows.
                    BookShelfEntity fromEntity = bookShelfEntities.get(fromPosition);
                    BookShelfEntity toEntity = bookShelfEntities.get(toPosition);
                    // 新建文件夹
                    long categoryId = toEntity.getChangeTime();
                    long folderId = CommonDaoManager.getFolderDaoManage().createFolder(loginUserPin, categoryId);
                    // 转移进入文件夹
                    CommonDaoManager.getBookShelfDaoManage().moveBookToFloder(loginUserPin, fromEntity.getId(), folderId);
                    CommonDaoManager.getBookShelfDaoManage().moveBookToFloder(loginUserPin, toEntity.getId(), folderId);
                    // reorderId
                    CommonDaoManager.getBookShelfDaoManage().updateReorderId(loginUserPin, fromEntity.getId(), toEntity.getReorderId());
                    if (null != listener) {
                        // 刷新列表
                        listener.onRefresh();
                    }
                    // The adapter's drag position is reset to -1 after a merge whether or not a
                    // listener is set.
                    bookShelfAdapter.setDragPosition(-1);
                }
            }

            @Override
            public void onItemMoveToFolder(int fromPosition, int toPosition) {
                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                    AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookshelf_movebook);
                } else {
                    AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookshelf_movebook);
                }
                if (fromPosition >= 0 && toPosition >= 0 && fromPosition <= bookShelfEntities.size() - 1
                    && toPosition <= bookShelfEntities.size() - 1) {
                    String loginUserPin = JDReadApplicationLike.getInstance().getLoginUserPin();
                    BookShelfEntity fromEntity = bookShelfEntities.get(fromPosition);
                    BookShelfEntity toEntity = bookShelfEntities.get(toPosition);
                    // Moving into an existing folder requires the target to carry a folder entity;
                    // otherwise nothing is written and only the drag position is reset. The book
                    // takes the folder's reorder id first and is then moved into the folder.
                    if (null != toEntity.getBookShelfFolderEntity()) {
                        // 书籍转入文件夹
                        // reorderId
                        CommonDaoManager.getBookShelfDaoManage().updateReorderId(loginUserPin, fromEntity.getId(), toEntity.getReorderId());
                        CommonDaoManager.getBookShelfDaoManage().moveBookToFloder(loginUserPin, fromEntity.getId(),
                            toEntity.getBookShelfFolderEntity().getFolderId());
                        if (null != listener) {
                            // 刷新列表
                            listener.onRefresh();
                        }
                    }
                    bookShelfAdapter.setDragPosition(-1);
                }
            }
        });
        // 长按监听
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean returnValue = false;
                int index = position - columnCount;// 列头占了一行，所以要减去列数
                // For example, with 4 columns, adapter position 6 maps to index 2, while positions
                // 0 to 3 belong to the header row and give a negative index, which is rejected.
                if (index >= 0 && index <= bookShelfEntities.size() - 1) {
                    BookShelfEntity entity = bookShelfEntities.get(index);
                    // Long-pressing a book preselects it, and long-pressing a folder preselects
                    // every book inside it; either way edit mode starts and the listener is told.
                    // Type 2 (the add button) returns true, which consumes the press without
                    // entering edit mode.
                    if (entity.getType() == 0) {
                        bookShelfEntities.get(index).getBookShelfBookEntity().setIsSelected(true);
                        bookShelfAdapter.setEntities(bookShelfEntities);
                    } else if (1 == entity.getType()) {
                        // 如果是文件夹，则全选其中item
                        int size = bookShelfEntities.get(index).getBookShelfFolderEntity().getBookShelfListBookEntity().size();// 文件夹内item个数
                        for (int i = 0; i < size; i++) {
                            bookShelfEntities.get(index).getBookShelfFolderEntity().getBookShelfListBookEntity().get(i).setIsSelected(true);
                        }
                        bookShelfAdapter.setEntities(bookShelfEntities);
                    } else if (2 == entity.getType()) {
                        // 添加按钮直接返回
                        return true;
                    }
                    // 开启编辑模式
                    setEditMode(true);

                    // 编辑模式监听
                    if (null != listener) {
                        listener.onEditModeStarted();
                    }
                    returnValue = true;
                }
                // false is returned only for indices outside the list, so such a press is not
                // consumed.
                return returnValue;
            }
        });
        // 点击监听
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                int index = position - columnCount;// 列头占了一行，所以要减去列数
                if (index >= 0 && index < bookShelfEntities.size()) {
                    BookShelfEntity entity = bookShelfEntities.get(index);
                    if (entity.getType() == 0) {
                        // In edit mode a tap toggles the book's selection and redraws the grid;
                        // outside edit mode it opens the book through BookShelfItemAction, passing
                        // the tapped view.
                        if (bookShelfAdapter.getEditMode()) {
                            bookShelfEntities.get(index).getBookShelfBookEntity().setIsSelected(!entity.getBookShelfBookEntity().getIsSelected());
                            bookShelfAdapter.setEntities(bookShelfEntities);
                            bookShelfAdapter.notifyDataSetChanged();
                            // 编辑模式监听
                            if (null != listener) {
                                // The listener receives the inverse of the new selection state:
                                // true after a book is deselected, false after one is selected.
                                listener.onSelectionChanged(entity.getBookShelfBookEntity().getIsSelected() ? false : true);
                            }
                        } else {
                            // 非编辑模式，则开启图书
                            final BookShelfBookEntity bookShelfBookEntity = bookShelfEntities.get(index).getBookShelfBookEntity();
                            BookShelfItemAction.openBook(context, bookShelfBookEntity, view, false);
                        }
                    } else if (1 == entity.getType()) {
                        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                            AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookshelf_filefolder);
                        } else {
                            AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookshelf_filefolder);
                        }
                        // 显示文件夹
                        folderPosition = index;
                        // Opening a folder records both its index and its folder id;
                        // refreshContent uses the id to find the folder again, and updateData
                        // re-shows it at folderPosition.
                        currentFolderId = bookShelfEntities.get(index).getBookShelfFolderEntity().getFolderId();
                        folderPanel.getRootView().bringToFront();
                        // The folder panel is shown with the grid's current edit mode flag, and
                        // the listener is told that no selection is active.
                        folderPanel.show(false, bookShelfEntities, index, bookShelfAdapter.getEditMode());
                        if (null != listener) {
                            listener.onSelectionChanged(false);
                        }
                    } else {
                        // Any type other than 0 or 1, such as the add button's type 2, opens the
                        // add-book screen.
                        openAddBook();
                    }
                }

            }

        });
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the grid clears scrollAnimating, so the next executeAnimation call
                // may start a new snap instead of only rescaling the header. Returning false
                // leaves the touch to the grid's normal handling.
                scrollAnimating = false;
                return false;
            }
        });

        // 文件夹点击监听
        folderPanel.setListener(new BookShelfFolderView.FolderListener() {
            @Override
            public void onEditStarted() {
                // Starting edit from inside a folder puts the whole shelf adapter into edit mode
                // as well.
                setEditMode(true);
                // 编辑模式监听
                if (null != listener) {
                    listener.onEditModeStarted();
                }
            }

            @Override
            public void onSelectionChanged(boolean isChanged) {
                // This callback and onFolderHidden call the listener without a null check, so
                // setListener must have been called before a folder can report changes.
                listener.onSelectionChanged(isChanged);
            }

            @Override
            public void onFolderHidden() {
                // Closing a folder rebinds the grid adapter to the current list and reports an
                // empty selection.
                bookShelfAdapter.setEntities(bookShelfEntities);
                bookShelfAdapter.notifyDataSetChanged();
                listener.onSelectionChanged(false);
            }

            @Override
            public void onDownloadSucceeded() {
                if (null != listener) {
                    // 刷新界面
                    listener.onRefresh();
                }
            }
        });
    }

    /**
     * 刷新界面
     */
    public void notifyChanged() {
        // downloadCallback calls this on a successful download; without a listener the call has no
        // effect.
        if (null != listener) {
            listener.onRefresh();
        }
    }

    /**
     * 执行快速滚动
     * 
     * @param top
     * @param velocity
     */
    private void executeAnimation(boolean top, float velocity) {
        JDLog.f("TTTTTTTT===executAnimation=====11111==");
        // Snapping and header scaling happen only on page index 0, and not for upward flings
        // faster than -6000.
        if (this.pageIndex == 0 && !(velocity < -6000)) {
            headView.getLocationInWindow(headLocation);
            // Both calls write into headLocation, and the second overwrites the first, so the
            // branches below use the header's on-screen y coordinate in headLocation[1].
            headView.getLocationOnScreen(headLocation);
            JDLog.f("TTTTTTTT===executAnimation=====222== " + headLocation[1] + " ===== " + ScreenUtils.dip2px(context, 220) + " ===== ");
            JDLog.f("TTTTTTTT===executAnimation=====3333==");
            // 当显示书架的时候才进行快速滚动
            if (!scrollAnimating) {
                int offset = 0;
                scrollAnimating = true;
                int duration = 200;
                // move is the snap distance in dp when recent books exist; screens with
                // getWidthJust of 1440 or more use 313 dp at density 3 or above and 323 dp below
                // that.
                int move = 303;
                if (ScreenUtils.getWidthJust() >= 1440) {
                    if (ScreenUtils.getScreenDensity(context) >= 3) {// 2k手机3k
                        move = 313;
                    } else {
                        move = 323;
                    }
                }
                // Velocity picks the direction: 2000 or more scrolls down to reveal the top area,
                // -2000 or less scrolls up to hide it, and between them the header's y decides.
                // Example with recent books: y = -100 px on a density-3 screen where move is 303
                // dp (about 909 px) lies between 0 and -909, so the offset becomes about -909 px.
                if (velocity >= 2000) {
                    // 快速下滑,则显示最近阅读
                    if (!hasRecentlyRead) {
                        offset = ScreenUtils.dip2px(context, 33);
                    } else {
                        offset = ScreenUtils.dip2px(context, move);
                        duration = 300;
                    }
                } else if (velocity <= -2000) {
                    // 快速上滑,则隐藏最近阅读
                    if (!hasRecentlyRead) {
                        offset = -ScreenUtils.dip2px(context, 78);
                    } else {
                        offset = -ScreenUtils.dip2px(context, move);
                        duration = 300;
                    }
                } else {
                    // Without recent books the distances are small: y above 40 dp snaps to a 33 dp
                    // offset, y below -40 dp leaves offset 0 so no snap happens, and anything in
                    // between snaps to -78 dp.
                    if (!hasRecentlyRead) {
                        // 慢滑
                        if (headLocation[1] > ScreenUtils.dip2px(context, 40)) {
                            offset = ScreenUtils.dip2px(context, 33);
                        } else if (headLocation[1] < -ScreenUtils.dip2px(context, 40)) {
                            offset = 0;
                        } else {
                            // 否则隐藏最近阅读
                            offset = -ScreenUtils.dip2px(context, 78);
                        }
                    } else {
                        duration = 300;
                        // With recent books, a y of exactly 0, or one at or below -move dp, leaves
                        // offset 0, so no scroll is posted.
                        if (headLocation[1] > 0) {
                            offset = ScreenUtils.dip2px(context, move);
                        } else if (headLocation[1] < 0 && headLocation[1] > -ScreenUtils.dip2px(context, move)) {
                            // 向上则隐藏最近阅读
                            offset = -ScreenUtils.dip2px(context, move);
                        }
                    }
                }
                // The scroll is posted 100 ms later, and the header scale is reset to 1 after the
                // animation's duration, so a partly shrunk top area returns to full size once the
                // snap settles. The one-millisecond animators act as an immediate set of scaleX
                // and scaleY.
                if (offset != 0) {
                    final int dis = offset;
                    final int time = duration;
                    gridView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gridView.smoothScrollToPositionFromTop(0, dis, time);
                        }
                    }, 100);
                    gridView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ObjectAnimator.ofFloat(topPartLayout, "scaleX", headScale, 1).setDuration(1).start();
                            ObjectAnimator.ofFloat(topPartLayout, "scaleY", headScale, 1).setDuration(1).start();
                            headScale = 1.0f;
                        }
                    }, duration);
                }
            } else {
                // 缩放
                int limit = ScreenUtils.dip2px(context, 43);// 限制位置
                // While a snap is already running, the header shrinks instead: scale = 1 - (status
                // bar + 50 dp - y) / scrollRange * 0.3. Example: status bar 72 px, 50 dp = 150 px,
                // y = 22 px and scrollRange 795 px give 1 - 200 / 795 * 0.3, about 0.925. Values
                // above 0.98 become 1, the scale only decreases here, and nothing changes once y
                // is at or below -43 dp.
                if (headLocation[1] > -limit) {
                    float temp = 1.0f - (float) (ScreenUtils.getStatusHeight(context) + ScreenUtils.dip2px(context, 50) - headLocation[1]) / (float) (scrollRange) * 0.3f;
                    if (temp > 0.98) {
                        temp = 1;
                    }
                    if (temp < headScale) {
                        ObjectAnimator.ofFloat(topPartLayout, "scaleX", temp, headScale).setDuration(1).start();
                        ObjectAnimator.ofFloat(topPartLayout, "scaleY", temp, headScale).setDuration(1).start();
                        headScale = temp;
                    }
                }
            }
        }

    }

    /**
     * 调整最近阅读的显示顺序，如5本时为：0 2 3 4 1
     */
    private List<RecentlyReadEntity> reorderRecentlyRead(List<RecentlyReadEntity> originList) {
        // Rearranges three to five entries so the first stays first and the second moves to the
        // end: A B C D E becomes A C D E B, and A B C becomes A C B. Any other size, including 0,
        // copies the entries in order. A new list is always returned and the input is left
        // unchanged.
        List<RecentlyReadEntity> entities = new ArrayList<>();
        switch (originList.size()) {
            case 5:
                entities.add(originList.get(0));
                entities.add(originList.get(2));
                entities.add(originList.get(3));
                entities.add(originList.get(4));
                entities.add(originList.get(1));
                break;
            case 4:
                entities.add(originList.get(0));
                entities.add(originList.get(2));
                entities.add(originList.get(3));
                entities.add(originList.get(1));
                break;
            case 3:
                entities.add(originList.get(0));
                entities.add(originList.get(2));
                entities.add(originList.get(1));
                break;
            default:
                entities.addAll(originList);
        }
        return entities;
    }

    /**
     * 初始化轮播控件
     */
    private void initCarrousel() {
        // Each call discards the previous carousel and inflates a fresh one, so
        // refreshRecentlyRead's addView calls start from an empty carousel. Its height is 240 dp,
        // or 260 dp when getWidthJust is 1440 or more and density is below 3; it has 15 dp margins
        // on every side and is centred in its parent.
        carrouselParent.removeAllViews();
        carrouselLayout = (CarrouselLayout) View.inflate(context, R.layout.carrousel_layout, null);
        int margins = ScreenUtils.dip2px(context, 15);
        int height = 0;
        if (ScreenUtils.getWidthJust() >= 1440) {
            if (ScreenUtils.getScreenDensity(context) >= 3) {// 2k手机3k
                height = ScreenUtils.dip2px(context, 240);
            } else {
                height = ScreenUtils.dip2px(context, 260);
            }
        } else {
            height = ScreenUtils.dip2px(context, 240);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        params.setMargins(margins, margins, margins, margins);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        carrouselParent.addView(carrouselLayout, params);
    }

    /**
     * 刷新最近阅读
     */
    private void refreshRecentlyRead() {
        initCarrousel();
        // The carousel asks this callback whether the shelf is in edit mode; before the adapter
        // exists it reports false.
        carrouselLayout.setICheckStatusListener(new CarrouselLayout.ICheckStatusListener() {

            @Override
            public boolean getIsSelected() {
                return (bookShelfAdapter != null) ? bookShelfAdapter.getEditMode() : false;
            }
        });

        screenWidth = (int) ScreenUtils.getWidthJust();

        String loginUserPin = JDReadApplicationLike.getInstance().getLoginUserPin();
        // The list is reloaded for the logged-in user on every refresh and kept in
        // recentlyReadList, which refreshContent reads afterwards to size the header.
        recentlyReadList = DataManager.getInstance().getRecentlyReadList(context, loginUserPin);

        // 强制恢复顺序
        recentlyReadList = reorderRecentlyRead(recentlyReadList);

        // size chooses the layout: three or more books use the carousel, two use the side-by-side
        // pair, one uses the single cover, and zero hides the recently read area entirely.
        int size = recentlyReadList.size();
        int interval = ScreenUtils.dip2px(context, 15);
        // 轮播图显示的高度
        int showHeightCarrousel = 0;
        if (ScreenUtils.getWidthJust() >= 1440) {
            if (ScreenUtils.getScreenDensity(context) >= 3) {// 2k手机3k
                showHeightCarrousel = ScreenUtils.dip2px(context, 240);
            } else {
                showHeightCarrousel = ScreenUtils.dip2px(context, 260);
            }
        } else {
            showHeightCarrousel = ScreenUtils.dip2px(context, 240);
        }
        // The recently read container gets the same height as the carousel parent, whichever of
        // the three layouts is used.
        RelativeLayout rl_recently_read = (RelativeLayout) rootLayout.findViewById(R.id.mRecentlyReadLayout);
        rl_recently_read.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, showHeightCarrousel));
        rl_recently_read.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams paramsParent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, showHeightCarrousel);
        carrouselParent.setLayoutParams(paramsParent);
        if (size >= 3) {
            twoLayout.setVisibility(View.GONE);
            oneImageLayout.setVisibility(View.GONE);
            carrouselParent.setVisibility(View.VISIBLE);
            // The carousel does not auto-rotate. The first radius, width * 18 / 100, is replaced
            // in every branch by one scaled with the count. Example at a width of 1080: three
            // books give radius 199.8 and distance 999; four give 259.2 and 899.64; five or more
            // give 299.16 and 599.4.
            carrouselLayout.setR(screenWidth * 18 / 100).setAutoRotation(false).setAutoRotationTime(1500);
            if (size == 3) {
                carrouselLayout.setR(screenWidth * 0.185f);
                carrouselLayout.setDistance(screenWidth * 0.925f);
            } else if (size == 4) {
                carrouselLayout.setR(screenWidth * 0.240f);
                carrouselLayout.setDistance(screenWidth * 0.833f);
            } else if (size > 4) {
                carrouselLayout.setR(screenWidth * 0.277f);
                carrouselLayout.setDistance(screenWidth * 0.555f);
            }
            for (int i = 0; i < size; i++) {
                // 设置图片view
                View recentlyReadItem = View.inflate(context, R.layout.recently_read_item, null);
                RelativeLayout rl = (RelativeLayout) recentlyReadItem.findViewById(R.id.mMainLayout);
                ImageView imageView = (ImageView) recentlyReadItem.findViewById(R.id.mBookCover);
                final RecentlyReadEntity recentlyReadEntity1 = recentlyReadList.get(i);
                // Each carousel item is 37% of the screen width with a 1.335 aspect ratio, and the
                // cover inside is inset by right and bottom margins scaled from a 300 by 400
                // reference. Example at width 1080: the item is 399 by 532, margin_right is
                // (int)(8 * 399 / 300.0) = 10, margin_bottom is (int)(532 * 9 / 400.0) = 11, so
                // the cover is 389 by 521.
                int itemWidth = (int) (ScreenUtils.getWidthJust(context) * 0.37);
                int itemHeight = (int) (itemWidth * 1.335f);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                rl.setLayoutParams(params);

                int margin_right = (int) (8.0f * (itemWidth / 300.0f));
                int margin_bottom = (int) (itemHeight * 9 / 400.0f);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    itemWidth - margin_right,
                    itemHeight - margin_bottom);
                params2.setMargins(0, 0, margin_right, margin_bottom);
                imageView.setLayoutParams(params2);
                // loadCover falls back to a generated local cover when the entity has no cover
                // URL.
                loadCover(imageView, recentlyReadEntity1);
                carrouselLayout.addView(recentlyReadItem);
                // Each click listener holds its own entity, so the reordering done by
                // reorderRecentlyRead cannot mismatch a cover and its book.
                imageView.setOnClickListener(new RecentlyReadClickListener(recentlyReadList.get(i)));
            }
        } else {
            if (size == 2) {
                twoLayout.setVisibility(View.VISIBLE);
                oneImageLayout.setVisibility(View.GONE);
                carrouselParent.setVisibility(View.GONE);
                final ImageView leftImage = (ImageView) rootLayout.findViewById(R.id.mLeftImage);
                final ImageView rightImage = (ImageView) rootLayout.findViewById(R.id.mRightImage);
                // For two books, coverHeight becomes the layout width and coverWidth, 1.332 times
                // it, becomes the height. Example: if dip2px gives 394, the left layout is 394 by
                // 524, margin_right1 is (int)(8 * 394 / 300.0) = 10, margin_bottom1 is (int)(524 *
                // 9 / 400.0) = 11, and the left cover is 384 by 513.
                int coverHeight = ScreenUtils.dip2px(context, 131.3f);
                int coverWidth = (int) (coverHeight * 1.332f);
                int margin_right1 = (int) (8.0f * (coverHeight / 300.0f));
                int margin_bottom1 = (int) (coverWidth * 9 / 400.0f);
                int coverHeight_real = (coverHeight - margin_right1);
                int coverWidth_real = (coverWidth - margin_bottom1);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(coverHeight, coverWidth);
                params.gravity = Gravity.CENTER;
                leftImageLayout.setLayoutParams(params);
                // The right book is drawn at 90% of the left one's size and shifted left by
                // margin_right1 through a negative margin.
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int) (coverHeight * 0.9), (int) (coverWidth * 0.9));
                params2.gravity = Gravity.CENTER;
                params2.setMargins(-margin_right1, 0, 0, 0);
                rightImageLayout.setLayoutParams(params2);

                RelativeLayout.LayoutParams paramsLeftImage = new RelativeLayout.LayoutParams(coverHeight_real,
                    coverWidth_real);
                paramsLeftImage.setMargins(0, 0, margin_right1, margin_bottom1);
                leftImage.setLayoutParams(paramsLeftImage);

                RelativeLayout.LayoutParams paramsRightImage = new RelativeLayout.LayoutParams(
                    (int) (coverHeight_real * 0.9), (int) (coverWidth_real * 0.9));
                paramsRightImage.setMargins(0, 0, margin_right1, margin_bottom1);
                rightImage.setLayoutParams(paramsRightImage);

                final String leftUrl = recentlyReadList.get(0).getEbookCover();
                final String rightUrl = recentlyReadList.get(1).getEbookCover();
                // These covers load by URL through ImageConfigUtils, without the generated-cover
                // fallback that loadCover gives carousel items.
                ImageConfigUtils.loadImage(context, leftImage, leftUrl);
                ImageConfigUtils.loadImage(context, rightImage, rightUrl);
                leftImage.setOnClickListener(new RecentlyReadClickListener(recentlyReadList.get(0)));
                rightImage.setOnClickListener(new RecentlyReadClickListener(recentlyReadList.get(1)));
            } else if (size == 1) {
                twoLayout.setVisibility(View.GONE);
                oneImageLayout.setVisibility(View.VISIBLE);
                carrouselParent.setVisibility(View.GONE);

                // The single cover uses the same size arithmetic as the two-book case and is
                // centred in its parent.
                int coverHeight = ScreenUtils.dip2px(context, 131.3f);
                int coverWidth = (int) (coverHeight * 1.332f);
                int margin_right1 = (int) (8.0f * (coverHeight / 300.0f));
                int margin_bottom1 = (int) (coverWidth * 9 / 400.0f);
                int coverHeight_real = (coverHeight - margin_right1);
                int coverWidth_real = (coverWidth - margin_bottom1);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    coverHeight, coverWidth);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                oneImageLayout.setLayoutParams(params);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(coverHeight_real, coverWidth_real);
                params2.setMargins(0, 0, margin_right1, margin_bottom1);
                oneImage.setLayoutParams(params2);

                final String url = recentlyReadList.get(0).getEbookCover();
                ImageConfigUtils.loadImage(context, oneImage, url);
                oneImage.setOnClickListener(new RecentlyReadClickListener(recentlyReadList.get(0)));
            } else {
                // With no recent books the whole recently read area is hidden; hasRecentlyRead and
                // scrollRange below are still set for the header logic.
                rl_recently_read.setVisibility(View.GONE);
            }

        }
        // scrollRange is the divisor in executeAnimation's header-scale formula: 265 dp with
        // recent books and the motto shown, 220 dp with books only, 45 dp with the motto alone,
        // and 0 when neither is present.
        boolean visible = SharedPreferencesUtils.getInstance().getBoolean(context, "isShowBookShelfTopGeYan", true);
        if (visible) {
            externalLinks.setVisibility(View.VISIBLE);
            if (size > 0) {
                hasRecentlyRead = true;
                scrollRange = ScreenUtils.dip2px(context, 265);
            } else {
                hasRecentlyRead = false;
                scrollRange = ScreenUtils.dip2px(context, 45);
            }

        } else {
            externalLinks.setVisibility(View.GONE);
            if (size > 0) {
                hasRecentlyRead = true;
                scrollRange = ScreenUtils.dip2px(context, 220);
            } else {
                hasRecentlyRead = false;
                scrollRange = ScreenUtils.dip2px(context, 0);
            }
        }
        // A pivot at the top centre makes header scaling shrink toward the top edge, evenly on
        // both sides.
        topPartLayout.setPivotX(screenWidth / 2);
        topPartLayout.setPivotY(0);
    }

    /**
     * 打开图书
     * 
     * @param entity
     *            被点击的图书实体
     * @param view
     *            图书封面布局view
     */
    private void openRecentlyRead(final RecentlyReadEntity entity, View view) {
        // 非编辑模式、已下载且文件状态不为1时才打开
        if (!bookShelfAdapter.getEditMode() && (5 == entity.getDownloadState()) && (1 != entity.getFileState())) {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookshelf_recentread);
            } else {
                AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookshelf_recentread);
            }
            // Books open only while a BookShelfFragment instance exists. The context is cast to
            // Activity, so the panel must be built with an Activity context. getEbookType must be
            // non-null because equals is called on it, and types other than ebook and document are
            // ignored.
            if (BookShelfFragment.getInstance() != null) {
                if (entity.getEbookType().equals("ebook")) {
                    OpenBookHelper.openEBook((Activity) context, new OpenBookInfo(entity.getEbookId()), view);

                } else if (entity.getEbookType().equals("document")) {
                    OpenBookHelper.openDocument((Activity) context, new OpenBookInfo(entity.getDocumentId()), view);

                }
            }
        }
    }

    /**
     * 获取View对象
     * 
     * @return RelativeLayout根布局
     */
    public View getView() {
        return this.rootLayout;
    }

    /**
     * 显示书架
     * 
     * @param mode
     * @param entities
     */
    public void show(int mode, List<BookShelfEntity> entities) {
        // The list must be stored before refreshContent, which sizes the padding and reads the
        // list from its handlers; the drag grid gets the same list afterwards.
        this.rootLayout.setVisibility(View.VISIBLE);
        this.bookShelfEntities = entities;
        displayMode = mode;
        refreshContent();
        if (gridView != null) {
            gridView.setDataList(this.bookShelfEntities);
        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        this.rootLayout.setVisibility(View.GONE);
    }

    /**
     * 设置监听
     * 
     * @param listener
     */
    public void setListener(BookShelfGridListener listener) {
        // The same listener is handed to the drag grid, so the grid's search layout and this panel
        // report to one place.
        this.listener = listener;
        setSearchLayoutListener(this.listener);
    }

    /**
     * 设置搜索布局监听，交给dragGridView处理
     * 
     * @param listener
     */
    public void setSearchLayoutListener(BookShelfGridListener listener) {
        if (gridView != null) {
            gridView.setSearchLayoutListener(listener);
        }
    }

    /**
     * 设置编辑模式
     * 
     * @param editMode
     */
    public void setEditMode(boolean editMode) {
        // Only the adapter holds edit state; the panel keeps no flag of its own.
        this.bookShelfAdapter.setEditMode(editMode);
    }

    /**
     * 书架Panel监听
     * 
     */
    public interface BookShelfGridListener {
        /**
         * 进入编辑模式
         */
        void onEditModeStarted();

        void onSelectionStateChanged(boolean isSelected);

        /**
         * 刷新数据并通知UI
         */
        void onRefresh();

        /**
         * 当选中项发生变化时调用
         * 
         * @param isSelected
         */
        void onSelectionChanged(boolean isSelected);
    }

    /**
     * 更新数据
     * 
     * @param entities
     */
    public void updateData(List<BookShelfEntity> entities) {
        // Unlike show, this does not run refreshContent, so the header size and padding stay as
        // they were. While a folder is open, only the folder panel is refreshed at the saved
        // folderPosition, and the grid adapter keeps its previous entities until the next refresh.
        this.bookShelfEntities = entities;
        if (gridView != null) {
            gridView.setDataList(this.bookShelfEntities);
        }
        // 如果当前正在显示文件夹，则刷新文件夹中的内容
        if (folderPanel.isShowing()) {
            folderPanel.show(false, this.bookShelfEntities, folderPosition, bookShelfAdapter.getEditMode());
        } else {
            bookShelfAdapter.setEntities(this.bookShelfEntities);
            bookShelfAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取书架文件夹的Panel
     * 
     * @return
     */
    public BookShelfFolderView getFolderPanel() {
        return this.folderPanel;
    }

    /**
     * 打开添加图书界面
     */
    private void openAddBook() {
        if (!isEditing()) {
            Intent intent = new Intent(context, AddBookActivity.class);
            // 类型选中“本地”
            intent.putExtra("type", 1);
            context.startActivity(intent);
        }
    }

    /**
     * 加载封面
     * 
     * @param imageView
     * @param recentlyReadEntity
     */
    private void loadCover(ImageView imageView, RecentlyReadEntity recentlyReadEntity) {
        // TextUtils.isEmpty treats both null and empty as missing; in that case a cover is
        // generated locally from the book name and loaded from file, otherwise the cover URL is
        // loaded together with the name.
        if (TextUtils.isEmpty(recentlyReadEntity.getEbookCover())) {
            String str = LocalBookUtils.generateBookCover(recentlyReadEntity.getEbookName());
            ImageLoader.loadFile(imageView, new File(str), CommonImageConfig.getDefaultBookDisplayOptions(), null);
        } else {
            ImageLoader.loadBookCover(recentlyReadEntity.getEbookName(), recentlyReadEntity.getEbookCover(), imageView);
        }
    }

    /**
     * 更新下载状态
     * 
     * @param entities
     */
    public void updateDownloadState(List<BookShelfEntity> entities, int position) {
        this.bookShelfEntities = entities;
        if (gridView != null) {
            gridView.setDataList(this.bookShelfEntities);
        }
        // position indexes the new list directly, with no header offset, and must lie within it;
        // entries without a book entity are skipped.
        BookShelfBookEntity bookShelfBookEntity = this.bookShelfEntities.get(position).getBookShelfBookEntity();
        if (null != bookShelfBookEntity) {
            // The grid item is found by its tag: the ebook id, or the document id when the ebook
            // id is 0 or less. If no view carries that tag, nothing is changed.
            String tag = "" + bookShelfBookEntity.getEbookId();
            if (bookShelfBookEntity.getEbookId() <= 0) {
                tag = "" + bookShelfBookEntity.getDocumentId();
            }
            // 图书封面Tag,用于改变下载状态
            View itemView = gridView.findViewWithTag(tag);
            if (null != itemView) {
                // 更新布局以及状态
                RelativeLayout updateLayout = (RelativeLayout) itemView.findViewById(R.id.mEbookUpdateLayout);
                DownLoadingView downloadingView = (DownLoadingView) itemView.findViewById(R.id.mDownLoadingView);
                TextView readProgressView = (TextView) itemView.findViewById(R.id.mReadProgress);
                // Both the update layout and the downloading view must exist in the item;
                // otherwise the item is left untouched.
                if (null != updateLayout && null != downloadingView) {
                    if (5 == bookShelfBookEntity.getDownloadState()) {
                        if (2 == bookShelfBookEntity.getFileState() || 1 == bookShelfBookEntity.getFileState()) {
                            // 待更新
                            updateLayout.setVisibility(View.VISIBLE);
                            downloadingView.setDownloadStatus(DownLoadingView.Status.update, 0);
                        } else {
                            updateLayout.setVisibility(View.GONE);
                        }
                        // 已下载完可读
                        readProgressView.setText(context.getResources().getString(R.string.status_noread));
                    } else if (1 == bookShelfBookEntity.getDownloadState() || 2 == bookShelfBookEntity.getDownloadState() || 3 == bookShelfBookEntity.getDownloadState()
                        || 4 == bookShelfBookEntity.getDownloadState()) {// 下载中
                        updateLayout.setVisibility(View.VISIBLE);
                        // Progress is a percentage of ebookSize; for example, 512 of 2048 gives
                        // 25. A size of 0 or less leaves it at 0 rather than dividing by it.
                        int progress = 0;
                        if (bookShelfBookEntity.getEbookSize() > 0) {
                            progress = (int) ((bookShelfBookEntity.getDownloadProgress() * 100 / bookShelfBookEntity.getEbookSize()) * 1.0);

                        }

                        downloadingView.setDownloadStatus(DownLoadingView.Status.downloading, progress);
                        switch (bookShelfBookEntity.getDownloadState()) {
                        case 1:// 等待中
                            readProgressView.setText(context.getResources().getString(R.string.status_waiting));
                            break;
                        case 2:// 获取书籍路径中
                        case 3:
                            // 准备下载中
                            readProgressView.setText(context.getResources().getString(R.string.status_preparing));
                            break;
                        default:// 下载中
                            readProgressView.setText(context.getResources().getString(R.string.status_downloading));
                            break;
                        }
                    } else if (6 == bookShelfBookEntity.getDownloadState()) {// 下载暂停
                        updateLayout.setVisibility(View.VISIBLE);
                        int progress = 0;
                        if (bookShelfBookEntity.getEbookSize() > 0) {
                            progress = (int) ((bookShelfBookEntity.getDownloadProgress() * 100 / bookShelfBookEntity.getEbookSize()) * 1.0);
                        }
                        // 暂停下载状态
                        downloadingView.setDownloadStatus(DownLoadingView.Status.pause, progress);
                        // 显示暂停状态
                        readProgressView.setText(context.getResources().getString(R.string.status_paused));
                    } else {
                        // 未下载
                        downloadingView.setDownloadStatus(DownLoadingView.Status.nodownload, 0);
                        updateLayout.setVisibility(View.VISIBLE);
                    }

                    // State 7 falls into the not-downloaded branch above, which sets the icon;
                    // this check then replaces the label with the download error text.
                    if (7 == bookShelfBookEntity.getDownloadState()) {
                        // 下载失败
                        readProgressView.setText(context.getResources().getString(R.string.status_download_error));
                    }
                }
            }
        }
    }

    /**
     * 判断书架是否处于编辑模式
     * 
     * @return true代表处于编辑模式
     */
    public boolean isEditing() {
        // Delegates to the adapter, so it needs the first show to have created it; openAddBook
        // relies on this check.
        return bookShelfAdapter.getEditMode();
    }

    /**
     * 解除监听
     */
    public void releaseCallbacks() {
        // The grid starts a drag from a long press; a pending one is dropped here.
        gridView.cancelLongPress();
    }

    /**
     * 最近阅读点击监听
     * 
     */
    class RecentlyReadClickListener implements View.OnClickListener {
        private RecentlyReadEntity entity = null;

        public RecentlyReadClickListener(RecentlyReadEntity entity) {
            super();
            this.entity = entity;
        }

        @Override
        public void onClick(View view) {
            // A tap is ignored while the carousel is visible and scrolling, so ending a swipe on a
            // cover does not open the book.
            if (!(carrouselLayout.getVisibility() == View.VISIBLE && carrouselLayout.isScrolling)) {
                // 打开图书
                openRecentlyRead(this.entity, view);
            }
        }
    }

    /**
     * 下载监听
     */
    DownloadResponseListener downloadCallback = new DownloadResponseListener() {
        // On a successful download the panel asks its listener to refresh; failures are ignored.
        @Override
        public void requestDownloadSuccessed(InterfOnDownloadResponseParameters parameters) {
            // 刷新主界面
            notifyChanged();
        }

        @Override
        public void requestDownloadFailed(InterfOnDownloadResponseParameters parameters) {
        }
    };
}
