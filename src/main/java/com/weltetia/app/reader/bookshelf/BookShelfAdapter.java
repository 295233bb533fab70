/*
 * Binds bookshelf entries to list rows: entries of type 0 are books and type 1 are folders.
 * getView inflates or reuses a row and resets its recycled widgets. It then lets updateStatus
 * write the generic status label and fills either book details (download or reading state, size,
 * badge, cover, dimming mask) or, through bindFolder, a folder's 2×2 cover grid and book count.
 * Both paths load covers through loadCover. Edit mode and the hidden position are adapter-wide
 * state whose setters redraw the list, while setEntities only swaps the backing list. The last
 * list entry is never shown as a row.
 */
package com.weltetia.app.reader.bookshelf;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.commonbusiness.b.BookCoverLoader;
import com.weltetia.app.reader.entity.bookshelf.BookShelfBookEntity;
import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;
import com.weltetia.app.reader.entity.bookshelf.BookShelfFolderEntity;
import com.weltetia.app.reader.view.bookshelf.DownLoadingView;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.utils.PublicBenefitSwitchCacheManage;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.MathUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.TimeFormat;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import org.wlf.filedownloader.util.CollectionUtil;

/**
 * Although this extends the raw ArrayAdapter, getCount, getItem and getItemId are overridden, so
 * rows come from the entities field rather than from the list given to the superclass; the two
 * agree only until setEntities swaps the field.
 */
public class BookShelfAdapter extends ArrayAdapter {

    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Cover size in pixels, read once from ScreenUtils in the constructor and applied to every
     * cover, mask and folder frame on each bind; bindFolder also derives its grid tile size from
     * it.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Backing list read by getCount, getEntity and getView; an empty list yields zero rows thanks
     * to the Math.max guard in getCount.
     */
    private List<BookShelfEntity> entities = null;
    /**
     * When true, rows show the selection marker and book rows hide their download/update control;
     * changed through setEditMode.
     */
    private boolean editMode = false;
    /**
     * Position whose row is drawn INVISIBLE while keeping its space; INVALID_POSITION (-1) matches
     * no row, so by default nothing is hidden.
     */
    private int hiddenPosition = AdapterView.INVALID_POSITION;
    /**
     * Formats megabytes with exactly two decimals, e.g. 3.5 becomes "3.50".
     */
    private DecimalFormat sizeFormat = new DecimalFormat("0.00");

    /**
     * Returns the shelf entity itself, so callers can cast the result to BookShelfEntity.
     */
    @Override
    public Object getItem(int i) {
        return getEntity(i);
    }

    /**
     * Resource id 0 is passed to ArrayAdapter because getView inflates its own layout and never
     * uses the superclass's default view.
     */
    public BookShelfAdapter(Context context, List<BookShelfEntity> entities) {
        super(context, 0, entities);

        this.context = context;
        this.entities = entities;
        this.inflater = LayoutInflater.from(context);
        this.imageWidth = ScreenUtils.getListImageWidth(this.context);
        this.imageHeight = ScreenUtils.getListImageHeight(this.context);
    }

    /**
     * Replaces the backing list without calling notifyDataSetChanged, so the list shows the new
     * entries only after the caller triggers a refresh.
     */
    public void setEntities(List<BookShelfEntity> entities) {
        this.entities = entities;
    }

    @Override
    public int getCount() {
        // The shelf list ends with a placeholder entry (type 2) for the grid; the list leaves it out.
        return Math.max(0, entities.size() - 1);
    }

    /**
     * Indexes the backing list directly; a position outside it throws from List.get.
     */
    public BookShelfEntity getEntity(int position) {
        return entities.get(position);
    }

