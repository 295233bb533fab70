/*
 * Builds a discovery screen: a pull-to-refresh list whose header holds a horizontal article strip,
 * one square post and the newest friend-circle entry, and whose rows are past topics loaded page
 * by page. Requests go out through the presenter created in bindViews. Answers come back through
 * the FindView callbacks showAsk, showSquare, showTimeLine and showPastSubject, each of which
 * first stops any spinner and then fills or hides its own section. When no user is logged in,
 * loadData skips the square and time-line requests and replays JSON that those callbacks saved
 * earlier under a key built from LoginUser.getpin(). EventBus events, registered in
 * onActivityCreated, reload data, refresh the avatar and set or clear a badge on the friend-circle
 * title.
 */
package com.weltetia.app.reader.find.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.ActivityStackManager;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.bookstore.TopicDetailActivity;
import com.weltetia.app.reader.entity.find.BookAsk;
import com.weltetia.app.reader.entity.find.Entity;
import com.weltetia.app.reader.entity.find.PastSubjectEntity;
import com.weltetia.app.reader.find.FriendCircleMainActivity;
import com.weltetia.app.reader.find.friend_circle.model.TimeLineModel;
import com.weltetia.app.reader.find.main.presenter.FindPresenter;
import com.weltetia.app.reader.find.main.presenter.FindPresenterImpl;
import com.weltetia.app.reader.find.main.view.FindView;
import com.weltetia.app.reader.find.square.entity.SquareEntity;
import com.weltetia.app.reader.find.util.FindListener;
import com.weltetia.app.reader.personcenter.PersonCenterEvent;
import com.weltetia.app.reader.utils.CacheManager;
import com.weltetia.app.reader.view.xlistview.XListView;
import com.weltetia.app.reader.webview.WebViewActivity;
import com.weltetia.sdk.jdreader.common.base.base.CommonFragment;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;
import com.weltetia.sdk.jdreader.common.base.view.RoundNetworkImageView;
import com.weltetia.sdk.jdreader.common.entity.Notification;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.ClearNotificationMessageEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.LoginSuccessEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UnreadNotificationEvent;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpdateUserAvatarEvent;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.common.utils.BadgeViewManager;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the presenter's view and as the click listener for both avatar views. It also receives
 * article taps from FindAwhileAdapter through FindListener. Its onRefresh and onLoadMore are
 * reused by the swipe layout's listeners.
 */
