/*
 * Shows a book's score and up to three reader comments on the book detail screen, with a link to
 * the full comment list. The host activity must call setBookInfo before loadComments, because the
 * comment logic reads bookDetail.paperBookId and the "more" link passes bookDetail on.
 * loadComments moves from quality e-book comments to plain e-book comments to paper-book comments
 * by asking the activity to fetch the next type. Each parse appends to the shared comments list,
 * and updateMoreButton then shows either the "more" link or the empty-state text depending on that
 * list's size.
 */
package com.weltetia.app.reader.bookstore.bookdetailview;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.bookstore.BookCommentListActivity;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.entity.bookstore.BookComments;
import com.weltetia.app.reader.personcenter.LoginGuard;
import com.weltetia.app.reader.personcenter.UserHomeActivity;
import com.weltetia.app.reader.util.GlobalKeyUtil;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.CommentDateUtils;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.ImageConfigUtils;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.GsonUtils;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.DesUtil;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;
import com.weltetia.sdk.jdreader.common.entity.JDBookComments;
import com.weltetia.sdk.jdreader.common.entity.JDBookInfo;
import com.weltetia.sdk.jdreader.common.entity.bookstore.NetTextCommentsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookEvaluteView extends FrameLayout {
    private TextView scoreText;
    private LinearLayout moreLayout;
    private LinearLayout commentContainer;
    private TextView noCommentView;
    private JDBookInfo.Detail bookDetail;
    /**
     * Server time from the last parsed response; addCommentView shows a comment's time only while
     * this is non-empty.
     */
    private String currentTime;
    /**
     * Never cleared between loads, so comments from each fetched source pile up here;
     * showTopComments may replace it with a view of its first three entries.
     */
    public List<JDBookComments> comments = new ArrayList();
    public static final int MAX_CONTENT_LINES = 5;
    private BookDetailActivity bookDetailActivity;
    /**
     * Page size sent with every follow-up request the activity makes through loadCommentsByType.
     */
    private int pageSize = 20;
    /**
     * Throttles repeated taps through checkPassedClickInterval; both click handlers let a tap
     * through if this is null.
     */
    private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();

    public BookEvaluteView(Context context) {
        this(context, null);
    }

    public BookEvaluteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookEvaluteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The cast means this view can only be built with a BookDetailActivity as its context; any
        // other context throws ClassCastException here.
        bookDetailActivity = (BookDetailActivity) context;
        // Attaching to this frame makes the inflated children part of this view, so the
        // findViewById calls in initViews can find them.
        LayoutInflater.from(context).inflate(R.layout.book_detail_evalute_layout, this, true);
        initViews();
    }

    private void initViews() {
        scoreText = (TextView) findViewById(R.id.evalute_num);
        moreLayout = (LinearLayout) findViewById(R.id.evalute_more_lin);
        commentContainer = (LinearLayout) findViewById(R.id.evalute_container);
        noCommentView = (TextView) findViewById(R.id.no_comment);
        JDThemeStyleUtils.checkTextViewStyle(scoreText);
    }

    public void setBookInfo(JDBookInfo.Detail bookInfo) {
        this.bookDetail = bookInfo;
        // Doubles the star value for display, so a star of 4 gives the text for 8.
        scoreText.setText(bookInfo.star * 2 + "");

        // On a special list the heading becomes a plain comment title and the score is hidden.
        if (bookDetailActivity.isInSpecialList) {
            TextView main_title = (TextView) findViewById(R.id.evalute_icon_alert);
            main_title.setText("评论");
            scoreText.setVisibility(View.GONE);
        }
    }

    public void loadComments(String type, String json) {
        // Clears the empty-state text first; parseBookComments or updateMoreButton may show it
        // again.
        noCommentView.setVisibility(View.GONE);
        if (type == "qualityEbook") {
            parseBookComments(json);
            // Quality comments are shown on their own only when there are more than three;
            // otherwise the e-book fetch runs and its results are appended to these. For example,
            // 2 quality plus 2 e-book comments leave 4 in the list when the e-book branch runs.
            if (comments == null || comments.size() <= 3) {
                //调用普通电子书
                bookDetailActivity.loadCommentsByType("ebook", pageSize);
            } else {
                //显示精选评论
                showTopComments();
                updateMoreButton();
            }
        } else if (type == "ebook") {
            parseBookComments(json);
            // Nothing has been gathered from any source so far.
            if (comments.size() == 0) {
                if (bookDetail.paperBookId > 0) {
                    //显示纸质书评论
                    bookDetailActivity.loadCommentsByType("paperBook", pageSize);
                } else {
                    //无评论
                    updateMoreButton();
                }
            } else if (comments.size() > 3) {
                //显示评论数大于3，只显示3条评论
                showTopComments();
                updateMoreButton();
            } else {
                // With one to three comments and a paper edition, rendering waits so that paper
                // comments join the list and showTopComments can draw up to three from the
                // combined list.
                if (bookDetail.paperBookId > 0) {
                    //查询纸质书评论
                    bookDetailActivity.loadCommentsByType("paperBook", pageSize);
                } else {
                    //没有纸质书，显示电子书评论
                    for (int i = 0; i < comments.size(); i++) {
                        // With no paper edition, every gathered comment is drawn; this branch only
                        // runs with at most three.
                        addCommentView(comments.get(i));
                    }
                    updateMoreButton();
                }
            }
        } else if (type == "paperBook") {
            //检索纸质书评论
            parseBookComments(json);
            // Paper-book comments end the chain, so whatever has gathered from all sources is
            // drawn here.
            if (comments.size() > 0) {
                showTopComments();
            }
            updateMoreButton();
        }
    }

    private void showTopComments() {
        // After this the list holds at most three entries, so later size checks in
        // updateMoreButton see at most 3. Rows are added to the container without clearing it, so
        // each call adds more rows.
        if (comments.size() > 3) {
            comments = comments.subList(0, 3);
        }

        for (int i = 0; i < comments.size(); i++) {
            addCommentView(comments.get(i));
        }
    }

    /**
     * 解析评论列表
     * @param result
     */
    public void parseCommentsJson(String result) {
        // A null or empty result skips parsing but still runs updateMoreButton, which shows the
        // empty state if nothing was gathered.
        if (!UiStaticMethod.isNullString(result)) {
            NetTextCommentsEntity resultEntity = GsonUtils.fromJson(result, NetTextCommentsEntity.class);
            if (resultEntity != null && resultEntity.getCode() == 0) {
                currentTime = resultEntity.getCurrentTime();
                if (resultEntity.getResultList() != null && resultEntity.getResultList().getList() != null
                        && resultEntity.getResultList().getList().size() > 0) {
                    // Appends the server list, then draws at most the first three of everything
                    // gathered.
                    comments.addAll(resultEntity.getResultList().getList());
                    showTopComments();
                }
            }
        }
        updateMoreButton();
    }

    /**
     * 添加评论
     *
     * @param comment
     */
    private void addCommentView(final JDBookComments comment) {
        // Inflating with a null parent drops the row root's XML layout params, so addView at the
        // end applies the container's default params.
        View CommentView = LayoutInflater.from(bookDetailActivity).inflate(R.layout.item_book_detail_recommend, null);

        TextView content = (TextView) CommentView.findViewById(R.id.evalute_txt);
        ImageView cover = (ImageView) CommentView.findViewById(R.id.reply_cover);
        TextView nickName = (TextView) CommentView.findViewById(R.id.reply_name);
        TextView time = (TextView) CommentView.findViewById(R.id.reply_time);
        RatingBar rating = (RatingBar) CommentView.findViewById(R.id.rating);
        LinearLayout someone = (LinearLayout) CommentView.findViewById(R.id.reply_someone);

        // Contents are rendered as HTML and cut to five lines with a trailing ellipsis.
        if (!TextUtils.isEmpty(comment.contents)) {
            content.setMaxLines(MAX_CONTENT_LINES);
            content.setEllipsize(TextUtils.TruncateAt.END);
            content.setText(Html.fromHtml(comment.contents));
        }
        if (!TextUtils.isEmpty(comment.userHeadFullUrl)) {
            String headIcon;
            if (!comment.userHeadFullUrl.startsWith("http")) {
                headIcon = "http://" + comment.userHeadFullUrl;
            } else {
                headIcon = comment.userHeadFullUrl;
            }
            if (!UiStaticMethod.isNullString(headIcon)) {
                ImageLoader.loadImage(cover, headIcon, ImageConfigUtils.getDefaultAvatarDisplayConfig(bookDetailActivity), null);
            }
        }
        if (!TextUtils.isEmpty(comment.nickname)) {
            nickName.setText(comment.nickname);
        }
        // A time is shown only when both the comment's creation time and currentTime are present.
        // Only creation time goes into the conversion. A conversion error is logged and leaves the
        // time field blank.
        if (!TextUtils.isEmpty(comment.creationTime) && !TextUtils.isEmpty(currentTime)) {
            try {
                if (!TextUtils.isEmpty(comment.creationTime)) {
                    time.setText(CommentDateUtils.timeTransfer(comment.creationTime));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The comment score is cast to float because RatingBar takes a float.
        rating.setRating((float) comment.score);
        // The listener reads the comment back from the clicked view's tag, not from the captured
        // parameter.
        someone.setTag(comment);
        someone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == clickChecker || clickChecker.checkPassedClickInterval()) {
                    // Each guard stops the click when it returns true, so the profile opens only
                    // after both the network check and the login check (request code 1) pass.
                    if (LoginGuard.checkNetwork(bookDetailActivity)) {
                        return;
                    }
                    if (LoginGuard.checkLoginForResult(bookDetailActivity, 1)) {
                        return;
                    }
                    JDBookComments bookComments = (JDBookComments) v.getTag();
                    if (bookComments != null) {
                        Intent intent = new Intent(bookDetailActivity, UserHomeActivity.class);
                        intent.putExtra("user_name", bookComments.nickname);
                        // Brings an existing profile screen forward and clears the screens above
                        // it, rather than stacking another copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("user_headurl", bookComments.userHeadFullUrl);
                        // The pin is decrypted with the global key before being passed, and only
                        // when it is present.
                        if (!TextUtils.isEmpty(bookComments.pin)) {
                            intent.putExtra("jd_user_name", DesUtil.decrypt(bookComments.pin, GlobalKeyUtil.getGlobalKey()));
                        }
                        bookDetailActivity.startActivity(intent);
                    }
                }
            }
        });
        commentContainer.addView(CommentView);
    }

    private void parseBookComments(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optInt gives 0 when "code" is missing, so a response without a code counts as
            // success.
            int code = jsonObject.optInt("code");
            if (code == 0) {
                BookComments bookComments = GsonUtils.fromJson(result, BookComments.class);
                if (bookComments == null) {
                    return;
                }
                currentTime = bookComments.currentTime;
                BookComments.Reviews reviews = bookComments.reviews;
                if (reviews != null && reviews.list != null && reviews.list.size() > 0) {
                    comments.addAll(reviews.list);
                }
            } else {
                // On an error code, the empty-state text appears only if no earlier source
                // supplied comments.
                if (comments == null || comments.size() == 0) {
                    noCommentView.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, so the list keeps what it held before.
            e.printStackTrace();
        }
    }

    private void updateMoreButton() {
        // No comments from any source: hide the link and show the empty-state text.
        if (comments.size() == 0) {
            moreLayout.setVisibility(View.GONE);
            noCommentView.setVisibility(VISIBLE);
        } else {
            moreLayout.setVisibility(VISIBLE);
            noCommentView.setVisibility(View.GONE);
            // Each call sets a new listener in place of the previous one, so the link always uses
            // the current bookDetail.
            moreLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is recorded before the throttle check, so taps that the throttle
                    // rejects are counted too.
                    StatisticsUtils.getInstance().onActionClick(bookDetailActivity, 0, "书籍评分-更多");
                    if (null == clickChecker || clickChecker.checkPassedClickInterval()) {
                        if (LoginGuard.checkNetwork(bookDetailActivity)) {
                            return;
                        }
                        // Enterprise builds log a different event id from other builds.
                        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                            AppStatisticsManager.onEvent(bookDetailActivity, R.string.sta_tob_event_bookdetail_bookcomments);
                        } else {
                            AppStatisticsManager.onEvent(bookDetailActivity, R.string.sta_toc_event_bookdetail_bookcomments);
                        }
                        Intent intent = new Intent(bookDetailActivity, BookCommentListActivity.class);
                        intent.putExtra("book", bookDetail);
                        bookDetailActivity.startActivity(intent);
                    }
                }
            });
        }
    }
}
