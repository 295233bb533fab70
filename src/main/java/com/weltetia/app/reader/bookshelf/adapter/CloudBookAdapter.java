/*
 * Fills a list of cloud-storage e-books. Each row shows a cover, the name, the size in MB and a
 * status button whose label follows the book's download state. Download percentages come in from
 * outside through putProgress and removeProgress, keyed by the book's URL, and are read only when
 * getView next binds that row. Tapping the button runs CloudBookClickListener. For a book in state
 * 5 it opens the downloaded document; otherwise it hands the book to BookOpener, and a book in
 * state 0 is first marked as waiting when the network is available. Only epub and pdf entries get
 * a button; other types show a read-on-PC note instead.
 */
package com.weltetia.app.reader.bookshelf.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.download.BookOpener;
import com.weltetia.app.reader.download.DownloadResponseListener;
import com.weltetia.app.reader.entity.bookshelf.JDCloudEBook;
import com.weltetia.app.reader.utils.BookCoverUtils;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.open_book_util.OpenBookHelper;
import com.weltetia.app.reader.utils.open_book_util.OpenBookInfo;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加书籍中显示网盘电子书
 */
public class CloudBookAdapter extends BaseAdapter {
    private Context context;
    private List<JDCloudEBook> books;
    /**
     * Percent complete per book URL. It is consulted only for rows in download state 4, and a
     * missing entry shows as 0%.
     */
    private Map<String, Integer> downloadProgress;
    /**
     * A single instance is shared by every row's listener, so whatever interval state it keeps is
     * common to the whole list.
     */
    private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();
    /**
     * Two fixed decimals, used to render byte sizes as megabytes.
     */
    private DecimalFormat sizeFormat = new DecimalFormat("0.00");

    public CloudBookAdapter(Context context, List<JDCloudEBook> books) {
        this.books = books;
        this.context = context;
        downloadProgress = new HashMap<>();
    }

    /**
     * Records the latest percentage for a download. The button text changes only once getView runs
     * again for that row.
     */
    public void putProgress(String netUrl, int progress) {
        downloadProgress.put(netUrl, progress);
    }

