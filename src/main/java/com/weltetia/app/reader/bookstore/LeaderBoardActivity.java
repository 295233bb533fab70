/*
 * Builds a ranking screen as a vertical stack of horizontally scrolling book rows, loading one
 * module at a time through a HomePresenter. reloadData puts the empty layout into its loading
 * state, clears rows and requests home data. showMainTheme keeps the module list and requests the
 * first module's detail. Each showChildModule appends a row, advances moduleIndex and requests the
 * next, so moduleIndex and moduleEntities are shared state that must be reset together before a
 * reload. A row's more icon or scrolling to its end opens BookListActivity, and a book item opens
 * BookDetailActivity.
 */
package com.weltetia.app.reader.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookstore.presenter.HomePresenter;
import com.weltetia.app.reader.bookstore.presenter.HomePresenterImpl;
import com.weltetia.app.reader.bookstore.view.StoreModuleView;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule.ModuleBookChild;
import com.weltetia.app.reader.entity.bookstore.MainThemeModule;
import com.weltetia.app.reader.entity.bookstore.ModuleEntity;
import com.weltetia.app.reader.entity.bookstore.RecommendBook;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.view.TobReadingRoomHorizontalScrollView;
import com.weltetia.app.reader.view.TobReadingRoomHorizontalScrollView.OnToRightListener;
import com.weltetia.app.reader.view.bookshelf.DragGridView;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;

import java.util.List;

