/*
 * Shows one bookstore topic: a header image with a collapsible blurb, then one book list per
 * subject, and lets the user share the topic or open a book. onCreate reads subjectId and showName
 * from the launching intent and asks a TopicPresenterImpl to load the topic; the presenter answers
 * through the TopicView callbacks showTopic or showEmpty. showTopic appends the intro view and
 * then each subject list to the container in order. Along the way it fills shareTitle,
 * shareContent and topicImageUrl, which the share dialog in onRightMenuOneClick reads later.
 */
package com.weltetia.app.reader.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.adapter.ForYouBookAdapter;
import com.weltetia.app.reader.bookstore.presenter.TopicPresenter;
import com.weltetia.app.reader.bookstore.presenter.TopicPresenterImpl;
import com.weltetia.app.reader.bookstore.view.TopicView;
import com.weltetia.app.reader.entity.bookstore.ModuleLinkChildList;
import com.weltetia.app.reader.entity.bookstore.RecommendBook;
import com.weltetia.app.reader.entity.bookstore.TopicEntity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.view.bookstore.ModuleListView;
import com.weltetia.app.reader.view.dialog.BookShelfBottomDialog;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivityWithTopBar;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.share.CommonShareResultListener;
import com.weltetia.sdk.jdreader.common.base.utils.share.WBShareHelper;
import com.weltetia.sdk.jdreader.common.base.utils.share.WXShareHelper;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;
import com.weltetia.sdk.jdreader.common.base.view.EmptyLayout;

import java.util.List;

public class TopicDetailActivity extends BaseActivityWithTopBar implements TopicView {

    private EmptyLayout emptyLayout;
    private LinearLayout container;

    private TopicPresenter presenter;
    private ICheckClickWithTime clickChecker;

    /**
     * -1 means the intent had no subjectId extra, and onCreate then finishes the activity.
     */
    private int subjectId = -1;
    /**
     * Starts as the intent's showName and is replaced by the loaded topic's name in showTopic. It
     * is also sent as moduleName whenever a book is opened from a list.
     */
    private String showName;

    /**
     * Number of blurb lines shown while collapsed; a blurb that lays out to more lines than this
     * gets the toggle arrow.
     */
    private int introMaxLines = 3;
    /**
     * Toggle state that IntroExpandToggle's click handler reads and flips; it starts collapsed.
     */
    private boolean introExpanded = false;

    /**
     * Both stay empty until showTopic supplies a topic name and a blurb, so sharing before the
     * load finishes sends an empty title and empty content.
     */
    private String shareTitle = "";
    private String shareContent = ""; // 推荐语
    /**
     * Base share address. onCreate appends the subjectId once, and only when the id is not -1.
     */
    private String shareUrl = URLText.url("https://reader.example/reversion_detail.action?subjectId=");
    /**
     * Stays null until the intro has a non-empty picAddressAll; until then the share helpers
     * receive null as the image.
     */
    private String topicImageUrl; // 专题大图，即主推封面

    public TopicDetailActivity() {
        clickChecker = new CheckClickWithTimeImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);

        // initViews has to run before loadTopicData, because showTopic and showEmpty write into
        // container and emptyLayout.
        initViews();
        presenter = new TopicPresenterImpl(this);