public class FindFragment extends CommonFragment implements android.view.View.OnClickListener, FindView, FindListener,
        XListView.IXListViewListener {

    /**
     * This is a shared instance. A count above zero shows the friend-circle badge, and
     * clearMessageBadge sets the count back to zero.
     */
    public static Notification notification = Notification.getInstance();
    private EmptyLayout emptyLayout;
    private RecyclerView bookRecyclerView;
    private FindAwhileAdapter articleAdapter;
    /**
     * showAsk replaces this with each non-empty response, and onBookAskClick indexes it by strip
     * position, so it must stay the list held by the current FindAwhileAdapter.
     */
    private List<BookAsk.ArticleListBean> articleList = new ArrayList<>();
    private ImageView squareBookCover;
    private TextView squareText, recommendText, commentText;
    private RelativeLayout squareContentLayout;
    private RoundNetworkImageView friendUserImage;
    private RatingBar ratingBar;
    private ImageView friendBookCover;
    private RoundNetworkImageView avatarView;
    private TextView friendUserName;
    private TextView friendContent;
    private RelativeLayout friendCircleLayout;

    private FindPresenter presenter;
    private ListView listView;
    protected SwipeToLoadLayout swipeLayout;
    /**
     * This is only a key suffix; the full key is pin + "_" + suffix, so each pin has its own
     * cached square.
     */
    public static final String squareCacheKey = "square_cache_key";
    /**
     * This suffix is combined with the pin in the same way as the square key.
     */
    public static final String friendCircleCacheKey = "friend_circle_cache_key";
    private ImageView defaultAvatar;

    protected OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData();
        }
    };

    /**
     * The same list object is handed to PastSubjectAdapter. It is only cleared and appended to,
     * never reassigned, so the adapter sees every change once notified.
     */
    private List<PastSubjectEntity.ListBean> pastSubjects = new ArrayList<>();
    private PastSubjectAdapter pastSubjectAdapter;
    /**
     * Holds the last page of past topics requested: 0 before any load, and 1 after loadData.
     */
    private int pageIndex = 0;
    private int loadedCount = 0;
    View squareTitleLayout, friendCircleTitleLayout, pianKeTitleLayout, subjectTitleLayout;
    private View friendCircleTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent, so the root's layout params are not taken from
        // the container.
        View view = inflater.inflate(R.layout.fragment_find, null);
        // initView also starts the first load, so requests are in flight before the view is
        // returned.
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The check matters because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // This page start is matched by the start and end calls in onHiddenChanged.
        AppStatisticsManager.onPageStart(getActivity(), R.string.sta_toc_find);
    }

    private void initView(View view) {
        bindViews(view);
        // This must follow bindViews: the listeners attach to fields that bindViews assigns, and
        // calling it earlier would fail on null views.
        setClickListeners();
    }

    private void bindViews(View view) {
        // The presenter is created first because loadData, called near the end of this method,
        // uses it right away.
        presenter = new FindPresenterImpl(this);
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        avatarView = (RoundNetworkImageView) view.findViewById(R.id.mPersonCenterBtn);
        defaultAvatar = (ImageView) view.findViewById(R.id.default_avar);
        defaultAvatar.setOnClickListener(this);
        // Load-more stays off until showPastSubject sees that the total exceeds the topics already
        // loaded.
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                FindFragment.this.onLoadMore();
            }
        });
        listView = (ListView) view.findViewById(R.id.swipe_target);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.find_headerview, null);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        pastSubjectAdapter = new PastSubjectAdapter(getActivity(), pastSubjects);
        listView.setAdapter(pastSubjectAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header rows. With one header, tapping the first topic gives
                // 1, which becomes index 0. Tapping the header gives 0, which becomes -1 and is
                // rejected by the check below.
                position = position - listView.getHeaderViewsCount();
                if (pastSubjects != null && pastSubjects.size() >= position &&
                        position >= 0) {
                    Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                    // The tapped topic's id and display name are passed as extras.
                    intent.putExtra("subjectId", pastSubjects.get(position).getId());
                    intent.putExtra("showName", pastSubjects.get(position).getShowName());
                    getActivity().startActivity(intent);
                }
            }
        });

        bookRecyclerView = (RecyclerView) headerView.findViewById(R.id.pianke_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The article strip scrolls horizontally and places a divider between items.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bookRecyclerView.setLayoutManager(linearLayoutManager);
        bookRecyclerView.setItemAnimator(new DefaultItemAnimator());
        bookRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL));
        squareBookCover = (ImageView) headerView.findViewById(R.id.book_cover);
        squareText = (TextView) headerView.findViewById(R.id.content);
        recommendText = (TextView) headerView.findViewById(R.id.recommendText);
        commentText = (TextView) headerView.findViewById(R.id.commentText);
        squareContentLayout = (RelativeLayout) headerView.findViewById(R.id.square_content);
        friendBookCover = (ImageView) headerView.findViewById(R.id.friend_book_cover);
        friendContent = (TextView) headerView.findViewById(R.id.friend_content);
        friendUserImage = (RoundNetworkImageView) headerView.findViewById(R.id.user_image);
        friendUserName = (TextView) headerView.findViewById(R.id.name);
        ratingBar = (RatingBar) headerView.findViewById(R.id.rating);
        friendCircleLayout = (RelativeLayout) headerView.findViewById(R.id.friend_circle_layout);
        friendCircleTitle = headerView.findViewById(R.id.frind_circle_title);
        squareTitleLayout = headerView.findViewById(R.id.square_title_layout);
        friendCircleTitleLayout = headerView.findViewById(R.id.frind_circle_title_layout);
        pianKeTitleLayout = headerView.findViewById(R.id.pianke_title_layout);
        subjectTitleLayout = headerView.findViewById(R.id.subject_title_layout);

        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying sets error type 2 first. If the device is offline it switches to type 1
                // and stops; otherwise it keeps type 2 and reloads.
                emptyLayout.setErrorType(2);
                if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                    emptyLayout.setErrorType(1);
                    return;
                }
                emptyLayout.setErrorType(2);
                loadData();
            }
        });

        // When the fragment starts offline, nothing is loaded, not even the cached square or time
        // line, until the user taps the retry layout.
        if (!NetWorkUtils.isNetworkConnected(getActivity())) {
            emptyLayout.setErrorType(1);
        } else {
            emptyLayout.setErrorType(2);
            loadData();
        }
        // This first sets the avatar from the saved URL. The offline branch below may then replace
        // it with a local file.
        refreshAvatar();
        // When the device is online, the URL-based avatar from refreshAvatar is kept.
        if (NetWorkUtils.isNetworkConnected(JDReadApplicationLike.getInstance().getApplication())) {
            return;
        }
        // Offline: show the locally stored avatar file if there is one
        LoginUser instanceByFullSetting = LoginUser.getInstance();
        // A stored path is needed, and login state must be non-zero. If the file is missing, the
        // avatar set by refreshAvatar stays.
        if (instanceByFullSetting != null && LoginUser.sLoginState != 0 && !UiStaticMethod.isNullString(instanceByFullSetting.usercover)) {
            File file = new File(instanceByFullSetting.usercover);
            if (file.exists()) {
                ImageLoader.loadFile(avatarView, file, CommonImageConfig.getDefaultAvatarDisplayOptions(), null);
                avatarView.setVisibility(View.VISIBLE);
                defaultAvatar.setVisibility(View.GONE);
            }
        }
    }

    private void loadData() {
        // Clearing resets paging. The adapter shares this list and is notified of the clear at
        // once.
        pastSubjects.clear();
        pastSubjectAdapter.notifyDataSetChanged();
        // After the reset, the pre-increment requests page 1 and leaves pageIndex at 1, which
        // onLoadMore then builds on.
        pageIndex = 0;
        // The requests are fired together, so their answers can arrive in any order. That is why
        // the show methods count loaded sections instead of assuming an order.
        presenter.loadAsk();
        presenter.loadPastSubject(++pageIndex);
        // Only logged-in users fetch the square and time line from the network. Others get what
        // the last session cached for the current pin.
        if (LoginUser.isLogin()) {
            presenter.loadSquare();
            presenter.loadTimeLine(getActivity());
        } else {
            String squareCache = CacheManager.readString(getActivity(), LoginUser.getpin() + "_" + squareCacheKey);
            // With no cache entry, showSquare(null) hides the square section.
            if (squareCache != null) {
                showSquare(GsonUtils.fromJson(squareCache, SquareEntity.class));
            } else {
                showSquare(null);
            }
            String friendCircleCache = CacheManager.readString(getActivity(), LoginUser.getpin() + "_" + friendCircleCacheKey);
            if (friendCircleCache != null) {
                TimeLineModel timeLineModel = new TimeLineModel();
                // The cached JSON is parsed into a fresh model, which is then passed to
                // showTimeLine just as a network answer would be.
                timeLineModel.parse(10, friendCircleCache, 0, null, true);
                showTimeLine(timeLineModel);
            } else {
                // With no cache entry, showTimeLine(null) hides the friend-circle section.
                showTimeLine(null);
            }
        }
    }

    private void setClickListeners() {
        avatarView.setOnClickListener(this);

        // The square's title and content both open FriendCircleMainActivity on tab 0; the
        // friend-circle title and content open it on tab 1.
        squareContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FriendCircleMainActivity.class);
                intent.putExtra("tabIndex", 0);
                getActivity().startActivity(intent);
            }
        });
        squareTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FriendCircleMainActivity.class);
                intent.putExtra("tabIndex", 0);
                getActivity().startActivity(intent);
            }
        });
        friendCircleTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FriendCircleMainActivity.class);
                intent.putExtra("tabIndex", 1);
                getActivity().startActivity(intent);
            }
        });
        friendCircleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FriendCircleMainActivity.class);
                intent.putExtra("tabIndex", 1);
                getActivity().startActivity(intent);
            }
        });
        // The article section title opens a web page. onBookAskClick sends the same extras plus a
        // category id.
        pianKeTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("UrlKey", URLText.url("http://api.reader.example/bookAsk/bookAsk_getAskbooklistInit.action"));
                intent.putExtra("PopKey", true);
                intent.putExtra("TitleKey", "片刻");
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void showAsk(BookAsk ask) {
        stopLoading();
        if (ask != null) {
            // loadedCount is never reset, so it counts successful sections since the fragment was
            // created, not since the last refresh. The status layer over the list hides once the
            // square or the friend circle comes as the second section or later, or once this or the
            // past topics comes as the fourth: in whatever order the four answers come, one of them
            // hides it.
            loadedCount++;
            if (loadedCount >= 4) {
                emptyLayout.setErrorType(4);
            }
            if (ask.getArticleList() != null && ask.getArticleList().size() > 0) {
                bookRecyclerView.setVisibility(View.VISIBLE);
                articleList = ask.getArticleList();
                // A new adapter is built for each response instead of refreshing the old one, so
                // the click listener must be set again each time.
                articleAdapter = new FindAwhileAdapter(getActivity(), articleList);
                bookRecyclerView.setAdapter(articleAdapter);
                articleAdapter.setFindListener(this);
                articleAdapter.notifyDataSetChanged();
            }
        } else {
            bookRecyclerView.setVisibility(View.GONE);
            emptyLayout.setErrorType(4);
        }
    }

    @Override
    public void showSquare(SquareEntity entity) {
        stopLoading();
        if (entity != null) {
            loadedCount++;
            if (loadedCount >= 2) {
                emptyLayout.setErrorType(4);
            }
            // The entity is saved under the current pin, so the next logged-out load can replay
            // it.
            CacheManager.saveString(getActivity(), GsonUtils.toJson(entity),
                    LoginUser.getpin() + "_" + squareCacheKey);
            squareContentLayout.setVisibility(View.VISIBLE);
            // When the entity has no book info, the cover is left as it was.
            if (entity.mBookInfoEntity != null) {
                ImageLoader.loadImage(squareBookCover, entity.mBookInfoEntity.imageUrl, CommonImageConfig
                        .getDefaultBookDisplayOptions(), null);
            }
            squareText.setText(entity.content);
            recommendText.setText(entity.recommendsCount + "人已赞");
            commentText.setText(entity.commentCount + "人已评论");
        } else {
            squareContentLayout.setVisibility(View.GONE);
            emptyLayout.setErrorType(4);
        }
    }

    @Override
    public void showTimeLine(TimeLineModel timeLineModel) {
        stopLoading();
        if (timeLineModel != null) {
            loadedCount++;
            if (loadedCount >= 2) {
                emptyLayout.setErrorType(4);
            }
            CacheManager.saveString(getActivity(), timeLineModel.getJsonString(),
                    LoginUser.getpin() + "_" + friendCircleCacheKey);
            friendCircleLayout.setVisibility(View.VISIBLE);
            if (timeLineModel.getLength() <= 0) {
                emptyLayout.setErrorType(4);
                return;
            }
            // The entity comes from index 0; the length check above ensures there is at least one.
            Entity entity = timeLineModel.getEntityAt(0);
            String imageUrl = null;
            // The cover is chosen in this order: the entity's own book cover, then the cover of
            // the book in the nested entity, then a cover generated from the document title. If
            // none applies, the cover view is hidden.
            if (entity.getBook() != null && !TextUtils.isEmpty(entity.getBook().cover)) {
                imageUrl = entity.getBook().cover;
            } else if (entity.getRenderBody() != null && entity.getRenderBody().hasEntity() && entity.getRenderBody().getEntity().getBook() != null) {
                imageUrl = entity.getRenderBody().getEntity().getBook().getCover();
            }
            if (!UiStaticMethod.isNullString(imageUrl)) {
                friendBookCover.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(friendBookCover, imageUrl,
                        CommonImageConfig.getDefaultBookDisplayOptions(), null);
            } else {
                if (entity.getRenderBody() != null && entity.getRenderBody().getDocument() != null && !UiStaticMethod.isNullString(entity.getRenderBody().getDocument().getTitle())) {
                    // The cover is generated from the title as a file path and is then loaded as a
                    // local file.
                    String imageFile = LocalBookUtils.generateBookCover(entity.getRenderBody().getDocument().getTitle().toString());
                    friendBookCover.setVisibility(View.VISIBLE);
                    ImageLoader.loadFile(friendBookCover, new File(imageFile), CommonImageConfig.getDefaultBookDisplayOptions(), null);
                } else {
                    friendBookCover.setVisibility(View.GONE);
                }
            }

            // Name and avatar are only written when non-empty, so otherwise the values from an
            // earlier answer remain.
            if (entity.getUser() != null) {
                if (!TextUtils.isEmpty(entity.getUser().getAvatar())) {
                    ImageLoader.loadImage(friendUserImage, entity.getUser().getAvatar(),
                            CommonImageConfig.getDefaultAvatarDisplayOptions(), null);
                }
                if (!TextUtils.isEmpty(entity.getUser().getName())) {
                    friendUserName.setText(entity.getUser().getName());
                }
            }
            String typeString = "";
            // The render type picks a text prefix. A Note with content and one without get
            // different labels, and a BookComment with a non-zero, non-NaN rating gets a different
            // label from one without. Other types get no prefix.
            switch (entity.getRenderType()) {
                case UserTweet:
                    ratingBar.setVisibility(View.GONE);
                    typeString = "说说 | ";
                    break;
                case Note:
                    ratingBar.setVisibility(View.GONE);
                    if (entity.getRenderBody().getContent() != null && !entity.getRenderBody().getContent().equals("")) {
                        typeString = "笔记 | ";
                    } else {
                        typeString = "划线 | ";
                    }
                    break;
                case BookComment:
                    if (!Double.isNaN(entity.getRenderBody().getRating()) && entity.getRenderBody().getRating() != 0) {
                        typeString = "书评 | ";
                    } else {
                        typeString = "分享 | ";
                    }
                    break;
                case EntityComment:
                    typeString = "回复 | ";
                    break;
                default:
                    break;
            }
            // This block sets the rating bar's visibility last, so it overrides what the switch
            // set. For example, a UserTweet whose body rating is 4.0 is hidden by the switch but
            // shown here. If the body has no usable rating, the nested book's star is tried, and
            // failing that the bar is hidden.
            double rating = entity.getRenderBody().getRating();
            if (!Double.isNaN(rating)&& rating != 0) {
                ratingBar.setVisibility(View.VISIBLE);
                // The double is turned into a float through its string form; for example 4.5
                // becomes "4.5", then 4.5f.
                ratingBar.setRating(Float.valueOf(entity.getRenderBody().getRating() + ""));
            } else if (entity.getRenderBody().hasEntity() && entity.getRenderBody().getEntity().getBook() != null &&
                    !Double.isNaN(entity.getRenderBody().getEntity().getBook().getStar()) && entity.getRenderBody().getEntity().getBook().getStar() != 0) {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(Float.valueOf(entity.getRenderBody().getEntity().getBook().getStar() + ""));
            } else {
                ratingBar.setVisibility(View.GONE);
            }
            if (entity.getRenderBody() != null) {
                String content = "";
                // Content is preferred over the quote. If both are empty, the text is an empty
                // string without the type prefix.
                if (!UiStaticMethod.isNullString(entity.getRenderBody().getContent())) {
                    content = typeString + entity.getRenderBody().getContent();
                } else if (!UiStaticMethod.isNullString(entity.getRenderBody().getQuote())) {
                    content = typeString + entity.getRenderBody().getQuote();
                }

                // For a reply that has a nested entity and user, a second line is added holding
                // "@", the nested user's name, and the nested entity's content. When the name is
                // empty, jd_user_name is used instead.
                if(entity.getRenderType().equals(Entity.RenderType.EntityComment) && entity.getRenderBody().hasEntity()
                        && entity.getRenderBody().getEntity().getUser() != null){
                    String commentContent = entity.getRenderBody().getEntity().getRenderBody().getContent();
                    String commentName = entity.getRenderBody().getEntity().getUser().getName();
                    if(UiStaticMethod.isNullString(commentName)){
                        commentName = entity.getRenderBody().getEntity().getUser().getJd_user_name();
                    }
                    content = content + "\n@" + commentName + "：" + commentContent;
                }

                UiStaticMethod.setTextString(friendContent, content);
            }
            // A pending count shows the badge here, but nothing in this method clears it.
            if (notification.getNormalCount() > 0) {
                showMessageBadge();
            }
        } else {
            friendCircleLayout.setVisibility(View.GONE);
            emptyLayout.setErrorType(4);
        }
    }

    @Override
    public void showPastSubject(PastSubjectEntity entity) {
        stopLoading();
        if (pastSubjects == null || entity == null) {
            emptyLayout.setErrorType(4);
            return;
        }
        loadedCount++;
        if (loadedCount >= 4) {
            emptyLayout.setErrorType(4);
        }
        if (entity.getList() != null && entity.getList().size() > 0) {
            // The new page is appended to the list the adapter shares, so each load-more extends
            // the rows and a refresh starts from the cleared list.
            pastSubjects.addAll(entity.getList());
            pastSubjectAdapter.notifyDataSetChanged();
        }
        // Load-more stays enabled while the server total exceeds the topics held. For example,
        // with a total of 25 and pages of 10, it stays on at 10 and 20 and turns off at 25.
        if (entity.getTotal() <= pastSubjects.size()) {
            swipeLayout.setLoadMoreEnabled(false);
        } else {
            swipeLayout.setLoadMoreEnabled(true);
        }


    }

    @Override
    public void onBookAskClick(View view, int position) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("UrlKey", URLText.url("http://api.reader.example/bookAsk/bookAsk_getAskbooklistInit.action"));
        intent.putExtra("PopKey", true);
        intent.putExtra("TitleKey", "片刻");
        intent.putExtra("BookAskCatagoryId", articleList.get(position).getCate_id());
        getActivity().startActivity(intent);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the request. loadData asks for page 1, so the first
        // load-more asks for page 2.
        pageIndex++;
        presenter.loadPastSubject(pageIndex);
    }

    /**
     * Every show method calls this, whether its answer was empty or not, so any reply ends both
     * the refresh and load-more spinners.
     */
    private void stopLoading() {
        stopRefresh();
        if (swipeLayout != null && swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
        }
    }

    private void refreshAvatar() {
        // A logged-in user gets the avatar loaded from the URL stored under user_header_url. The
        // avatarView check makes this do nothing before bindViews has run.
        if (JDReadApplicationLike.getInstance().isLogin()) {
            if (avatarView != null) {
                defaultAvatar.setVisibility(View.GONE);
                avatarView.setVisibility(View.VISIBLE);
                String imageUrl = SharedPreferencesUtils.getInstance().getString(JDReadApplicationLike.getInstance().getApplication(), "user_header_url");
                ImageLoader.loadImage(avatarView, imageUrl, CommonImageConfig.getDefaultAvatarDisplayOptions(), null);
            }
        } else {
            showDefaultAvatar();
        }
    }

    /**
     * Swaps in the placeholder avatar and applies the current theme style to it. It does nothing
     * before the views are bound.
     */
    private void showDefaultAvatar() {
        if (avatarView != null) {
            defaultAvatar.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            JDThemeStyleUtils.checkImageViewStyle(defaultAvatar);
        }
    }

    @Override
    @Subscribe
    public void onEventMainThread(BaseEvent baseEvent) {
        if (baseEvent instanceof UnreadNotificationEvent) {
            if (notification.getNormalCount() > 0) {
                showMessageBadge();
            }
        }
        else if (baseEvent instanceof LoginSuccessEvent) {
            // After login, loadData fetches the square and time line from the network instead of
            // reading the cache.
            loadData();

        } else if (baseEvent instanceof ClearNotificationMessageEvent) {
            String type = ((ClearNotificationMessageEvent) baseEvent).type;
            // Only a clear request whose type is "find" removes this screen's badge.
            if (!TextUtils.isEmpty(type) && type.equals("find")) {
                clearMessageBadge();
            }

        } else if (baseEvent instanceof UpdateUserAvatarEvent) {

            refreshAvatar();

        } else if (baseEvent instanceof PersonCenterEvent) {

            // PersonCenterEvent falls back to the placeholder avatar without checking login state.
            showDefaultAvatar();

        }
    }

    public void showMessageBadge() {
        BadgeViewManager.notifyMessageSmall(friendCircleTitle);
    }


    public void clearMessageBadge() {
        // Clearing also asks the main activity, if it is alive, to refresh its own unread badge.
        // It then zeroes the shared count, so later UnreadNotificationEvents show no badge until
        // the count rises again.
        BadgeViewManager.clearMsg(friendCircleTitle);
        if (ActivityStackManager.getInstance().getMainActivity() != null && !ActivityStackManager.getInstance().getMainActivity().isFinishing()) {
            ActivityStackManager.getInstance().getMainActivity().refreshUnreadBadge();
        }
        notification.setNormalCount(0); // 消息数也清零
    }

    /**
     * Renders each past topic as a single image row. It reads whatever list it was given, which
     * here is the fragment's pastSubjects.
     */
    public class PastSubjectAdapter extends BaseAdapter {

        private Context context;
        private List<PastSubjectEntity.ListBean> items;
        private LayoutInflater inflater;

        public PastSubjectAdapter(Context context, List<PastSubjectEntity.ListBean> items) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list is treated as having no rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id, so ids are not stable across a refresh.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder;
            // New rows are inflated and tagged with a holder, and recycled rows reuse the holder,
            // so findViewById runs once per row view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.find_pastsubject_item, null);
                viewHolder = new ViewHolder2();
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }
            PastSubjectEntity.ListBean data = items.get(position);
            // With no picture address the image is cleared, so a recycled row does not keep its
            // previous image.
            if (!TextUtils.isEmpty(data.getPicAddressAll())) {
                ImageLoader.loadImage(viewHolder.image, data.getPicAddressAll(), null, null);

            } else {
                viewHolder.image.setImageDrawable(null);
            }
            return convertView;
        }

        class ViewHolder2 {
            ImageView image;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mPersonCenterBtn:
            case R.id.default_avar:
                if(mContext instanceof LauncherActivity) {
                    LauncherActivity mainActivity = (LauncherActivity) mContext;
                    mainActivity.setDragEnabled(false);
                    mainActivity.openDragLayout();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            AppStatisticsManager.onPageStart(getActivity(), R.string.sta_toc_find);
        } else {
            AppStatisticsManager.onPageEnd(getActivity(), R.string.sta_toc_find);
        }
    }

    private void stopRefresh() {
        // The null check lets this run safely before the views are bound.
        if (swipeLayout != null && swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

}