    /**
     * The id is the position, so it follows the slot rather than the entity and changes when
     * entries move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binding order matters: recycled widgets are reset to defaults first, updateStatus then
     * writes the generic status label, and the type-specific branch overwrites label, progress and
     * visibility for its own cases; reordering these steps would let one row's state leak into
     * another.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        BookShelfEntity entity = getEntity(position);

        // A new row is inflated only when no recycled view is offered; its child lookups are
        // cached in a ViewHolder2 stored as the view's tag, so reuse skips findViewById.
        if (null == convertView) {
            holder = new ViewHolder2();

            // 创建视图
            convertView = inflater.inflate(R.layout.item_bookshelf_list, null);

            // 设置内容视图
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.main);
            holder.bookCover = (ImageView) convertView.findViewById(R.id.mBookCover);
            holder.updateIcon = (ImageView) convertView.findViewById(R.id.mUpdataIcon);
            holder.bookName = (TextView) convertView.findViewById(R.id.mBookName);
            holder.bookAuthor = (TextView) convertView.findViewById(R.id.mBookAuthor);
            holder.bookSize = (TextView) convertView.findViewById(R.id.mBookSize);
            holder.bookNote = (TextView) convertView.findViewById(R.id.mBookNote);
            holder.updateTime = (TextView) convertView.findViewById(R.id.mUpdateTime);
            holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.mImageLayout);
            holder.folderLayout = (RelativeLayout) convertView.findViewById(R.id.mFolderLayout);
            holder.readProgressBar = (ProgressBar) convertView.findViewById(R.id.mReadProgressBar);
            holder.readProgressText = (TextView) convertView.findViewById(R.id.mReadProgressText);
            holder.selectIcon = (TextView) convertView.findViewById(R.id.mSelectIcon);
            holder.bookType = (ImageView) convertView.findViewById(R.id.mBookType);
            holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.mLeftLayout);
            holder.ebookUpdateLayout = (RelativeLayout) convertView.findViewById(R.id.mEbookUpdateLayout);
            holder.downLoadingView = (DownLoadingView) convertView.findViewById(R.id.mDownLoadingView);
            holder.progressLayout = (RelativeLayout) convertView.findViewById(R.id.mProgressLayout);
            holder.downloadState = (TextView) convertView.findViewById(R.id.mDownloadState);
            holder.maskLayer = (TextView) convertView.findViewById(R.id.mMaskLayer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        // Enterprise builds use the blue progress drawable; every other version status gets the
        // default one.
        if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
            holder.readProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.read_progress_blue));
        } else {
            holder.readProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.read_progress));
        }

        // Layout params are rebuilt on every bind, fixing the left column, cover frame, cover,
        // mask and folder frame to imageWidth by imageHeight; the left column also gets a 3dp top
        // margin.
        LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        layoutParam1.setMargins(0, ScreenUtils.dip2px(context, 3), 0, 0);
        holder.leftLayout.setLayoutParams(layoutParam1);

        RelativeLayout.LayoutParams layoutParam2 = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        holder.imageLayout.setLayoutParams(layoutParam2);
        // The cover and the mask share one params object, so the mask overlays the cover exactly.
        RelativeLayout.LayoutParams layoutParam3 = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        holder.bookCover.setLayoutParams(layoutParam3);
        holder.maskLayer.setLayoutParams(layoutParam3);
        RelativeLayout.LayoutParams layoutParam4 = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        holder.folderLayout.setLayoutParams(layoutParam4);

        // Reset block: a recycled row may come from a folder or from a book in another state, so
        // every optional widget returns to a known visibility before the entry is bound.
        holder.bookName.setVisibility(View.VISIBLE);
        holder.bookAuthor.setVisibility(View.VISIBLE);
        holder.bookSize.setVisibility(View.VISIBLE);
        holder.bookNote.setVisibility(View.VISIBLE);
        holder.updateTime.setVisibility(View.VISIBLE);

        holder.readProgressBar.setVisibility(View.VISIBLE);
        holder.readProgressText.setVisibility(View.VISIBLE);

        // In edit mode the marker text is cleared here; folder rows later write their selected
        // count into it in bindFolder.
        if (editMode) {
            holder.selectIcon.setText("");
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }
        holder.imageLayout.setVisibility(View.VISIBLE);
        holder.bookNote.setVisibility(View.GONE);
        holder.updateTime.setVisibility(View.GONE);
        holder.ebookUpdateLayout.setVisibility(View.GONE);
        holder.updateIcon.setVisibility(View.GONE);
        holder.ebookUpdateLayout.setOnClickListener(null);
        holder.progressLayout.setVisibility(View.GONE);
        holder.downloadState.setVisibility(View.GONE);
        // Runs after the reset above so that the label and progress it chooses are not hidden
        // again.
        updateStatus(holder, entity);

        // Type 0 is a single book and type 1, in the else branch, is a folder; other types get
        // only the reset and the status label.
        if (entity != null && entity.getType() == 0) { // item
            final BookShelfBookEntity bookShelfBookEntity = entity.getBookShelfBookEntity();
            // The main layout is tagged with the ebook id as a string when that id is positive,
            // and with the document id otherwise; e.g. ebookId 0 and documentId 812 give the tag
            // "812".
            if (bookShelfBookEntity.getEbookId() <= 0) {
                holder.mainLayout.setTag(bookShelfBookEntity.getDocumentId() + "");
            } else {
                holder.mainLayout.setTag(bookShelfBookEntity.getEbookId() + "");
            }
            // The update/download control always gets a click action for this book, replacing the
            // null listener set during the reset.
            holder.ebookUpdateLayout.setOnClickListener(new BookShelfItemAction(context, bookShelfBookEntity));
            // Download state 5 shows reading progress instead of download progress.
            if (5 == bookShelfBookEntity.getDownloadState()) {
                // File state 2 marks an update: "nettext" books get only the small update icon,
                // while other books get the control in update mode; file state 1 below shows the
                // control as not downloaded.
                if (2 == bookShelfBookEntity.getFileState()) {
                    if ("nettext".equals(bookShelfBookEntity.getEbookType())) {
                        holder.updateIcon.setVisibility(View.VISIBLE);
                        holder.ebookUpdateLayout.setVisibility(View.GONE);
                    } else {
                        holder.ebookUpdateLayout.setVisibility(View.VISIBLE);
                        holder.updateIcon.setVisibility(View.GONE);
                        holder.downLoadingView.setDownloadStatus(DownLoadingView.Status.update, 0);
                    }
                }
                if (1 == bookShelfBookEntity.getFileState()) {
                    holder.ebookUpdateLayout.setVisibility(View.VISIBLE);
                    holder.downLoadingView.setDownloadStatus(DownLoadingView.Status.nodownload, 0);
                }
                // A negative percentage marks an unread book and shows the unread label instead of
                // the bar.
                float readProgressPercent = bookShelfBookEntity.getReadProgressPercentage();
                if (0 > readProgressPercent) {
                    holder.downloadState.setVisibility(View.VISIBLE);
                    holder.downloadState.setText(context.getResources().getString(R.string.status_noread));
                } else {
                    holder.progressLayout.setVisibility(View.VISIBLE);
                    holder.readProgressBar.setProgress((int) bookShelfBookEntity.getReadProgressPercentage());
                    // Overwrites the whole-number text set in updateStatus with one decimal: 37.46
                    // gives Math.round(374.6) = 375, divided by 10.0 to give "37.5%".
                    holder.readProgressText.setText((double) Math.round(readProgressPercent * 10) / 10 + "%");
                }
                // "nettext" books show neither the note count nor the last-read time; other books
                // show the note count, plus the formatted change time once reading has started.
                if ("nettext".equals(bookShelfBookEntity.getEbookType())) {
                    holder.bookNote.setVisibility(View.GONE);
                    holder.updateTime.setVisibility(View.GONE);
                } else {
                    holder.bookNote.setVisibility(View.VISIBLE);
                    holder.bookNote.setText(bookShelfBookEntity.getNoteNum() + "条笔记");
                    if (0 > readProgressPercent) {
                        holder.updateTime.setVisibility(View.GONE);
                    } else {
                        String displaytime = TimeFormat.formatTimeByMiliSecond(context.getResources(),bookShelfBookEntity.getChangeTime())
                                + "读过";
                        holder.updateTime.setText(displaytime);
                        holder.updateTime.setVisibility(View.VISIBLE);
                    }
                }
            } else if (4 == bookShelfBookEntity.getDownloadState()) {
                // Download state 4 (downloading) shows the control with a live percentage.
                holder.ebookUpdateLayout.setVisibility(View.VISIBLE);
                int progress = 0;
                // The size check avoids division by zero and leaves progress at 0 when the size is
                // unknown; e.g. 512000 downloaded of 2048000 gives 51200000 / 2048000 = 25.
                if (0 < bookShelfBookEntity.getEbookSize()) {
                    progress = (int) (bookShelfBookEntity.getDownloadProgress() * 100L / bookShelfBookEntity.getEbookSize() * 1.0D);
                }
                holder.downLoadingView.setDownloadStatus(DownLoadingView.Status.downloading, progress);
                holder.downloadState.setVisibility(View.VISIBLE);
                holder.downloadState.setText(context.getResources().getString(R.string.status_downloading));
            } else if (6 == bookShelfBookEntity.getDownloadState()) {
                // Download state 6 shows the paused label and the control at the progress reached
                // so far, computed as in the downloading branch.
                holder.ebookUpdateLayout.setVisibility(View.VISIBLE);
                holder.downloadState.setVisibility(View.VISIBLE);
                holder.downloadState.setText(context.getResources().getString(R.string.status_paused));
                int progress = 0;
                if (0 < bookShelfBookEntity.getEbookSize()) {
                    progress = (int) (bookShelfBookEntity.getDownloadProgress() * 100L / bookShelfBookEntity.getEbookSize() * 1.0D);
                }
                holder.downLoadingView.setDownloadStatus(DownLoadingView.Status.pause, progress);
            } else {
                // Any other download state shows the control as not downloaded; the label text
                // still comes from updateStatus.
                holder.ebookUpdateLayout.setVisibility(View.VISIBLE);
                holder.downLoadingView.setDownloadStatus(DownLoadingView.Status.nodownload, 0);
            }
            // Edit mode hides the download/update control; a selected book's marker is blue in
            // enterprise builds and red otherwise.
            if (editMode) {
                holder.ebookUpdateLayout.setVisibility(View.GONE);
                if (bookShelfBookEntity.getIsSelected()) {
                    if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                        holder.selectIcon.setBackgroundResource(R.mipmap.selected_icon_blue);
                    } else {
                        holder.selectIcon.setBackgroundResource(R.mipmap.selected_icon_red);
                    }

                } else {
                    holder.selectIcon.setBackgroundResource(R.mipmap.bookshelf_edit_normal_icon);
                }
            }
            holder.folderLayout.setVisibility(View.GONE);
            //设置书名
            if (!TextUtils.isEmpty(bookShelfBookEntity.getEbookName())) {
                holder.bookName.setText(bookShelfBookEntity.getEbookName());
            } else {
                holder.bookName.setText("");
            }
            //设置作者
            if (!TextUtils.isEmpty(bookShelfBookEntity.getEbookAuthor())) {
                // The trailing newline is added in both cases; an empty author falls back to the
                // unknown-author string.
                holder.bookAuthor.setText(bookShelfBookEntity.getEbookAuthor() + "\n");
            } else {
                holder.bookAuthor.setText(context.getResources().getString(R.string.author_unknown) + "\n");
            }
            //设置书籍大小
            if ("nettext".equals(bookShelfBookEntity.getEbookType())) {
                holder.bookSize.setText(MathUtils.initWordCountShow(bookShelfBookEntity.getEbookSize()));
            } else {
                float fileSize = (bookShelfBookEntity.getEbookSize() / 1024f) / 1024f;
                holder.bookSize.setText(sizeFormat.format(fileSize) + " MB");
            }

            // A known download type selects a corner badge, and an empty or unrecognised type
            // hides it; both borrowed types share the borrow badge.
            String ebookDownloadType = bookShelfBookEntity.getEbookDownloadType();
            if (TextUtils.isEmpty(ebookDownloadType)) {
                holder.bookType.setVisibility(View.GONE);
            } else {
                holder.bookType.setVisibility(View.VISIBLE);

                if (ebookDownloadType.equals("online_book")) {
                    holder.bookType.setImageResource(R.mipmap.badge_coverlabel_vip);
                } else if (ebookDownloadType.equals("borrowed_book") || ebookDownloadType.equals("user_borrowed_book")) {
                    holder.bookType.setImageResource(R.mipmap.badge_coverlabel_borrow);
                } else if (ebookDownloadType.equals("tryread_book")) {
                    holder.bookType.setImageResource(R.mipmap.badge_coverlabel_trial);
                } else if (ebookDownloadType.equals("public_benefit_activities")) {
                    holder.bookType.setImageResource(R.mipmap.badge_coverlabel_public_benefit);
                } else {
                    holder.bookType.setVisibility(View.GONE);
                }
            }

            loadCover(holder.bookCover, bookShelfBookEntity);

            try {
                // Public-benefit books are dimmed by the mask when the cached switch reports
                // activity status 2; alpha 178 out of 255 leaves the cover partly visible. The
                // catch logs any failure so the row is still returned.
                if (!TextUtils.isEmpty(bookShelfBookEntity.getEbookDownloadType())
                        && bookShelfBookEntity.getEbookDownloadType().equals("public_benefit_activities")) {
                    if (PublicBenefitSwitchCacheManage.getPublicBenefitSwitchCache() != null && PublicBenefitSwitchCacheManage.getPublicBenefitSwitchCache().getActivityStatus() == 2) {
                        holder.maskLayer.setVisibility(View.VISIBLE);
                        holder.maskLayer.getBackground().setAlpha(178);
                    } else {
                        holder.maskLayer.setVisibility(View.GONE);
                    }
                } else {
                    holder.maskLayer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (entity.getType() == 1) { // folder
            //设置文件夹
            holder.ebookUpdateLayout.setVisibility(View.GONE);
            // Folders show no size, notes, time or reading progress; bindFolder then switches the
            // cover frame to the grid.
            holder.bookSize.setVisibility(View.GONE);
            holder.bookNote.setVisibility(View.GONE);
            holder.updateTime.setVisibility(View.GONE);
            holder.readProgressBar.setVisibility(View.GONE);
            holder.readProgressText.setVisibility(View.GONE);
            bindFolder(convertView, entity.getBookShelfFolderEntity());
        }

        // 隐藏指定位置的条目
        if (hiddenPosition == position) {
            // INVISIBLE rather than GONE keeps the row's slot; other rows are set back to VISIBLE
            // because a recycled view may carry the hidden state.
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Sets the status label shared by all rows: it starts visible with the unknown text, then the
     * book's download state is mapped to a message. For states 103, 7 and 6 the message is
     * replaced by the device-overflow text whenever the application reports a bound-device
     * overflow. State 5 hides the label unless the book is unread. getView overwrites several of
     * these cases afterwards.
     */
    private void updateStatus(ViewHolder2 holder, BookShelfEntity entity) {
        holder.downloadState.setVisibility(View.VISIBLE);
        holder.downloadState.setText(context.getResources().getString(R.string.unknow_str));
        if (entity.getType() == 0) {
            BookShelfBookEntity book = entity.getBookShelfBookEntity();
            if (100 == book.getDownloadState()) {
                holder.downloadState.setText(context.getResources().getString(R.string.status_device_overflow));
            } else if (101 == book.getDownloadState()) {
                holder.downloadState.setText(context.getResources().getString(R.string.status_changdu_expire));
            } else if (102 == book.getDownloadState()) {
                holder.downloadState.setText(context.getResources().getString(R.string.status_borrow_expire));
            } else if (103 == book.getDownloadState()) {
                holder.downloadState.setText(context.getResources().getString(R.string.status_nodownload));
                if (JDReadApplicationLike.getInstance().getBindDeviceOverflow()) {
                    holder.downloadState.setText(context.getResources().getString(R.string.status_device_overflow));
                }
            } else if (7 == book.getDownloadState()) {
                holder.downloadState.setText(context.getResources().getString(R.string.status_download_error));
                if (JDReadApplicationLike.getInstance().getBindDeviceOverflow()) {
                    holder.downloadState.setText(context.getResources().getString(R.string.status_device_overflow));
                }
            } else if (104 == book.getDownloadState()) {
                holder.downloadState.setText(context.getResources().getString(R.string.status_download_book_bad));
            } else if (1 == book.getDownloadState()) {
                holder.downloadState.setText(context.getResources().getString(R.string.status_waiting));
            } else if (2 == book.getDownloadState() || 3 == book.getDownloadState()) {
                holder.downloadState.setText(context.getResources().getString(R.string.status_preparing));
            } else if (5 == book.getDownloadState()) {
                // Reading state: the bar shows the percentage rounded to a whole number, e.g.
                // 37.46 gives "37%".
                holder.downloadState.setVisibility(View.GONE);
                //如果是阅读图书，则显示为阅读进度
                float readProgressPercent = book.getReadProgressPercentage();
                if (0 > readProgressPercent) {
                    holder.downloadState.setVisibility(View.VISIBLE);
                    holder.downloadState.setText(context.getResources().getString(R.string.status_noread));
                } else {
                    holder.progressLayout.setVisibility(View.VISIBLE);
                    holder.readProgressBar.setProgress((int) book.getReadProgressPercentage());
                    holder.readProgressText.setText(Math.round(book.getReadProgressPercentage()) + "%");
                }
            } else if (4 == book.getDownloadState()) {
                holder.downloadState.setText(context.getResources().getString(R.string.status_downloading));
            } else if (6 == book.getDownloadState()) {
                holder.downloadState.setText(context.getResources().getString(R.string.status_paused));
                if (JDReadApplicationLike.getInstance().getBindDeviceOverflow()) {
                    holder.downloadState.setText(context.getResources().getString(R.string.status_device_overflow));
                }
            }
        } else if (entity.getType() == 1) {
            BookShelfFolderEntity folderEntity = entity.getBookShelfFolderEntity();
            // A folder's count is written to the author line only when its book list is non-empty;
            // bindFolder writes it again with no such check.
            if (folderEntity != null) {
                List<BookShelfBookEntity> list = folderEntity.getBookShelfListBookEntity();
                if (!CollectionUtil.isEmpty(list)) {
                    holder.bookAuthor.setText("共" + list.size() + "本");
                }
            }
        } else if (entity.getType() == 2) {
            // Type 2 entries show no status label.
            holder.downloadState.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the cover source: with no cover URL, LocalBookUtils generates a cover file path from
     * the book name and ImageLoader loads it with the default book display options; otherwise
     * BookCoverLoader fetches the URL into the view. Used both for single books and for each
     * folder tile.
     */
    private void loadCover(ImageView imageView, BookShelfBookEntity book) {
        String bookCoverUrl = book.getEbookCover();
        if (TextUtils.isEmpty(bookCoverUrl)) {
            String bookCoverPath = LocalBookUtils.generateBookCover(book.getEbookName());
            File file = new File(bookCoverPath);
            ImageLoader.loadFile(imageView, file, CommonImageConfig.getDefaultBookDisplayOptions(), null);
        } else {
            BookCoverLoader coverLoader = new BookCoverLoader(context, bookCoverUrl, book.getEbookName(), imageView, 3);
            coverLoader.load2();
        }
    }

    /**
     * Looks its views up on the row again instead of using the holder, hides the single-cover
     * frame and shows the folder frame; the name is written only when the folder name is
     * non-empty.
     */
    private void bindFolder(View view, final BookShelfFolderEntity bookShelfFolderEntity) {

        RelativeLayout mImageLayout = (RelativeLayout) view.findViewById(R.id.mImageLayout);
        RelativeLayout mFolderLayout = (RelativeLayout) view.findViewById(R.id.mFolderLayout);
        TextView bookName = (TextView) view.findViewById(R.id.mBookName);
        TextView bookAuthor = (TextView) view.findViewById(R.id.mBookAuthor);
        TextView mSelectIcon = (TextView) view.findViewById(R.id.mSelectIcon);
        mImageLayout.setVisibility(View.GONE);
        mFolderLayout.setVisibility(View.VISIBLE);
        //设置文件夹名字
        if (!TextUtils.isEmpty(bookShelfFolderEntity.getFolderName())) {
            bookName.setText(bookShelfFolderEntity.getFolderName());
        }
        ImageView mFolderImage1 = (ImageView) view.findViewById(R.id.mFolderImage1);
        ImageView mFolderImage2 = (ImageView) view.findViewById(R.id.mFolderImage2);
        ImageView mFolderImage3 = (ImageView) view.findViewById(R.id.mFolderImage3);
        ImageView mFolderImage4 = (ImageView) view.findViewById(R.id.mFolderImage4);

        // Tiles fit the frame with 8dp margins on the outer edges and 8dp between them, so two
        // tiles plus 24dp fill the frame; e.g. a 240px-wide frame at 1dp = 1px gives (240 - 24) /
        // 2 = 108px tiles, and 8 + 108 + 8 + 108 + 8 = 240. The height is worked out the same way.
        int space = ScreenUtils.dip2px(context, 8);
        int width = (imageWidth - ScreenUtils.dip2px(context, 24)) / 2;
        int height = (imageHeight - ScreenUtils.dip2px(context, 24)) / 2;
        // Each corner gets its own params object (top-left, top-right, bottom-left, bottom-right),
        // with margins only on its outer edges.
        RelativeLayout.LayoutParams folderParam1 = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams folderParam2 = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams folderParam3 = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout.LayoutParams folderParam4 = new RelativeLayout.LayoutParams(width, height);
        folderParam1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        folderParam1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        folderParam1.setMargins(space, space, 0, 0);
        mFolderImage1.setLayoutParams(folderParam1);
        folderParam2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        folderParam2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        folderParam2.setMargins(0, space, space, 0);
        mFolderImage2.setLayoutParams(folderParam2);
        folderParam3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        folderParam3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        folderParam3.setMargins(space, 0, 0, space);
        mFolderImage3.setLayoutParams(folderParam3);
        folderParam4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        folderParam4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        folderParam4.setMargins(0, 0, space, space);
        mFolderImage4.setLayoutParams(folderParam4);

        // All four tiles start hidden, so a folder with fewer books, or a row recycled from a
        // fuller folder, shows only the tiles filled below.
        mFolderImage1.setVisibility(View.GONE);
        mFolderImage2.setVisibility(View.GONE);
        mFolderImage3.setVisibility(View.GONE);
        mFolderImage4.setVisibility(View.GONE);

        List<BookShelfBookEntity> list = bookShelfFolderEntity.getBookShelfListBookEntity();
        bookAuthor.setText("共" + list.size() + "本");
        // Only the first four books fill tiles, in order; a null book leaves its tile hidden
        // rather than moving later books forward.
        for (int i = 0; i < list.size() && i <= 3; i++) {
            BookShelfBookEntity book = list.get(i);
            if (null != book) {
                switch (i) {
                    case 0:
                        mFolderImage1.setVisibility(View.VISIBLE);
                        loadCover(mFolderImage1, book);
                        break;
                    case 1:
                        mFolderImage2.setVisibility(View.VISIBLE);
                        loadCover(mFolderImage2, book);
                        break;
                    case 2:
                        mFolderImage3.setVisibility(View.VISIBLE);
                        loadCover(mFolderImage3, book);
                        break;
                    case 3:
                        mFolderImage4.setVisibility(View.VISIBLE);
                        loadCover(mFolderImage4, book);
                        break;
                }
            }
        }

        // In edit mode the marker counts selected books across the whole folder, not only the four
        // shown; with none selected it keeps the blank text from getView and shows the normal
        // marker.
        if (editMode) {
            int selectList = 0;
            for (int i = 0; i < list.size(); i++) {
                BookShelfBookEntity book = list.get(i);
                if (null != book && book.getIsSelected()) {
                    selectList++;
                }
            }
            if (selectList > 0) {
                mSelectIcon.setText(selectList + "");
                mSelectIcon.setBackgroundResource(R.mipmap.bookshelf_edit_folder_icon);
                JDThemeStyleUtils.checkViewBGStyle(mSelectIcon);
            } else {
                mSelectIcon.setBackgroundResource(R.mipmap.bookshelf_edit_normal_icon);
            }
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Redraws at once, so every visible row switches its marker and control.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Pass AdapterView.INVALID_POSITION to show all rows again; the redraw applies the change at
     * once.
     */
    public void setHiddenPosition(int position) {
        this.hiddenPosition = position;
        notifyDataSetChanged();
    }


    /**
     * Holds one row's child views, found once at inflation and stored as the row's tag; getView
     * resets and rebinds these views on every call.
     */
    private static class ViewHolder2 {
        private LinearLayout mainLayout = null;
        private ImageView bookCover = null;

        private TextView bookName = null;
        private TextView bookAuthor = null;
        private TextView bookSize = null;
        private TextView bookNote = null;
        private TextView updateTime = null;
        private RelativeLayout imageLayout = null;
        private RelativeLayout folderLayout = null;
        private ProgressBar readProgressBar = null;
        private TextView readProgressText = null;
        private TextView selectIcon = null;
        private ImageView bookType = null;
        private ImageView updateIcon = null;
        private RelativeLayout leftLayout = null;
        private RelativeLayout ebookUpdateLayout = null;
        private DownLoadingView downLoadingView = null;
        private RelativeLayout progressLayout = null;
        private TextView downloadState = null;
        private TextView maskLayer = null;
    }
}
