/*
 * Shows a list of Document rows for cloud upload, each with the book name, a size in KB or MB, a
 * status label and an upload progress text. The current UploadMode decides which Document fields
 * drive the status label: default upload flags, a per-user DocBind lookup, a check result, or live
 * upload state. Callers swap the mode, the list or single items through the setters. None of these
 * setters notifies the RecyclerView, so callers must trigger a redraw themselves.
 */
package com.weltetia.app.reader.bookshelf.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.util.PercentUtils;
import com.weltetia.sdk.jdreader.common.DocBind;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.utils.MathUtils;

import java.util.List;

public class BookUploadCloudRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * The list reference is kept as passed in, so replaceDocument edits the caller's own list.
     */
    private List<Document> documents;

    private Context context;

    private LayoutInflater inflater;

    private UploadMode mode;

    /**
     * Written only in the sync-document mode, where it holds the lookup for the row bound most
     * recently.
     */
    private DocBind docBind;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from inflateViewHolder.
        bindBookToViewHolder((BookUploadToCloudViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent, viewType);
    }


    public BookUploadCloudRecyclerViewAdapter(List<Document> documents, Context context) {
        this.documents = documents;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // Rows start in the default mode until a caller switches it.
        setMode(UploadMode.TYPE_MODE_DEFAULT);
    }


    public BookUploadToCloudViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_upload_book, parent, false);
        return new BookUploadToCloudViewHolder(view);
    }

    public void bindBookToViewHolder(BookUploadToCloudViewHolder holder, int position) {
        // The position comes from the RecyclerView and is kept below getItemCount.
        Document document = documents.get(position);
        holder.mLocalBookName.setText(document.getBookName());
        // Exactly 1,048,576 bytes takes this branch and shows 1 MB, while 512,000 bytes takes the
        // next one as 500 KB. A null or zero size leaves the size text unchanged.
        if (document.getSize() != null && document.getSize() >= 1024 * 1024) {
            holder.mLocalBookSize.setText(MathUtils.saveTwoDecimals(document.getSize() / 1024f / 1024f) + "MB");
        } else if (document.getSize() != null && document.getSize() > 0 && document.getSize() <= 1024 * 1024) {
            holder.mLocalBookSize.setText(MathUtils.saveTwoDecimals(document.getSize() / 1024f) + "KB");
        }

        // The MD5 tag lets code that searches by tag find this row's progress view. The second tag
        // carries the state label, so that label can be updated from the progress view alone.
        holder.mUploadingText.setTag(document.getOpfMd5());
        holder.mUploadingText.setTag(R.integer.tag_first, holder.mLocalBookState);

        switch (mode) {
            case TYPE_MODE_DEFAULT:
                // An isCheckUpload value of 1 shows the uploaded label. Otherwise, any size above
                // 314,572,800 bytes (300 × 1024 × 1024) shows the too-large label.
                if (document.getIsCheckUpload() != null && document.getIsCheckUpload() == 1) {
                    holder.mLocalBookState.setVisibility(View.VISIBLE);
                    holder.mLocalBookState.setText("已上传");
                } else if (document.getSize() != null && document.getSize() > 300 * 1024 * 1024) {
                    holder.mLocalBookState.setVisibility(View.VISIBLE);
                    holder.mLocalBookState.setText("文件大小大于300M不能上传");
                } else {
                    holder.mLocalBookState.setVisibility(View.GONE);
                }
                break;
            case TYPE_MODE_SYNC_DOCUMENT:
                // The lookup uses the document id and the logged-in user pin. A bind with a server
                // id hides the label, and anything else shows error 1.
                docBind = CommonDaoManager.getDocBindDaoManager().queryDocBindByUserPinAndDocumentId(document.getId(),JDReadApplicationLike.getInstance().getLoginUserPin());
                if (docBind != null && docBind.getServerId() != null) {
                    holder.mLocalBookState.setVisibility(View.GONE);
                } else {
                    holder.mLocalBookState.setVisibility(View.VISIBLE);
                    holder.mLocalBookState.setText("网络请求错误，1");
                }
                break;
            case TYPE_MODE_QUERY_IS_UPLOAD:
                // A check result of -1 means the query failed, and 1 means the book is already in
                // the cloud. Both hide the progress text.
                if (document.getIsCheckUpload() != null && document.getIsCheckUpload() == -1) {

                    holder.mLocalBookState.setVisibility(View.VISIBLE);
                    holder.mLocalBookState.setText("网络请求错误，2");
                    holder.mUploadingText.setVisibility(View.GONE);
                } else if (document.getIsCheckUpload() != null && document.getIsCheckUpload() == 1) {

                    holder.mLocalBookState.setVisibility(View.VISIBLE);
                    holder.mLocalBookState.setText("已上传");
                    holder.mUploadingText.setVisibility(View.GONE);
                } else {
                    holder.mLocalBookState.setVisibility(View.GONE);
                }
                break;
            case TYPE_MODE_UPLOAD_BOOK:
                // A finished upload wins over every check result and is tested first.
                if (document.getIsUpload() != null && document.getIsUpload() == 1) {
                    holder.mLocalBookState.setVisibility(View.VISIBLE);
                    holder.mLocalBookState.setText("已上传");
                    holder.mUploadingText.setVisibility(View.GONE);
                } else if (document.getIsCheckUpload() != null && document.getIsCheckUpload() == 2) {
                    if (document.getIsUpload() != null && document.getIsUpload() == -1) {
                        holder.mLocalBookState.setVisibility(View.VISIBLE);
                        holder.mLocalBookState.setText("上传失败");
                    } else if (document.getIsUpload() != null && document.getIsUpload() == 1) {
                        holder.mLocalBookState.setVisibility(View.GONE);
                        holder.mUploadingText.setVisibility(View.GONE);
                        holder.mLocalBookState.setText("上传完成");
                    } else if (document.getIsUpload() != null && document.getIsUpload() == 0) {

                        holder.mUploadingText.setVisibility(View.VISIBLE);

                        // A null size or progress counts as 0 before the percentage is formatted.
                        long size = 0;
                        if (document.getSize() != null) {
                            size = document.getSize();
                        }
                        long progress = 0;
                        if (document.getProgress() != null) {
                            progress = document.getProgress();
                        }
                        holder.mUploadingText.setText(PercentUtils.formatPercent(size, progress));
                        holder.mLocalBookState.setVisibility(View.VISIBLE);
                        holder.mLocalBookState.setText("上传中");

                    }
                } else if (document.getIsCheckUpload() != null && document.getIsCheckUpload() == 1) {
                    holder.mLocalBookState.setVisibility(View.VISIBLE);
                    holder.mLocalBookState.setText("已上传");
                    holder.mUploadingText.setVisibility(View.GONE);
                } else {
                    holder.mLocalBookState.setVisibility(View.GONE);
                    holder.mUploadingText.setVisibility(View.GONE);
                }
                break;
            case TYPE_MODE_SYNC_DOCUMENT_URL:
                // This mode changes nothing, so the row keeps whatever labels its views already
                // show.
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return documents != null ? documents.size() : 0;
    }


    /**
     * The caller's list becomes the adapter's list, with no notify.
     */
    public void setDocuments(List<Document> documents) {
        this.documents = documents;
    }

    public void replaceDocument(Document document) {
        if (document != null && documents != null) {
            // The document's own position must index an existing row. For example, position 2 in a
            // list of five removes index 2 and inserts the new document there, so the size stays
            // at five.
            if (document.getPosition() != null && documents.size() > document.getPosition() && document.getPosition() < documents.size()) {
                // The int cast selects remove by index rather than remove by object.
                documents.remove((int) document.getPosition());
                documents.add(document.getPosition(), document);
            }
        }
    }

    public Document getDocument(int position) {
        // Returns null for a null list or a position past the end. A negative position still
        // reaches get and throws.
        return documents != null && documents.size() > position ? documents.get(position) : null;
    }

    public void setMode(UploadMode mode) {
        this.mode = mode;
    }

    /**
     * Holds the row's four text views, which the generated view binding fills in.
     */
    class BookUploadToCloudViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.local_book_name)
        TextView mLocalBookName;

        @BindView(R.id.local_book_state)
        TextView mLocalBookState;

        @BindView(R.id.local_book_size)
        TextView mLocalBookSize;

        @BindView(R.id.uploading_text)
        TextView mUploadingText;

        public BookUploadToCloudViewHolder(View view) {
            super(view);
            // Fills the four fields through the generated view binding for this holder type.
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Each value selects one branch of the status logic in bindBookToViewHolder.
     */
    public enum UploadMode {
        TYPE_MODE_DEFAULT,
        TYPE_MODE_SYNC_DOCUMENT,
        TYPE_MODE_QUERY_IS_UPLOAD,
        TYPE_MODE_UPLOAD_BOOK,
        TYPE_MODE_SYNC_DOCUMENT_URL,
    }

}
