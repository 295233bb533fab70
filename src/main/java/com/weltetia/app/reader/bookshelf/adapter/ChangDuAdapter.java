/*
 * Binds ChangDuEntity records to item_add_book rows showing cover, name, author, size and a status
 * button. The button's style, label and action depend on four things in turn: whether the entity
 * passes, whether it supports fluent reading, its format, and its download state. getView fills
 * new or recycled rows through a holder and gives clickable rows a ChangDuClickListener. That
 * listener either opens an already downloaded online_book after posting an UpdataChangDuListEvent
 * with the end time stored for the current company id, or starts EbookActions.openBook. The source
 * string given to the constructor can hide every button, and download percentages come in through
 * setDownloadProgress and are read only for state 4.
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
import com.weltetia.app.reader.entity.bookshelf.ChangDuEntity;
import com.weltetia.app.reader.utils.BookCoverUtils;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.open_book_util.OpenBookHelper;
import com.weltetia.app.reader.utils.open_book_util.OpenBookInfo;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.NetWorkUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.UpdataChangDuListEvent;
import com.weltetia.sdk.jdreader.common.login.LoginUser;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChangDuAdapter extends BaseAdapter {

    /**
     * Used for inflation and resources, and cast to Activity when a click opens a book, so it must
     * be an Activity for clicks to work.
     */
    private Context context;
    /**
     * The caller's list itself is held; a click sets the download state on its element directly. A
     * null list gives a count of zero.
     */
    private List<ChangDuEntity> entities = null;
    ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl(); // 防止短时间内快速多次操作的冲突
    /**
     * Only the exact value dongdong changes behaviour: it hides every row's button and notice.
     * Null is allowed.
     */
    private String sourceType;
    /**
     * Latest percent per ebook id, kept until removeDownloadProgress; a state 4 entity without an
     * entry shows 0%.
     */
    private Map<Long , Integer> downloadProgress;



    public ChangDuAdapter(Context c, List<ChangDuEntity> list,String source) {
        this.entities = list;
        this.context = c;
        this.sourceType=source;

        downloadProgress = new HashMap<>();


    }

    /**
     * Only stores the value; the row changes the next time getView runs for that entity.
     */
    public void setDownloadProgress(long bookId, int progress) {
        downloadProgress.put(bookId, progress);
    }

    public void removeDownloadProgress(long bookId) {
        downloadProgress.remove(bookId);
    }

    @Override
    public int getCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        // Reads the list directly, so callers must stay within getCount, which is zero for a null
        // list.
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, not the ebook id, so it is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 一个item显示一条书籍记录
        final ChangDuViewHolder holder;

        // A new row is inflated and measured here; a recycled row reuses its holder from the tag,
        // so everything below must reset any style, text, visibility or listener an earlier entity
        // may have set.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_book, parent, false);
            holder = new ChangDuViewHolder();
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.main);
            holder.coverLayout = (RelativeLayout) convertView.findViewById(R.id.mBookCoverLayout);
            holder.nameView = (TextView) convertView.findViewById(R.id.user_book_name);
            holder.authorView = (TextView) convertView.findViewById(R.id.user_book_author);
            holder.statusButton = (Button) convertView.findViewById(R.id.statueButton);
            holder.coverView = (ImageView) convertView.findViewById(R.id.user_book_cover);
            holder.sizeView = (TextView) convertView.findViewById(R.id.book_size);
            holder.unsupportView = (TextView) convertView.findViewById(R.id.unsupport_format);
            JDThemeStyleUtils.checkButtonStyle(holder.statusButton);
            JDThemeStyleUtils.checkTextViewStyle(holder.unsupportView);

            float width = BookCoverUtils.getBookListCoverWidth();
            float height = BookCoverUtils.getBookListCoverHeight();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, (int) height);
            params.setMargins(ScreenUtils.dip2px(context, 15), 0, 0, 0);
            holder.coverLayout.setLayoutParams(params);

            // The image is inset in the frame by 8/300 of the width on the left and 9/400 of the
            // height at the bottom; a 300x400 frame leaves a 292x391 image.
            int bookCoverFrameLeftW = (int) (width / 300 * 8);
            int bookCoverFrameBottomH = (int) (9 * height / 400);
            int imageWidth = (int) width - bookCoverFrameLeftW;
            int imageHeight = (int) height - bookCoverFrameBottomH;

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            holder.coverView.setLayoutParams(params1);

            convertView.setTag(holder);
        } else {
            holder = (ChangDuViewHolder) convertView.getTag();
        }
        ChangDuEntity entity = entities.get(position);
        // 设置书名
        if (!TextUtils.isEmpty(entity.getEbookName())) {
            holder.nameView.setText(entity.getEbookName());
        } else {
            holder.nameView.setText("");
        }
        // 设置作者
        holder.authorView.setText(UiStaticMethod.isNullString(entity.getAuthor()) ? context.getResources().getString(R.string.author_unknown) : entity.getAuthor());
        // 设置大小
        if (entity.getSize() > 0) {
            // The size is shown followed by MB only when positive; zero or less clears the text.
            holder.sizeView.setText(entity.getSize() + "MB");
        } else {
            holder.sizeView.setText("");
        }

        // A failing entity gets a white button with gray text. A passing one has its theme style
        // and red border background applied again, which a row recycled from a failing entity
        // needs.
        if (!entity.isPass()) {
            holder.statusButton.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.statusButton.setTextColor(context.getResources().getColor(R.color.text_gray_999));
        } else {
            JDThemeStyleUtils.checkButtonStyle(holder.statusButton);
            holder.statusButton.setBackgroundResource(R.mipmap.btn_red_board);
        }

        //如果来自是咚咚阅读 不显示按钮
        if(sourceType!=null && sourceType.equals("dongdong")){
            // For dongdong both the button and the notice are hidden whatever the entity's state,
            // and no listener is set in this branch.
            holder.statusButton.setVisibility(View.GONE);
            holder.unsupportView.setVisibility(View.GONE);
        }else {
            // 绑定监听以及设置按钮的状态
            if (!entity.isPass()) {
                // The check order matters: a failing entity shows the sold-out label even if it
                // would otherwise be readable. Its listener is cleared so a recycled row's old
                // listener cannot fire.
                holder.statusButton.setVisibility(View.VISIBLE);
                holder.unsupportView.setVisibility(View.GONE);
                holder.statusButton.setText(context.getString(R.string.soldout));
                holder.statusButton.setOnClickListener(null);

            } else if (!entity.isFluentRead()) {//暂时不支持畅读
                // A passing entity without fluent-reading support shows only a red notice, and the
                // button is hidden.
                holder.unsupportView.setVisibility(View.VISIBLE);
                holder.statusButton.setVisibility(View.GONE);
                holder.unsupportView.setTextColor(context.getResources().getColor(R.color.red_text));
                holder.unsupportView.setText("暂不支持畅读");
            } else if (entity.getFormat() == 5) {
                // Format 5 reads through the listener with no download-state label, and the red
                // border background is set again.
                holder.statusButton.setVisibility(View.VISIBLE);
                holder.unsupportView.setVisibility(View.GONE);
                holder.statusButton.setOnClickListener(new ChangDuClickListener(entity, position));
                holder.statusButton.setText("阅读");
                holder.statusButton.setBackgroundResource(R.mipmap.btn_red_board);
            } else if (entity.getFormat() == 3) {
                // Format 3 shows a notice in the main text colour and hides the button.
                holder.unsupportView.setText("请在PC上阅读");
                holder.unsupportView.setTextColor(context.getResources().getColor(R.color.text_main));
                holder.unsupportView.setVisibility(View.VISIBLE);
                holder.statusButton.setVisibility(View.GONE);
            } else if (entity.getFormat() == 2 || entity.getFormat() == 1) {
                // Formats 1 and 2 take their label from the download state: 1 等待, 6 继续, 2 or 3 准备,
                // 4 the stored percent, 5 阅读 or 下载, anything else 下载.
                holder.statusButton.setVisibility(View.VISIBLE);
                holder.sizeView.setVisibility(View.VISIBLE);
                holder.unsupportView.setText("");
                holder.unsupportView.setVisibility(View.GONE);
                holder.statusButton.setOnClickListener(new ChangDuClickListener(entity, position));

                if (1 == entity.getDownloadState()) {
                    holder.statusButton.setText("等待");
                } else if (6 == entity.getDownloadState()) {
                    holder.statusButton.setText("继续");
                } else if (2 == entity.getDownloadState() ||
                        3 == entity.getDownloadState()) {
                    holder.statusButton.setText("准备");
                } else if (4 == entity.getDownloadState()) {
                    Integer i = downloadProgress.get(entity.getEbookId());
                    holder.statusButton.setText((i == null ? 0 : i) + "%");
                } else if (5 == entity.getDownloadState()) {
                    // State 5 reads 阅读 only for a local online_book record whose cid is empty or
                    // contains the current company id. The enterprise version with company info
                    // compares against its companyId, otherwise against tocversion; for example,
                    // outside the enterprise version a cid lacking tocversion turns the label back
                    // to 下载.
                    Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(entity.getEbookId(), LoginUser.getpin());
                    if (ebook != null && "online_book".equals(ebook.getSource())) {
                        holder.statusButton.setText("阅读");
                        String cid = ebook.getCid();
                        if (!TextUtils.isEmpty(cid)) {
                            String comapnyId = JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null ?
                                    JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId
                                    : "tocversion";
                            if (!cid.contains(comapnyId)) {
                                holder.statusButton.setText("下载");
                            }
                        }
                    } else {
                        holder.statusButton.setText("下载");
                    }
                } else {
                    holder.statusButton.setText("下载");
                }
                if (!entity.isFluentRead()) {
                    holder.statusButton.setVisibility(View.GONE);
                }

            }
        }
        // Set after every branch, so a recycled row's button never keeps an earlier entity's id.
        holder.statusButton.setTag(entity.getEbookId());

        // The loading icon is set as the background, underneath whatever image the loader later
        // sets as the foreground.
        holder.coverView.setBackgroundResource(R.mipmap.bookcover_loading_icon);

        // 设置封面
        if (!TextUtils.isEmpty(entity.getImageUrl())) {
            // Covers are tried in order: the remote image URL, then a cover generated from the
            // name, then the placeholder icon.
            ImageLoader.loadBookCover(entity.getEbookName(), entity.getImageUrl(), holder.coverView);
        } else if (!TextUtils.isEmpty(entity.getEbookName())) {
            String path = LocalBookUtils.generateBookCover(entity.getEbookName());
            ImageLoader.loadFile(holder.coverView, new File(path), CommonImageConfig.getDefaultBookDisplayOptions(), null);
        } else {
            holder.coverView.setImageResource(R.mipmap.bookcover_loading_icon);
        }
        return convertView;
    }

    /*
     * 按钮点击事件监听类
     */
    class ChangDuClickListener implements View.OnClickListener {
        private ChangDuEntity entity = null;

        private int position;

        public ChangDuClickListener(ChangDuEntity entity, int position) {
            this.entity = entity;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // For state 5 with an online_book record, the end time stored for the current company
            // id is posted with the ebook id in an UpdataChangDuListEvent. The book opens only
            // when that time is non-empty, and the method returns either way without reaching the
            // statistics call.
            if (5 == entity.getDownloadState()) {
                Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBookByEbookId(entity.getEbookId(), LoginUser.getpin());
                if (ebook != null && "online_book".equals(ebook.getSource())) {
                    // Same company id rule as getView: the enterprise version with company info
                    // uses its companyId, otherwise tocversion.
                    String comapnyId = JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE && JDReadApplicationLike.getInstance().getCompanInfoEntity() != null ?
                            JDReadApplicationLike.getInstance().getCompanInfoEntity().companyId
                            : "tocversion";
                    String dateTime = CommonDaoManager.getOnlineCardDaoManager().getChangduEndTime(comapnyId);
                    EventBus.getDefault().post(new UpdataChangDuListEvent(entity.getEbookId(), dateTime));
                    if (!TextUtils.isEmpty(dateTime)) {
                        OpenBookHelper.openEBook((Activity) context, new OpenBookInfo(entity.getEbookId()), null);
                    }
                    return;
                }
            } else if (entity.getDownloadState() == 0) {
                // State 0 becomes 1 only with network, so the redraw shows 等待 before
                // EbookActions.openBook runs.
                if (NetWorkUtils.isNetworkAvailable(context)) {
                    entities.get(position).setDownloadState(1);
                    notifyDataSetChanged();
                }
            }

            // The statistics event differs between the enterprise version and every other version
            // status.
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookshelf_addbook_changdu_download);
            } else {
                AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookshelf_addbook_changdu_download);
            }
            // Every case that did not return above ends here, including state 5 without an
            // online_book record.
            EbookActions.openBook((Activity) context, entity.getEbookId());

        }
    }

    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById; unlike
     * AddBookAdapter's holder it is an inner class, not a static one.
     */
    class ChangDuViewHolder {
        private LinearLayout mainLayout = null;
        private RelativeLayout coverLayout = null;
        private TextView nameView = null;
        private TextView authorView = null;
        private TextView sizeView = null;
        private TextView unsupportView = null;
        private Button statusButton = null;
        private ImageView coverView = null;

    }
}
