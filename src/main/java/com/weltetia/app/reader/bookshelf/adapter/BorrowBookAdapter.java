/*
 * Shows a user's borrowed books as list rows, each with a cover, name, author, size, remaining
 * borrow time and a status button whose label follows the book's download state. Tapping the
 * button either opens a borrowed copy already on the device or calls openOrDownloadBook, which
 * inspects the stored Ebook record's source, may ask before deleting another copy, and starts a
 * download reporting to downloadListener. When a download succeeds, that listener copies the
 * matching list entry into an Ebook record and, if the save returns a positive id, adds a
 * bookshelf row for it. Download percentages live in a map keyed by ebook id; the setters only
 * change the map, and getView reads it whenever a row is bound.
 */
package com.weltetia.app.reader.bookshelf.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.weltetia.app.reader.entity.bookshelf.JDBorrowBookEntity;
import com.weltetia.app.reader.personcenter.oldchangdu.OlineDesUtils;
import com.weltetia.app.reader.utils.BookCoverUtils;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.open_book_util.OpenBookHelper;
import com.weltetia.app.reader.utils.open_book_util.OpenBookInfo;
import com.weltetia.sdk.jdreader.common.BookShelf;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadResponseParameters;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.TimeFormat;
import com.weltetia.sdk.jdreader.common.base.utils.dialog.DialogManager;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BorrowBookAdapter extends BaseAdapter {
    private Context context;
    private List<JDBorrowBookEntity> entities;
    /**
     * A single checker instance is shared by every row's listener, so whatever click interval it
     * enforces applies across all rows, not per row.
     */
    ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();
    /**
     * Maps ebook id to the last reported percentage; it is read only for rows in download state 4,
     * and a missing key is shown as 0%.
     */
    private Map<Long, Integer> downloadProgress;

    public BorrowBookAdapter(Context context, List<JDBorrowBookEntity> entities) {
        this.entities = entities;
        this.context = context;
        downloadProgress = new HashMap<Long, Integer>();
    }

    /**
     * Overwrites any earlier value for the same id; nothing is redrawn here, so the new percentage
     * appears only when the row is next bound.
     */
    public void setDownloadProgress(long bookId, int progress) {
        downloadProgress.put(bookId, progress);
    }

    public void removeDownloadProgress(long bookId) {
        downloadProgress.remove(bookId);
    }

    @Override
    public int getCount() {

        // A null list yields zero rows, so getItem and getView, which index the list directly, are
        // not reached for it.
        return entities == null ? 0 : entities.size();

    }

    @Override
    public Object getItem(int position) {

        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids are not stable when the list is reordered or
        // changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        // Views are looked up and themed only when a row is first inflated; recycled rows reuse
        // the holder stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_book, parent, false);
            holder = new ViewHolder2();
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.main);
            holder.coverLayout = (RelativeLayout) convertView.findViewById(R.id.mBookCoverLayout);
            holder.nameView = (TextView) convertView.findViewById(R.id.user_book_name);
            holder.authorView = (TextView) convertView.findViewById(R.id.user_book_author);
            holder.statusButton = (Button) convertView.findViewById(R.id.statueButton);
            JDThemeStyleUtils.checkButtonStyle(holder.statusButton);
            JDThemeStyleUtils.checkTextViewStyle(holder.statusButton);
            holder.coverView = (ImageView) convertView.findViewById(R.id.user_book_cover);
            holder.sizeView = (TextView) convertView.findViewById(R.id.book_size);
            holder.unsupportView = (TextView) convertView.findViewById(R.id.unsupport_format);
            holder.sendNameView = (TextView) convertView.findViewById(R.id.user_send_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        // Set on every bind, not only on inflation, because a recycled button keeps whatever
        // colour it was given last.
        if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) {
            holder.statusButton.setTextColor(JDReadApplicationLike.getInstance().getApplication().getResources().getColor(R.color.enterprise_color));
        } else {
            holder.statusButton.setTextColor(JDReadApplicationLike.getInstance().getApplication().getResources().getColor(R.color.red_main));
        }
        holder.sendNameView.setVisibility(View.VISIBLE);
        float width = BookCoverUtils.getBookListCoverWidth();
        float height = BookCoverUtils.getBookListCoverHeight();

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams((int) width, (int) height);
        layoutParams1.setMargins(ScreenUtils.dip2px(context, 15), 0, 0, 0);
        holder.coverLayout.setLayoutParams(layoutParams1);

        // The cover image is inset from its frame by 8 units per 300 of width and 9 per 400 of
        // height, with the inset truncated to an int; for a 300 by 400 frame the image is 292 by
        // 391, and for 150 wide the inset is 4, giving 146.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                (int) (width - (int) (8 * (width / 300))),
                (int) (height - (int) (9 * height / 400)));
        holder.coverView.setLayoutParams(layoutParams2);

        final JDBorrowBookEntity entity = entities.get(position);
        // Recycled rows may still carry a previous book's hidden button or unsupported-format
        // note, so both are reset before this entity's state is applied.
        holder.statusButton.setVisibility(View.VISIBLE);
        holder.unsupportView.setText("");
        holder.unsupportView.setVisibility(View.GONE);
        // A new listener is made on each bind so it holds the entity now shown in this row.
        holder.statusButton.setOnClickListener(new BorrowClickListener(entity));
        // The double negative means formats 1 and 2 are the supported ones; any other format hides
        // the button and shows a notice to read the book on a PC.
        if (!(entity.getFormat() != 2 && entity.getFormat() != 1)) {
            // Download states map to button labels: 1 shows wait, 6 continue, 2 or 3 prepare, 4
            // the stored percentage, 5 read only when the local record came from borrowing and
            // download otherwise; any other state shows download.
            if (1 == entity.getDownloadState()) {
                holder.statusButton.setText("等待");
            } else if (6 == entity.getDownloadState()) {
                holder.statusButton.setText("继续");
            } else if (2 == entity.getDownloadState() || 3 == entity.getDownloadState()) {
                holder.statusButton.setText("准备");
            } else if (4 == entity.getDownloadState()) {
                Integer value = downloadProgress.get(entity.getEbookId());
                holder.statusButton.setText((null == value ? 0 : value) + "%");
            } else if (5 == entity.getDownloadState()) {
                Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(entity.getEbookId(), LoginUser.getpin());
                if (ebook != null && "user_borrowed_book".equals(ebook.getSource())) {
                    holder.statusButton.setText("阅读");
                } else {
                    holder.statusButton.setText("下载");
                }
            } else {
                holder.statusButton.setText("下载");
            }
        } else {
            holder.unsupportView.setText("请在PC上阅读");
            holder.unsupportView.setVisibility(View.VISIBLE);
            holder.statusButton.setVisibility(View.GONE);
        }

        // Both strings go through TimeFormat.formatStringTime and the difference is treated as
        // milliseconds; a positive difference means the current time is past the end time.
        String endTime = entity.getBorrowEndTime();//到期时间
        String currTime = entity.getCurrentTime();//当前时间
        long time1 = TimeFormat.formatStringTime(endTime);
        long time2 = TimeFormat.formatStringTime(currTime);

        long overdue = time2 - time1;
        // An expired loan hides the button whatever the format, overriding the visibility chosen
        // above.
        if (overdue > 0) {
            holder.sendNameView.setText("到期");
            JDThemeStyleUtils.checkTextViewStyle(holder.sendNameView);
            holder.statusButton.setVisibility(View.GONE);
        } else {
            // Visibility is set again here because this branch must undo a hidden button left by
            // an expired book in a recycled row.
            if (entity.getFormat() == 2 || entity.getFormat() == 1) {
                holder.statusButton.setVisibility(View.VISIBLE);
            } else {
                holder.statusButton.setVisibility(View.GONE);
            }
            holder.sendNameView.setTextColor(context.getResources().getColor(R.color.text_sub));
            // The remaining milliseconds are rounded up to whole days; 36 hours left gives 1.5,
            // shown as 2 days, and exactly zero left gives 0.
            int day = (int) Math.ceil(-overdue / (1000.0 * 60 * 60 * 24));
            // When TimeFormat.DateCompare returns true the remaining time is shown in days,
            // otherwise in hours rounded up, so 90 minutes left is shown as 2 hours.
            if (TimeFormat.DateCompare(time1, time2)) {
                holder.sendNameView.setText("还可借阅" + day + "天");
            } else {
                int hour = (int) Math.ceil(-overdue / (1000.0 * 60 * 60));
                holder.sendNameView.setText("还可借阅" + hour + "小时");
            }
        }


        if (!TextUtils.isEmpty(entity.getEbookName())) {
            holder.nameView.setText(entity.getEbookName());
        } else {
            holder.nameView.setText("");
        }
        // The literal text "null" is treated like an empty author and replaced with the
        // unknown-author string.
        holder.authorView.setText(TextUtils.isEmpty(entity.getAuthor()) || entity.getAuthor().equals("null") ? context.getResources().getString(R.string.author_unknown) : entity.getAuthor());
        // Size is shown as a number of MB; zero or a negative value shows the unknown string
        // instead.
        if (entity.getSize() > 0) {
            holder.sizeView.setText(entity.getSize() + "MB");
        } else {
            holder.sizeView.setText(context.getString(R.string.unknow_str));
        }

        // The loading placeholder is set as background first; the image then comes from the URL if
        // present, else from a cover generated from the book name, else the same placeholder.
        holder.coverView.setBackgroundResource(R.mipmap.bookcover_loading_icon);
        if (!TextUtils.isEmpty(entity.getImageUrl())) {
            ImageLoader.loadBookCover(context, entity.getImageUrl(), holder.coverView);
        } else if (!TextUtils.isEmpty(entity.getEbookName())) {
            String coverPath = LocalBookUtils.generateBookCover(entity.getEbookName());
            ImageLoader.loadFile(holder.coverView, new File(coverPath), CommonImageConfig.getDefaultBookDisplayOptions(), null);
        } else {
            holder.coverView.setImageResource(R.mipmap.bookcover_loading_icon);
        }

        // Tags the button with the ebook id as a Long, rewritten on every bind so recycled buttons
        // carry the current book's id.
        holder.statusButton.setTag(Long.valueOf(entity.getEbookId()));
        return convertView;
    }

    /**
     * Handles the status button for one row, using the entity captured when the row was bound
     * rather than reading the list again.
     */
    class BorrowClickListener implements View.OnClickListener {

        private JDBorrowBookEntity entity = null;

        public BorrowClickListener(JDBorrowBookEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            // Clicks that the shared checker rejects are ignored entirely, with no event logged
            // and no download started.
            if (clickChecker.checkPassedClickInterval()) {
                // A finished download (state 5) whose local record came from borrowing is opened
                // directly and skips the statistics event; every other case is logged and passed
                // to openOrDownloadBook. The context is cast to Activity here, so the adapter must
                // be built with an Activity.
                if (5 == entity.getDownloadState()) {
                    Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(entity.getEbookId(), LoginUser.getpin());
                    if (ebook != null && "user_borrowed_book".equals(ebook.getSource())) {
                        OpenBookHelper.openEBook((Activity) context, new OpenBookInfo(entity.getEbookId()), null);
                        return;
                    }
                }

                if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {//企业版
                    AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookshelf_addbook_borrow_download);
                } else {
                    AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookshelf_addbook_borrow_download);
                }

                openOrDownloadBook((Activity) context, entity.getEbookId());
            }
        }

    }

    /**
     * Only success is handled here. It reuses the stored Ebook for this user and id or starts a
     * new one, fills it from the first list entry with the same id, and stops at that entry; if no
     * entry matches, nothing is saved.
     */
    DownloadResponseListener downloadListener = new DownloadResponseListener() {

        @Override
        public void requestDownloadSuccessed(InterfOnDownloadResponseParameters i) {
            long bookId = i.getDownloadBookId();
            Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBook(JDReadApplicationLike.getInstance().getLoginUserPin(), bookId);
            if (ebook == null) {
                ebook = new Ebook();
            }
            for (JDBorrowBookEntity mEntity : entities) {
                if (mEntity.getEbookId() == bookId) {
                    ebook.setBookId(mEntity.getEbookId());
                    ebook.setBookName(mEntity.getEbookName());
                    ebook.setAuthor(mEntity.getAuthor());
                    // The entity size is in MB and is stored as bytes; 1.5 MB becomes 1572864.
                    ebook.setSize((long) (mEntity.getSize() * 1024.0f * 1024.0f));
                    ebook.setAddTime(System.currentTimeMillis());
                    ebook.setModTime(System.currentTimeMillis());
                    ebook.setSmallImageUrl(mEntity.getImageUrl());
                    ebook.setFormat(mEntity.getFormat());
                    // Format 2 is named epub and every other format, including 1, is named pdf.
                    if (mEntity.getFormat() == 2) {
                        ebook.setFormatName("epub");
                    } else {
                        ebook.setFormatName("pdf");
                    }
                    ebook.setTypeId(1);
                    ebook.setFileState(0);
                    // The end time is stored only after passing through OlineDesUtils.encrypt.
                    ebook.setBorrow_end_time(OlineDesUtils.encrypt(mEntity.getBorrowEndTime()));
                    ebook.setUserName(JDReadApplicationLike.getInstance().getLoginUserPin());
                    ebook.setSource(i.getDownloadBookSource());
                    String downloadSavePath = i.getDownloadEbookSavePath();
                    if (TextUtils.isEmpty(downloadSavePath)) {
                        ebook.setDir("");
                        ebook.setBookPath("");
                    } else {
                        // The directory keeps everything up to and including the last slash, so
                        // "/a/b/book.epub" gives "/a/b/"; a path with no slash gives an empty
                        // directory.
                        String dirString = downloadSavePath.substring(0, downloadSavePath.lastIndexOf("/") + 1);
                        ebook.setDir(dirString);
                        ebook.setBookPath(downloadSavePath);
                    }

                    //插入数据库
                    long insertCount = CommonDaoManager.getEbookDaoManager().insertOrUpdateEBook(ebook);
                    // The returned value is used as the ebook row id for the shelf entry, and a
                    // shelf row is added only when it is positive. The -1 values fill the document
                    // and folder fields, and the reorder id is the value from getLargerReorderId
                    // as returned.
                    if (insertCount > 0) {
                        long maxReorderId = CommonDaoManager.getBookShelfDaoManage().getLargerReorderId(JDReadApplicationLike.getInstance().getLoginUserPin());
                        BookShelf bookShelf = new BookShelf();
                        bookShelf.setEbookRowId(insertCount);
                        bookShelf.setDocumentId(-1L);
                        bookShelf.setReorderId(maxReorderId);
                        bookShelf.setFolderDirId(-1L);
                        bookShelf.setFolderReorderId(-1L);
                        bookShelf.setUserId(JDReadApplicationLike.getInstance().getLoginUserPin());
                        bookShelf.setChangeTime(System.currentTimeMillis());
                        CommonDaoManager.getBookShelfDaoManage().insertOrUpdateObject(bookShelf);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Decides, from the source recorded on the stored Ebook, whether to open, replace or download
     * the borrowed book. No record or an empty source starts a borrowed download at once; a source
     * not checked below leads to no action.
     */
    public void openOrDownloadBook(final Activity context, final long id) {
        final Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBook(LoginUser.getpin(), id);
        if (ebook == null || TextUtils.isEmpty(ebook.getSource())) {
            BookOpener.openBookById(context, id, "user_borrowed_book", downloadListener);
            return;
        }
        String source = ebook.getSource();

        if (source.equals("buyed_book") ||
                source.equals("online_book") ||
                source.equals("public_benefit_activities") ||
                source.equals("sweep_code_give_book")) {

            // Holds the label for the kind of copy already on the shelf, which goes into the
            // question of whether the borrowed copy should overwrite it.
            String bookPath = null;
            if (source.equals("buyed_book")) {
                bookPath = "已购完整本";
            } else if (source.equals("online_book")) {
                bookPath = "畅读本";
            } else if (source.equals("public_benefit_activities")) {
                bookPath = "公益图书完整本";
            } else if (source.equals("sweep_code_give_book")) {
                bookPath = "扫码送书完整本";
            }

            String info = "您的书架上已有" + bookPath + "，是否下载借阅本覆盖它？";
            DialogManager.showCommonDialog(context, "提示", info, "确定", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    // Only the positive button deletes the existing copy and starts the download;
                    // any other button just closes the dialog.
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE: {
                            // Every record of the existing copy is deleted before the download so
                            // the borrowed copy takes its place instead of sitting next to it.
                            CommonDaoManager.getEbookDaoManager().deleteEbookOfAllRecord(LoginUser.getpin(), id, ebook.getUrl(), ebook.getId());

                            BookOpener.openBookById(context, id, "user_borrowed_book", downloadListener);
                        }
                        break;

                        default:
                            break;
                    }
                    dlg.dismiss();
                }
            });

        } else if (source.equals("tryread_book")) {
            // A trial copy is replaced without asking.
            CommonDaoManager.getEbookDaoManager().deleteEbookOfAllRecord(LoginUser.getpin(), id, ebook.getUrl(), ebook.getId());
            BookOpener.openBookById(context, id, "user_borrowed_book", downloadListener);
        } else if (source.equals("user_borrowed_book")) {
            // A borrowed copy is opened only when its stored book state is 5; a null or other
            // state downloads it again.
            if (ebook.getBookState() != null && 5 == ebook.getBookState().intValue()) {
                OpenBookHelper.openEBook(context, new OpenBookInfo(id), null);
            } else {
                BookOpener.openBookById(context, id, "user_borrowed_book", downloadListener);
            }
        }
    }

    /**
     * Caches one row's view lookups so recycled rows skip findViewById; an instance is stored in
     * each row's tag.
     */
    static class ViewHolder2 {

        private LinearLayout mainLayout = null;
        private RelativeLayout coverLayout = null;
        private TextView nameView = null;
        private TextView authorView = null;
        private TextView sizeView = null;
        private TextView unsupportView = null;

        private Button statusButton = null;

        private ImageView coverView = null;

        private TextView sendNameView = null;
    }
}
