/*
 * Binds team-read entries to add-book rows and decides, per row, whether the status button reads,
 * downloads or shows progress, or is replaced by a note. Progress percentages are pushed in
 * through putProgress and removeProgress, keyed by e-book id, and are read when a row in download
 * state 4 is bound. For entries in state 5, both getView and TeamReadClickListener look up the
 * locally stored Ebook for the logged-in user and treat an online_book source specially. getView
 * uses it to pick the label. The listener uses it to fetch a reading end time and open the book
 * when that time is non-empty; otherwise it clears any other local record and opens the book
 * through EbookActions.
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
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.download.EbookActions;
import com.weltetia.app.reader.entity.bookshelf.TeamReadEntity;
import com.weltetia.app.reader.utils.BookCoverUtils;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.ImageConfigUtils;
import com.weltetia.app.reader.utils.open_book_util.OpenBookHelper;
import com.weltetia.app.reader.utils.open_book_util.OpenBookInfo;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpdataTeamReadListEvent;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TeamReadAdapter extends BaseAdapter {
    private Context context;
    private List<TeamReadEntity> entities;
    /**
     * Percent complete per e-book id; a missing entry is shown as 0%.
     */
    private Map<Long, Integer> downloadProgress;
    /**
     * One checker shared by every row's listener.
     */
    ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();

    public TeamReadAdapter(Context context, List<TeamReadEntity> entities) {
        this.entities = entities;
        this.context = context;
        downloadProgress = new HashMap<>();
    }

    /**
     * Stores the latest percentage. The button shows it only when the row is bound again.
     */
    public void putProgress(long ebookId, int progress) {
        downloadProgress.put(ebookId, progress);
    }

    public void removeProgress(long ebookId) {
        downloadProgress.remove(ebookId);
    }

    @Override
    public int getCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        com.weltetia.app.reader.bookshelf.adapter.TeamReadAdapter.ViewHolder2 holder = null;
        if (convertView == null) {
            // Inflated without attaching, so the list view supplies the row's layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_book, parent, false);
            holder = new ViewHolder2();
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.main);
            holder.coverLayout = (RelativeLayout) convertView.findViewById(R.id.mBookCoverLayout);
            holder.nameText = (TextView) convertView.findViewById(R.id.user_book_name);
            holder.authorText = (TextView) convertView.findViewById(R.id.user_book_author);
            holder.statusButton = (Button) convertView.findViewById(R.id.statueButton);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.user_book_cover);
            holder.sizeText = (TextView) convertView.findViewById(R.id.book_size);
            holder.unsupportText = (TextView) convertView.findViewById(R.id.unsupport_format);
            JDThemeStyleUtils.checkButtonStyle(holder.statusButton);
            JDThemeStyleUtils.checkTextViewStyle(holder.unsupportText);
            //get cover load size
            float itemAddBookWidth = BookCoverUtils.getBookListCoverWidth();
            float itemAddBookHeight = BookCoverUtils.getBookListCoverHeight();
            LinearLayout.LayoutParams linerParams = new LinearLayout.LayoutParams(
                    (int) itemAddBookWidth, (int) itemAddBookHeight);
            linerParams.setMargins(ScreenUtils.dip2px(context, 15), 0, 0, 0);
            holder.coverLayout.setLayoutParams(linerParams);
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                    (int) (itemAddBookWidth - (int) (8 * (itemAddBookWidth / 300))),
                    (int) (itemAddBookHeight - (int) (9 * itemAddBookHeight / 400)));
            holder.coverImage.setLayoutParams(relParams);
            convertView.setTag(holder);
        } else {
            holder = (com.weltetia.app.reader.bookshelf.adapter.TeamReadAdapter.ViewHolder2) convertView.getTag();
        }
        TeamReadEntity entity = entities.get(position);
        if (!TextUtils.isEmpty(entity.getEbookName())) {
            holder.nameText.setText(entity.getEbookName());
        } else {
            holder.nameText.setText("");
        }
        // The author falls back to the localized unknown-author text when UiStaticMethod treats it
        // as a null string.
        holder.authorText.setText(UiStaticMethod.isNullString(entity.getAuthor()) ? context.getResources().getString(R.string.author_unknown) : entity.getAuthor());
        // The size is printed as stored with an MB suffix and no conversion; zero or less clears
        // it.
        if (entity.getSize() > 0f) {
            holder.sizeText.setText(entity.getSize() + "MB");
        } else {
            holder.sizeText.setText("");
        }

        // Style is set on every bind because rows are recycled. An entry whose isPass is false
        // gets a white background and grey text. A passing entry gets the theme style and the
        // red-bordered background back.
        if (!entity.isPass()) {
            holder.statusButton.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.statusButton.setTextColor(context.getResources().getColor(R.color.text_gray_999));
        } else {
            JDThemeStyleUtils.checkButtonStyle(holder.statusButton);
            holder.statusButton.setBackgroundResource(R.mipmap.btn_red_board);
        }

        // The branches are checked in order. Entries whose isPass is false show the sold-out label
        // with no click handler. Passing entries without fluent reading show a red note and no
        // button. After that, the format decides: 5 reads directly, 3 points the user to a PC, and
        // 1 and 2 go by download state.
        if (!entity.isPass()) {
            holder.unsupportText.setVisibility(View.GONE);
            holder.statusButton.setVisibility(View.VISIBLE);
            holder.statusButton.setText(context.getString(R.string.soldout));
            holder.statusButton.setOnClickListener(null);
        } else if (!entity.isTobFluentRead()) {
            holder.unsupportText.setVisibility(View.VISIBLE);
            holder.statusButton.setVisibility(View.GONE);
            holder.unsupportText.setTextColor(context.getResources().getColor(R.color.red_text));
            holder.unsupportText.setText("暂不支持畅读");
        } else if (entity.getFormat() == 5) {
            holder.unsupportText.setVisibility(View.GONE);
            holder.statusButton.setOnClickListener(new TeamReadClickListener(entity));
            holder.statusButton.setText("阅读");
            holder.statusButton.setVisibility(View.VISIBLE);
            holder.statusButton.setBackgroundResource(R.mipmap.btn_red_board);
        } else if (entity.getFormat() == 3) {
            holder.unsupportText.setText("请在PC上阅读");
            holder.unsupportText.setVisibility(View.VISIBLE);
            holder.statusButton.setVisibility(View.GONE);
        } else if (entity.getFormat() == 2 || entity.getFormat() == 1) {
            holder.unsupportText.setVisibility(View.GONE);
            if (!entity.isTobFluentRead()) {
                //不能下载
                holder.statusButton.setVisibility(View.GONE);
            } else {
                holder.statusButton.setVisibility(View.VISIBLE);
                holder.statusButton.setOnClickListener(new TeamReadClickListener(entity));
                // Download state 1 shows wait, 6 resume, and 2 and 3 preparing. State 4 shows the
                // stored percentage, state 5 depends on the local record, and anything else shows
                // download.
                if (1 == entity.getDownloadState()) {
                    //等待
                    holder.statusButton.setText("等待");
                } else if (6 == entity.getDownloadState()) {
                    //继续
                    holder.statusButton.setText("继续");
                } else if (2 == entity.getDownloadState()
                        || 3 == entity.getDownloadState()) {
                    //准备
                    holder.statusButton.setText("准备");
                } else if (4 == entity.getDownloadState()) {
                    //下载中
                    Integer pro = downloadProgress.get(entity.getEbookId());
                    holder.statusButton.setText((pro == null ? 0 : pro) + "%");
                } else if (5 == entity.getDownloadState()) {
                    //已下载，阅读
                    Ebook eBook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(entity.getEbookId(), LoginUser.getpin());
                    if (eBook != null && "online_book".equals(eBook.getSource())) {
                        //畅读书
                        holder.statusButton.setText("阅读");
                        //非同一企业不支持阅读，需要下载
                        String cid = eBook.getCid();
                        if (!TextUtils.isEmpty(cid) && !cid.contains(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null ? JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId : "tocversion")) {
                            holder.statusButton.setText("下载");
                        }
                    } else {
                        //非畅读书，需要下载
                        holder.statusButton.setText("下载");
                    }
                } else {
                    //未下载，下载
                    holder.statusButton.setText("下载");
                }
            }
        }
        holder.statusButton.setTag(entity.getEbookId());

        // The loading placeholder is set as the background first. The image then comes from the
        // URL, else from a cover generated from the name, else from the placeholder resource.
        holder.coverImage.setBackgroundResource(R.mipmap.bookcover_loading_icon);
        if (!TextUtils.isEmpty(entity.getImageUrl())) {
            String url = entity.getImageUrl();
            ImageLoader.loadImage(holder.coverImage, url, ImageConfigUtils.getImageLoadConfig(context), null);
        } else if (!TextUtils.isEmpty(entity.getEbookName())) {
            String generateBookCover = LocalBookUtils.generateBookCover(entity.getEbookName());
            ImageLoader.loadFile(holder.coverImage, new File(generateBookCover), CommonImageConfig.getDefaultBookDisplayOptions(), null);
        }
        else {
            holder.coverImage.setImageResource(R.mipmap.bookcover_loading_icon);
        }
        return convertView;
    }

    /**
     * Row view cache kept in the row's tag.
     */
    class ViewHolder2 {
        private LinearLayout mainLayout = null;
        private RelativeLayout coverLayout = null;
        private TextView nameText = null;
        private TextView authorText = null;
        private TextView sizeText = null;
        private TextView unsupportText = null;
        private Button statusButton = null;
        private ImageView coverImage = null;

    }

    /**
     * Bound to the entity that was shown when the row was last bound.
     */
    class TeamReadClickListener implements View.OnClickListener {
        private TeamReadEntity entity = null;

        public TeamReadClickListener(TeamReadEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped before any database lookup.
            if (!clickChecker.checkPassedClickInterval()) {
                return;
            }
            if (5 == entity.getDownloadState()) {
                //已下载，阅读
                Ebook eBook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(entity.getEbookId(), LoginUser.getpin());
                // An online_book copy in state 5 never reaches the download path. The listener
                // fetches the reading end time for the same company key used in getView and posts
                // an UpdataTeamReadListEvent with the e-book id and that time. It opens the book
                // only when that time is non-empty.
                if (eBook != null && "online_book".equals(eBook.getSource())) {
                    //畅读书籍，如果能读，走阅读流程
                    String oldCompanyId = JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null ? JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId : "tocversion";
                    String endTime = CommonDaoManager.getOnlineCardDaoManager().getChangduEndTime(oldCompanyId);
                    EventBus.getDefault().post(new UpdataTeamReadListEvent(entity.getEbookId(), endTime));
                    if (!TextUtils.isEmpty(endTime)) {
                        OpenBookHelper.openEBook((Activity) context, new OpenBookInfo(entity.getEbookId()), null);
                    }
                    return;
                }
            }
            // Every other case goes down the download path, and the statistics event differs
            // between the enterprise status and the other one.
            if(JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE)
                AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookshelf_addbook_changdu_download);
            else
                AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookshelf_addbook_changdu_download);
            Ebook book = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(entity.getEbookId(), LoginUser.getpin());
            // A local record from any other source is deleted with all its records before
            // EbookActions.openBook is called. If the delete throws, the error is printed and the
            // book is still opened.
            if (book != null && !"online_book".equals(book.getSource())) {
                try {
                    CommonDaoManager.getEbookDaoManager().deleteEbookOfAllRecord(LoginUser.getpin(), book.getBookId(), book.getUrl(), book.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The adapter's context must be an Activity for this cast and for the one in the
            // reading branch above.
            EbookActions.openBook((Activity) context, entity.getEbookId());
        }
    }

}