    public void removeProgress(String netUrl) {
        downloadProgress.remove(netUrl);
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        if (convertView == null) {
            // Inflated against the parent without attaching it, so the row's layout params come
            // from the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_book, parent, false);
            holder = new ViewHolder2();
            holder.coverLayout = (RelativeLayout) convertView.findViewById(R.id.mBookCoverLayout);
            holder.nameText = (TextView) convertView.findViewById(R.id.user_book_name);
            holder.authorText = (TextView) convertView.findViewById(R.id.user_book_author);
            holder.statusButton = (Button) convertView.findViewById(R.id.statueButton);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.user_book_cover);
            holder.sizeText = (TextView) convertView.findViewById(R.id.book_size);
            holder.unsupportText = (TextView) convertView.findViewById(R.id.unsupport_format);
            JDThemeStyleUtils.checkButtonStyle(holder.statusButton);
            //get cover load size
            float itemAddBookWidth = BookCoverUtils.getBookListCoverWidth();
            float itemAddBookHeight = BookCoverUtils.getBookListCoverHeight();
            // The cover frame takes the shared book-list cover size with a 15dp left margin. This
            // sizing runs only when a row is first inflated, because recycled rows keep it.
            LinearLayout.LayoutParams linerParams = new LinearLayout.LayoutParams(
                    (int) itemAddBookWidth, (int) itemAddBookHeight);
            linerParams.setMargins(ScreenUtils.dip2px(context, 15), 0, 0, 0);
            holder.coverLayout.setLayoutParams(linerParams);
            // The image is inset from the frame in proportion to its size: a 300 by 400 frame
            // loses 8 and 9 pixels, which gives a 292 by 391 image.
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                    (int) (itemAddBookWidth - (int) (8 * (itemAddBookWidth / 300))),
                    (int) (itemAddBookHeight - (int) (9 * itemAddBookHeight / 400)));
            holder.coverImage.setLayoutParams(relParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        final JDCloudEBook book = books.get(position);
        if (!TextUtils.isEmpty(book.getName())) {
            holder.nameText.setText(book.getName());
        } else {
            holder.nameText.setText("");
        }
        // Size arrives in bytes and is shown in MB with two decimals, e.g. 1572864 becomes
        // "1.50MB". A zero or negative size clears the text.
        if (book.getSize() > 0) {
            holder.sizeText.setText(sizeFormat.format(book.getSize() / (1024d * 1024d)) + "MB");
        } else {
            holder.sizeText.setText("");
        }
        // Visibility and the unsupported note are reset on every bind because a recycled row may
        // still carry the hidden-button state of an unsupported book.
        holder.statusButton.setVisibility(View.VISIBLE);
        holder.sizeText.setVisibility(View.VISIBLE);
        holder.unsupportText.setText("");
        holder.unsupportText.setVisibility(View.GONE);
        // Only epub and pdf get a button. State 1 shows "等待" (wait), 6 "继续" (resume), 2 and 3 "准备"
        // (preparing), 4 the stored percentage and 5 "阅读" (read); anything else shows "下载"
        // (download).
        if (book.getEntityType().equals("epub") || book.getEntityType().equals("pdf")) {
            if (1 == book.getDownloadState()) {
                holder.statusButton.setText("等待");
            } else if (6 == book.getDownloadState()) {
                holder.statusButton.setText("继续");
            } else if (2 == book.getDownloadState() || 3 == book.getDownloadState()) {
                holder.statusButton.setText("准备");
            } else if (4 == book.getDownloadState()) {
                Integer pro = downloadProgress.get(book.getUrl());
                holder.statusButton.setText((pro == null ? 0 : pro) + "%");
            } else if (5 == book.getDownloadState()) {
                holder.statusButton.setText("阅读");
            } else {
                holder.statusButton.setText("下载");
            }
        } else {
            holder.unsupportText.setText("请在PC上阅读");
            holder.unsupportText.setVisibility(View.VISIBLE);
            holder.statusButton.setVisibility(View.GONE);
        }
        // The listener is rebuilt on each bind so that it points at this position's book, not at a
        // book the recycled row showed before.
        holder.statusButton.setOnClickListener(new CloudBookClickListener(books.get(position), position));
        holder.statusButton.setTag(book.getUrl());
        // The loading placeholder sits behind the image. When there is no image URL, a cover file
        // generated from the book name is loaded instead.
        holder.coverImage.setBackgroundResource(R.mipmap.bookcover_loading_icon);
        if (!TextUtils.isEmpty(book.getImageUrl())) {
            ImageLoader.loadBookCover(context, book.getImageUrl(), holder.coverImage);
        } else {
            String generateBookCover = LocalBookUtils.generateBookCover(book.getName());
            ImageLoader.loadFile(holder.coverImage, new File(generateBookCover), CommonImageConfig.getDefaultBookDisplayOptions(), null);
        }
        return convertView;
    }

    /**
     * Handles the status button of one row, holding the book and its position as they were when
     * the row was bound.
     */
    class CloudBookClickListener implements View.OnClickListener {
        JDCloudEBook book;
        private int position;

        public CloudBookClickListener(JDCloudEBook jdCloudEBook, int i) {
            book = jdCloudEBook;
            position = i;
        }

        @Override
        public void onClick(View arg0) {
            // Rapid repeat taps are ignored before any state is checked.
            if (!clickChecker.checkPassedClickInterval()) {
                return;
            }

            if (book == null) {
                return;
            }

            // State 5 means the file is local, so its document id is looked up by the book's sign
            // and opened. The context must be an Activity for this cast and for the download path
            // below.
            if (5 == book.getDownloadState()) {
                //已下载，阅读
                long bookId = CommonDaoManager.getDocumentDaoManager().getDocumentId(book.getSign());
                OpenBookInfo info = new OpenBookInfo(bookId);
                OpenBookHelper.openDocument((Activity) context, info, null);
            } else {
                // Only a book in state 0 with the network available is switched to waiting and the
                // list refreshed. The download request below is sent for every state other than 5
                // regardless.
                if (book.getDownloadState() == 0 && NetWorkUtils.isNetworkAvailable(context)) {
                    books.get(position).setDownloadState(1);
                    CloudBookAdapter.this.notifyDataSetChanged();
                }
                // The statistics event differs between the enterprise version status and the other
                // one.
                if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE)
                    AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookshelf_addbook_cloudbook_download);
                else
                    AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookshelf_addbook_cloudbook_download);
                BookOpener.openCloudEBook((Activity) context, book, "cloud_storage_book", new DownloadResponseListener());

            }
        }

    }

    /**
     * Caches the row's views so that recycled rows skip the lookups.
     */
    class ViewHolder2 {
        private RelativeLayout coverLayout = null;
        private TextView nameText = null;
        private TextView authorText = null;
        private TextView sizeText = null;
        private TextView unsupportText = null;
        private Button statusButton = null;
        private ImageView coverImage = null;
    }
}