        if(getIntent() != null) {
            subjectId = getIntent().getIntExtra("subjectId", -1);
            showName = getIntent().getStringExtra("showName");
            // finish() does not return from onCreate, so the title and statistics lines below
            // still run when the id is missing.
            if(subjectId != -1) {
                loadTopicData();
                // For example, subjectId 42 turns the share address into the base followed by 42.
                shareUrl = shareUrl + subjectId;
            } else {
                finish();
            }
            if(!TextUtils.isEmpty(showName)) {
                getTopBarView().setTitle(showName);
            }
            // The statistics page label is showName with P appended; a null showName yields nullP
            // through string concatenation.
            StatisticsUtils.getInstance().onCreat(this, showName+"P");
        } else {
            finish();
        }
    }

    @Override
    public void onRightMenuOneClick() {
        super.onRightMenuOneClick();
        // The dialog opens only when clickChecker.checkPassedClickInterval() returns true.
        if (clickChecker == null || clickChecker.checkPassedClickInterval()) {
            new BookShelfBottomDialog(this, false, false  , new BookShelfBottomDialog.BookShelfDialogShareClickListener() {
                @Override
                public void CLick(BookShelfBottomDialog dialog, int which) {
                    // which is the chosen dialog entry. Entries 0 and 1 call WXShareHelper with
                    // the same data, and only that index differs as its mode argument. Entry 2
                    // builds a WBShareHelper.WBShareEntity. Any other value shares nothing but
                    // still dismisses the dialog.
                    switch (which) {
                        case 0:
                            WXShareHelper.getInstance().doShare(TopicDetailActivity.this,
                                    shareTitle, shareContent, topicImageUrl, shareUrl, 0, new CommonShareResultListener(TopicDetailActivity.this.getApplicationContext()));
                            break;
                        case 1:
                            WXShareHelper.getInstance().doShare(TopicDetailActivity.this,
                                    shareTitle, shareContent, topicImageUrl, shareUrl, 1, new CommonShareResultListener(TopicDetailActivity.this.getApplicationContext()));
                            break;
                        case 2:
                            WBShareHelper.WBShareEntity wbShareEntity = new WBShareHelper.WBShareEntity();
                            // The entity holds only content and an image, so the title, two
                            // spaces, the blurb, a fixed suffix and the share URL are joined into
                            // one string.
                            wbShareEntity.shareContent = shareTitle + "  " + shareContent+"_@\u793a\u4f8b\u4e66\u57ce " +
                                    "\u9605\u4e16\u754c\uff0c\u60a6\u77e5\u5df1\uff0c\u8d8a\u81ea\u5df1\uff01"+ shareUrl;
                            wbShareEntity.imageUrl = topicImageUrl;
                            WBShareHelper.getInstance().doShare(TopicDetailActivity.this,
                                    wbShareEntity, new CommonShareResultListener(TopicDetailActivity.this.getApplicationContext()));
                            break;
                    }
                    dialog.dismiss();
                }
            }).show();
        }
    }

    private void loadTopicData() {
        presenter.loadTopic(subjectId);
    }

    private void initViews () {
        // The title stays cleared until the intent's showName or the loaded topic name replaces
        // it. The share icon is shown as right menu item one, and its click lands in
        // onRightMenuOneClick.
        getTopBarView().setTitle("");
        getTopBarView().setRightMenuOneVisiable(true, R.mipmap.nav_detail_share, false);
        container = (LinearLayout) this.findViewById(R.id.container);
        emptyLayout = (EmptyLayout) this.findViewById(R.id.empty_layout);
    }

    @Override
    public void showTopic(TopicEntity topic) {
        // When the topic has its own non-empty name, it overrides the intent title and becomes
        // both the share title and the moduleName used for book clicks.
        if(topic.getModuleLinkChildReversion() != null && !TextUtils.isEmpty(topic.getModuleLinkChildReversion().showName)) {
            getTopBarView().setTitle(topic.getModuleLinkChildReversion().showName);
            showName = topic.getModuleLinkChildReversion().showName;
            shareTitle = topic.getModuleLinkChildReversion().showName;
        }
        // The intro is added before the lists, so it sits above them in the container.
        if(topic.getModuleLinkChildReversion() != null) {
            addIntroView(topic);
        }
        if(topic.getSubjectList() != null) {
            addSubjectLists(topic);
        }
        // Once the content is added, the layout is switched to state 4. Elsewhere in this class,
        // state 1 goes with the error image and state 2 is set when retrying.
        emptyLayout.setErrorType(4);
    }

    @Override
    public void showEmpty() {
        // The retry click sets state 2 and reloads through the presenter, which again ends in
        // showTopic or showEmpty.
        emptyLayout.setImageStatus(R.mipmap.pic_internet_error, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickChecker == null || clickChecker.checkPassedClickInterval()) {
                    emptyLayout.setErrorType(2);
                    loadTopicData();
                }
            }
        });
        emptyLayout.setErrorType(1);
    }

    private void addIntroView(TopicEntity topic) {
        // introDetail is not null here, because showTopic calls this method only after checking
        // getModuleLinkChildReversion().
        ModuleLinkChildList introDetail = topic.getModuleLinkChildReversion();

        View introView = LayoutInflater.from(this).inflate(R.layout.layout_topic_detail_intro, null);
        ImageView imageView = (ImageView) introView.findViewById(R.id.topic_image);
        TextView introTextView = (TextView) introView.findViewById(R.id.topic_intro);
        ImageView toggleArrow = (ImageView) introView.findViewById(R.id.intro_more);

        // The image height is the screen width times 542/1080. The width is cast to int first, so
        // the division truncates: a 1080-pixel width gives 542 and a 720-pixel width gives 361.
        imageView.setLayoutParams(new LinearLayout.LayoutParams((int) ScreenUtils.getWidthJust(this), (int) ScreenUtils.getWidthJust(this) * 542 / 1080));
        if(!TextUtils.isEmpty(introDetail.picAddressAll)) {
            ImageLoader.loadImage(imageView, introDetail.picAddressAll, null, null);
            // The image address is kept for sharing only when it is not empty.
            topicImageUrl = introDetail.picAddressAll;
        }

        if(!TextUtils.isEmpty(introDetail.spread)) {
            // Posting the toggle lets it read getLineCount after the text has been laid out. Only
            // then can it tell whether the blurb needs more than introMaxLines lines.
            introTextView.setText(introDetail.spread);
            // 是否折叠、是否要展示展开按钮
            introTextView.post(new IntroExpandToggle(introTextView, introMaxLines, toggleArrow));
            // The blurb doubles as the share content.
            shareContent = introDetail.spread;
        }

        container.addView(introView);
    }

    private void addSubjectLists(TopicEntity topic) {
        List<TopicEntity.SubjectList> lists = topic.getSubjectList();
        // An empty list adds nothing; otherwise each subject list is appended in order.
        if(lists.size() > 0) {
            for(int i=0; i<lists.size(); i++) {
                addSubjectList(lists.get(i), i);
            }
        }
    }

    private void addSubjectList(final TopicEntity.SubjectList subjectList, final int position) {
        View listView = LayoutInflater.from(this).inflate(R.layout.layout_topic_detail_book_list, null);
        TextView listTitle = (TextView) listView.findViewById(R.id.subject_title);
        ModuleListView listView1 = (ModuleListView) listView.findViewById(R.id.book_list);

        // An empty subject name hides the title row entirely instead of showing a blank header.
        if(!TextUtils.isEmpty(subjectList.getShowName())) {
            listTitle.setVisibility(View.VISIBLE);
            listTitle.setText(subjectList.getShowName());
            listTitle.setBackgroundResource(R.drawable.tips_title);
        } else {
            listTitle.setVisibility(View.GONE);
        }

        ForYouBookAdapter bookAdapter = new ForYouBookAdapter(this, subjectList.getResultList());
        listView1.setAdapter(bookAdapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickChecker == null || clickChecker.checkPassedClickInterval()) {
                    // Inside the listener, position is the tapped row within this subject list and
                    // shadows the method's list index. Row 0 is logged as MK1.
                    StatisticsUtils.getInstance().onActionClick(TopicDetailActivity.this,
                            0, "MK" + (position + 1));
                    Intent intent = new Intent(TopicDetailActivity.this, BookDetailActivity.class);
                    // The book id is read from the same resultList the adapter was built with, so
                    // the row position indexes it directly. subjectId is passed as the module id
                    // in string form.
                    intent.putExtra("bookId", subjectList.getResultList().get(position).ebookId);
                    intent.putExtra("moduleId", String.valueOf(subjectId));
                    intent.putExtra("moduleName", showName);
                    // Statistics extras are added to the intent only when getIntentStatistic
                    // returns true for this activity.
                    if (StatisticsUtils.getInstance().getIntentStatistic(TopicDetailActivity.this)) {
                        StatisticsUtils.getInstance().setIntentStatistic(intent);
                    }
                    startActivity(intent);
                    // Book detail slides in from the bottom, and 0 gives this activity's exit no
                    // animation.
                    overridePendingTransition(R.anim.bottom_in, 0);
                }
            }
        });

        container.addView(listView);
    }

    /**
     * Runnable posted once for each intro view. It uses the laid-out line count to decide whether
     * the blurb is clipped, and if so it wires the arrow that switches between collapsed and full
     * height.
     */
    class IntroExpandToggle implements Runnable {

        private TextView introTextView;
        private int collapsedMaxLines;
        private ImageView toggleArrow;

        public IntroExpandToggle(TextView tv, int lines, ImageView icon) {
            introTextView = tv;
            collapsedMaxLines = lines;
            toggleArrow = icon;
        }

        @Override
        public void run() {
            // With the limit at 3, a five-line blurb is cut to 3 lines with a trailing ellipsis
            // and the arrow appears; a three-line blurb leaves the arrow hidden.
            if (introTextView.getLineCount() > collapsedMaxLines) {
                introTextView.setMaxLines(collapsedMaxLines);
                introTextView.setEllipsize(TextUtils.TruncateAt.END);

                toggleArrow.setVisibility(View.VISIBLE);
                toggleArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickChecker == null || clickChecker.checkPassedClickInterval()) {
                            // Collapsing restores collapsedMaxLines, and expanding sets
                            // Integer.MAX_VALUE so any line count fits. requestLayout asks for a
                            // new measure pass for the changed height, and the arrow image follows
                            // introExpanded.
                            if (introExpanded) {
                                introTextView.setMaxLines(collapsedMaxLines);
                                introTextView.requestLayout();
                                introExpanded = false;
                                toggleArrow.setImageResource(R.mipmap.btn_xiala);
                            } else {
                                introTextView.setMaxLines(Integer.MAX_VALUE);
                                introTextView.requestLayout();
                                introExpanded = true;
                                toggleArrow.setImageResource(R.mipmap.btn_shouqi);
                            }
                        }
                    }
                });
            } else {
                toggleArrow.setVisibility(View.GONE);
            }
        }
    }
}
