/*
 * Lists the user's local documents and uploads them to the cloud disk through an upload service
 * that reports back through the BookUploadView callbacks. onCreate binds the views, then creates
 * the service, queries the documents for the logged-in user and builds the adapter, and finally
 * sets up the list and its empty state. The upload button first collects eligible books and only
 * starts an upload when at least one is eligible. Progress callbacks update the matching document
 * and post messages to a handler, which refreshes the list row or its progress text on the
 * handler's thread.
 */
package com.weltetia.app.reader.bookshelf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookshelf.adapter.BookUploadCloudRecyclerViewAdapter;
import com.weltetia.app.reader.bookshelf.presenter.CloudUploadService;
import com.weltetia.app.reader.bookshelf.presenter.CloudUploadServiceImpl;
import com.weltetia.app.reader.bookshelf.view.BookUploadView;
import com.weltetia.app.reader.find.main.DividerItemDecoration;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.base.base.BaseActivity;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;
import com.weltetia.sdk.jdreader.common.login.LoginUser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 上传图书
 */
public class BookUploadToCloudDiskActivity extends BaseActivity implements View.OnClickListener, BookUploadView {
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.toGetLocalBook)
    TextView mToGetLocalBook;
    @BindView(R.id.upload_msg_header)
    TextView mUploadMsgHeader;
    @BindView(R.id.refresh_progress)
    ProgressBar mRefreshProgress;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    TextView mEmptyView;

    /**
     * Handler message kinds: a row whose upload has started, and a progress update for one row.
     */
    private static final int MSG_UPLOAD_START = 1001;
    private static final int MSG_UPLOAD_PROGRESS = 1002;

    private CloudUploadService uploadPresenter;

    /**
     * Documents queried for the current user; also the list the adapter was created with.
     */
    private List<Document> uploadDocuments;

    /**
     * Eligible books chosen by collectUploadable; refilled on every upload click.
     */
    private List<Document> selectedDocuments;

    private BookUploadCloudRecyclerViewAdapter adapter;

    /**
     * Holds the activity weakly, so queued messages do not keep it alive after it is gone.
     */
    private final UploadHandler handler = new UploadHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clouddisk_upload);
        ButterKnife.bind(this);

        initPresenter();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.toGetLocalBook:
                collectUploadable();//收集需要上传的电子书
                // The eligible list decides whether anything is sent; the call itself passes the
                // full queried list in sync mode.
                if (selectedDocuments == null || selectedDocuments.size() == 0) {
                    ToastUtil.showToastInThread(R.string.no_upload_books);
                } else {
                    if (selectedDocuments != null && selectedDocuments.size() > 0 && uploadPresenter != null) {
                        try {
                            uploadPresenter.uploadDocuments(uploadDocuments, LoginUser.getpin(), BookUploadCloudRecyclerViewAdapter.UploadMode.TYPE_MODE_SYNC_DOCUMENT);
                        } catch (Exception e) {
                            e.printStackTrace();
                            onUploadFinish();
                            ToastUtil.showToastInThread(R.string.upload_books_error_prompt);
                        }
                    }
                }
                break;
        }
    }

    private void initPresenter() {
        uploadPresenter = new CloudUploadServiceImpl(this, this);

        // Must run before initViews, which reads uploadDocuments for the empty state and gives the
        // adapter to the list.
        uploadDocuments = uploadPresenter.queryDocuments(LoginUser.getpin());

        selectedDocuments = new ArrayList<Document>();
        adapter = new BookUploadCloudRecyclerViewAdapter(uploadDocuments, this);
    }

    private void initViews() {
        mBack.setOnClickListener(this);
        mToGetLocalBook.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        mRecyclerView.setAdapter(adapter);

        //将loading 隐藏
        onUploadFinish();

        // A null or empty result shows the empty view in place of the list.
        if (uploadDocuments == null ||uploadDocuments.size()==0){
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 收集需要上传的电子书,未上传到云盘,文件小于约定值
     */
    private void collectUploadable() {
        // Reuses the same list object and clears it, so results never pile up across clicks.
        if (selectedDocuments == null) {
            selectedDocuments = new LinkedList<Document>();
        }

        if (selectedDocuments != null) {
            selectedDocuments.clear();
        }

        if (uploadDocuments != null && uploadDocuments.size() != 0) {
            for (Document document : uploadDocuments) {
                // A book is skipped when its size is above the limit or its upload flag is 1; a
                // null size or a null flag counts as eligible.
                if ((document.getSize() != null && document.getSize() > getMaxFileSize())||
                        (document.getIsCheckUpload()!=null && document.getIsCheckUpload()==1)){
                        //文件长度不能超过限制｜是否已经上传到云盘上
                } else {
                    selectedDocuments.add(document);
                }
            }
        }
    }

    @Override
    public void addDocuments(List<Document> documents) {
        this.adapter.setDocuments(documents);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void addDocument(Document document) {
        // The adapter replaces its entry first, and then the row is refreshed through the handler
        // at the document's position, defaulting to 0 when that is null.
        this.adapter.replaceDocument(document);
        Message message = new Message();
        message.what = MSG_UPLOAD_START;
        message.arg1 = document.getPosition() != null ? document.getPosition() : 0;
        message.obj = document;
        handler.sendMessage(message);
    }

    @Override
    public void updateProgress(Document document, long max, long progress) {
        if (mRecyclerView == null || document == null) return;
        // The position is checked against the adapter's document at that slot by opfMd5; a
        // mismatch or a null md5 drops the update, so a shifted list does not show progress on the
        // wrong row.
        int position = document.getPosition() != null ? document.getPosition() : 0;
        Document targetDocument = this.adapter.getDocument(position);
        if (targetDocument != null) {
            String opfMd5 = document.getOpfMd5();
            if (opfMd5 != null && opfMd5.equals(targetDocument.getOpfMd5())) {
                //上传进度
                targetDocument.setProgress(progress);
                // Marks the adapter's copy as in progress (upload flag 0) before the view refresh
                // is posted.
                targetDocument.setIsUpload(0);
                Message message = new Message();
                message.what = MSG_UPLOAD_PROGRESS;
                message.arg1 = position;
                message.obj = document;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void setItemListener(BookUploadCloudRecyclerViewAdapter.UploadMode type) {
        //给Item设置上传的类型
        this.adapter.setMode(type);
    }

    @Override
    public void onUploadStart() {
        if (mRefreshProgress != null)
            mRefreshProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUploadFinish() {
        if (mRefreshProgress != null)
            mRefreshProgress.setVisibility(View.GONE);
    }

    /**
     * Runs view updates for upload messages and ignores them once the activity has been collected.
     */
    private static class UploadHandler extends Handler {
        private final WeakReference<BookUploadToCloudDiskActivity> activityRef;

        public UploadHandler(BookUploadToCloudDiskActivity activity) {
            this.activityRef = new WeakReference<BookUploadToCloudDiskActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BookUploadToCloudDiskActivity activity = activityRef.get();

            if (activity != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_UPLOAD_START:
                        activity.adapter.notifyItemChanged(msg.arg1);
                        break;
                    // Finds the row's progress text by its opfMd5 tag, shows formatted size and
                    // progress with null values read as 0, and sets the status TextView kept in
                    // that view's tag_first tag to the uploading label.
                    case MSG_UPLOAD_PROGRESS:
                        Document targetDocument = (Document) msg.obj;
                        TextView textView = (TextView) activity.mRecyclerView.findViewWithTag(targetDocument.getOpfMd5());
                        if (textView != null) {
                            String sizeText = com.weltetia.app.reader.util.FileSizeUtil.formatProgress(
                                    targetDocument.getSize() != null ? targetDocument.getSize() : 0,
                                    targetDocument.getProgress() != null ? targetDocument.getProgress() : 0);
                            textView.setText(sizeText);
                            textView.setVisibility(View.VISIBLE);

                            TextView firstText = (TextView) textView.getTag(R.integer.tag_first);
                            firstText.setText("上传中");
                            firstText.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        }
    }

    // 单本图书大小限制300M
    private int getMaxFileSize() {
        // 300 × 1024 × 1024 = 314,572,800 bytes, which fits in an int.
        return 300 * 1024 * 1024;
    }
}