public class LeaderBoardActivity extends BaseActivityWithTopBar implements
        StoreModuleView {
    private LinearLayout leaderLayout;
    private EmptyLayout emptyLayout;
    private HomePresenter presenter;
    private ModuleBookChild moduleBookChild;
    private LinearLayout bannerLayout;
    private ImageView leftBanner;
    private ImageView rightBanner;
    private int moduleIndex = 0;
    private List<ModuleEntity> moduleEntities;
    /**
     * Every click handler here checks this interval gate first, so rapid repeated taps start at
     * most one activity.
     */
    ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.
                onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);
        Intent intent = getIntent();
        // The presenter and views are only set up when an intent is present; otherwise the user
        // sees a failure toast and the screen closes.
        if (intent != null) {
            moduleBookChild = (ModuleBookChild) intent.getSerializableExtra("module");
            presenter = new HomePresenterImpl(this);
            bindViews();
            reloadData();
        } else {
            ToastUtil.showToast(this, getString(R.string.load_data_fail));
            finish();
        }
    }

    private void bindViews() {
    	bannerLayout = (LinearLayout) findViewById(R.id.banner_ll);
        leftBanner = (ImageView) findViewById(R.id.left_banner);
        rightBanner = (ImageView) findViewById(R.id.right_banner);
        leaderLayout = (LinearLayout) findViewById(R.id.leader_ll);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        getTopBarView().setTitle(getString(R.string.ranking));
        // The two banners split the row width left after the banner padding and the cutview
        // separator. Each height is width * 72 / 161, e.g. width 322 gives 144.
        int width = (int) (ScreenUtils.getWidthJust(this) - bannerLayout.getPaddingRight() - bannerLayout.getPaddingLeft()
                - findViewById(R.id.cutview).getLayoutParams().width) / 2;
        leftBanner.setLayoutParams(new LinearLayout.LayoutParams(width, width * 72 / 161));
        rightBanner.setLayoutParams(new LinearLayout.LayoutParams(width, width * 72 / 161));
    }

    public void reloadData() {
        // Removing the previously added rows keeps a reload from duplicating them.
        emptyLayout.setErrorType(2);
        leaderLayout.removeAllViews();
        presenter.loadHomeData();
    }

    @Override
    public synchronized void showMainTheme(MainThemeModule mainThemeModule) {
        // A null theme sets error type 3, while a theme with no modules goes to showEmpty, which
        // also installs the retry handler. getModules is assumed non-null here.
        if(mainThemeModule == null){
            emptyLayout.setErrorType(3);
        } else{
            moduleEntities = mainThemeModule.getModules();
            if (moduleEntities.size() > 0)
                presenter.loadModuleDetail(moduleEntities.get(0));
            else
                showEmpty();
        }
    }

    @Override
    public void showChildModule(BookStoreChildModule module) {
        if (module != null)
            addModuleView(module);
        // The index advances even when the module is null, so a missing module is skipped rather
        // than stopping the chain. With three modules, the replies move the index to 1, 2 and 3,
        // and the third sets error type 4.
        moduleIndex++;
        if (moduleIndex < moduleEntities.size())
            presenter.loadModuleDetail(moduleEntities.get(moduleIndex));
        else
            emptyLayout.setErrorType(4);
    }

    private synchronized void addModuleView(BookStoreChildModule module) {
        // A row is added only for a non-empty book list. This local moduleBookChild shadows the
        // field and is the one captured by the listeners below.
        List<RecommendBook> list = module.getResultList();
        final ModuleBookChild moduleBookChild = module.getModuleBookChild();
        if (null != list && list.size() > 0) {
            View moduleView = LayoutInflater.from(this).inflate(R.layout.item_book_slide_layout, null);
            ImageView moduleIv = (ImageView) moduleView.findViewById(R.id.module_icon);
            TextView showTitleTv = (TextView) moduleView.findViewById(R.id.module_title);
            ImageView moduleMoreIv = (ImageView) moduleView.findViewById(R.id.module_more);
            LinearLayout bookLayout = (LinearLayout) moduleView.findViewById(R.id.module_book_ll);
            TobReadingRoomHorizontalScrollView scrollLl = (TobReadingRoomHorizontalScrollView) moduleView.findViewById(R.id.module_scroll);
            if (!TextUtils.isEmpty(moduleBookChild.picAddressAll))
                ImageLoader.loadImage(moduleIv, moduleBookChild.picAddressAll,
                        ImageLoader.defConfig, null);
            if (!TextUtils.isEmpty(moduleBookChild.showName))
                showTitleTv.setText(moduleBookChild.showName);
            JDThemeStyleUtils.checkImageViewStyle(moduleIv);
            moduleMoreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ( (clickChecker.checkPassedClickInterval())) {
                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                        AppStatisticsManager.onEvent(LeaderBoardActivity.this, R.string.sta_tob_event_bookstore_paihang_detail);
                    } else {
                        AppStatisticsManager.onEvent(LeaderBoardActivity.this, R.string.sta_toc_event_bookstore_paihang_detail);
                    }
                    Intent intent = new Intent(LeaderBoardActivity.this, BookListActivity.class);
                    // The list type is computed at click time from the stored module list, so it
                    // reflects whatever moduleEntities holds then.
                    moduleBookChild.ftype = mapModuleType(moduleBookChild.fid);
                    intent.putExtra("module", moduleBookChild);
                    
                    startActivity(intent);
                }
                }
            });
            int column = DragGridView.getGridColumnOfBookstore(this);
            // Each book cell is the screen width less 10dp and 25dp, divided by the column count.
            // E.g. a 1080px screen at density 3 gives (1080 - 30 - 75) / 3 = 325.
            int realWidth = (int) (ScreenUtils.getWidthJust(this) - ScreenUtils.dip2px(this, 10) - ScreenUtils.dip2px(this, 25)) / column;
            for (int i = 0; i < list.size(); i++) {
                RecommendBook recommendBook = list.get(i);
                addBookView(moduleBookChild, recommendBook, realWidth, bookLayout);
                // The more view and the scroll-to-end listener are added only at the last item,
                // and only when the list has at least five books (i >= 4 at the last index). With
                // exactly five, they are added at i = 4.
                if (i >= 4 && i == list.size() - 1) {
                    addMoreView(realWidth, bookLayout);
                    scrollLl.setOnToRightListener(new OnToRightListener() {
                        @Override
                        public void onToRight() {
                            if ( (clickChecker.checkPassedClickInterval())) {
                            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                                AppStatisticsManager.onEvent(LeaderBoardActivity.this, R.string.sta_tob_event_bookstore_paihang_detail);
                            } else {
                                AppStatisticsManager.onEvent(LeaderBoardActivity.this, R.string.sta_toc_event_bookstore_paihang_detail);
                            }
                            Intent intent = new Intent(LeaderBoardActivity.this, BookListActivity.class);
                            moduleBookChild.ftype = mapModuleType(moduleBookChild.fid);
                            intent.putExtra("module", moduleBookChild);
                            
                            startActivity(intent);
                        }
                        }
                    });
                }
            }
            leaderLayout.addView(moduleView);
        }
    }

    private void addMoreView(int realWidth, LinearLayout bookLayout) {
        View moreView = LayoutInflater.from(this).inflate(R.layout.tob_book_more, null);
        // The more view's height follows the cover aspect: (realWidth - 40) * 4 / 3, so 325 gives
        // 285 * 4 / 3 = 380.
        int height = realWidth - 40;
        height = height * 4 / 3;
        RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        moreView.setLayoutParams(moreParams);
        moreView.setPadding(ScreenUtils.dip2px(this, 4), ScreenUtils.dip2px(this, 4), 0, ScreenUtils.dip2px(this, 16));
        bookLayout.addView(moreView);
    }

    private void addBookView(final ModuleBookChild moduleBookChild, RecommendBook book, int realWidth, LinearLayout bookLayout) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_bookstore_special, null);
        ImageView coverImage = (ImageView) view.findViewById(R.id.book_cover);
        TextView titleTv = (TextView) view.findViewById(R.id.book_name);
        TextView authorTv = (TextView) view.findViewById(R.id.book_author);

        LinearLayout priceLayout = (LinearLayout) view.findViewById(R.id.book_price_ll);
        RelativeLayout coverLayout = (RelativeLayout) view.findViewById(R.id.book_cover_layout);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        viewParams.width = realWidth;

        view.setLayoutParams(viewParams);

        // The cover takes the cell width minus the view padding, then shrinks by a right gap of
        // width/300*8. Its height is 4/3 of its width, and a bottom strip is 9/400 of that height.
        // E.g. width 325 with no padding: gap 8, cover 317 x 422, strip 9, so the cover layout is
        // 325 x 431 with padding 8 right and 9 bottom.
        int coverWidth = realWidth - view.getPaddingRight() - view.getPaddingLeft();
        int rightPadding = (int) (coverWidth / 300f * 8);
        coverWidth = coverWidth - rightPadding;
        int coverHeight = coverWidth * 4 / 3;
        int playHeight = (int) (coverHeight * 9 / 400f);
        coverLayout.setLayoutParams(new RelativeLayout.LayoutParams(realWidth - view.getPaddingRight() - view.getPaddingLeft(),
                coverHeight + playHeight));
        coverLayout.setPadding(0, 0, rightPadding, playHeight);

        coverImage.setLayoutParams(new RelativeLayout.LayoutParams(coverWidth,
                coverHeight));

        if (!TextUtils.isEmpty(book.name)) {
            titleTv.setText(book.name);
        }

        if (!TextUtils.isEmpty(book.getNewImageUrl())) {
            ImageLoader.loadImage(coverImage, book.getNewImageUrl(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
        }

        // The literal string "null" is treated like a missing author and shown as unknown.
        if (TextUtils.isEmpty(book.author) || "null".equals(book.author)) {
            authorTv.setText(getResources().getString(R.string.author_unknown));
        } else {
            authorTv.setText(book.author);
        }
        authorTv.setVisibility(View.VISIBLE);
        priceLayout.setVisibility(View.GONE);
        // The book is stored as the view's tag so the click handler reads it back from the clicked
        // view.
        view.setTag(book);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( (clickChecker.checkPassedClickInterval())) {
                RecommendBook book = (RecommendBook) v.getTag();
                if (book != null) {
                    Intent intent = new Intent(LeaderBoardActivity.this, BookDetailActivity.class);
                    // A positive ebookId is preferred as the detail id; otherwise bookId is sent
                    // under the same key.
                    if (book.ebookId > 0) {
                        intent.putExtra("bookId", book.ebookId);
                    } else {
                        intent.putExtra("bookId", book.bookId);
                    }
                    // The module id and name are sent only when a module is present.
                    if (moduleBookChild != null) {
                        intent.putExtra("moduleId", String.valueOf(moduleBookChild.id));
                        intent.putExtra("moduleName", moduleBookChild.showName);
                    }
                    
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_in,0);
                }
            }
            }
        });
        bookLayout.addView(view);
    }

    @Override
    public void showEmpty() {
        // Retry resets moduleIndex to 0 before reloading; otherwise showChildModule would resume
        // from the old index and skip modules.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( (clickChecker.checkPassedClickInterval())) {
                moduleIndex = 0;
                reloadData();
                }
            }
        });
        emptyLayout.setErrorType(1);
    }
    
    // Maps the type of the module with the given id to the list type passed on to BookListActivity
    private int mapModuleType(int fid){
    	// With no module list loaded, the function returns -1 without searching.
    	if (moduleEntities == null || moduleEntities.size() == 0) return -1;
    	
    	int ftype = -1;
    	// The first non-null entity whose id equals fid decides the type; if none matches, ftype
    	// stays -1.
    	for (ModuleEntity entity : moduleEntities) {
			if (entity != null 
					&& entity.getId() == fid) {
				ftype = entity.getModuleType();
				break;
			}
		}
    	
    	// Module types 1, 2, 3, 4, 5, 9 and 11 map to list type 1, and 6, 7 and 10 map to 2. E.g.
    	// a matched entity of type 9 returns 1.
    	if (ftype == 1 
    			|| ftype == 5
    			|| ftype == 9
    			|| ftype == 11
    			|| ftype == 4
    			|| ftype == 2
    			|| ftype == 3) {
    		return 1;
    	} else if (ftype == 10
    			|| ftype == 6
    			|| ftype == 7) {
    		return 2;
    	}
    	
    	// Any other type, including the no-match -1, returns -1.
    	return -1;
    }
}
