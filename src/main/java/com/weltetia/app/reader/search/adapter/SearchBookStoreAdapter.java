/*
 * Binds book search results to list rows and appends one extra footer row that opens a
 * missing-book registration page. getCount adds the footer whenever the list is non-empty,
 * getItemViewType marks the last position as the footer, and getView inflates and recycles a
 * different holder for each of the two row types. Book rows choose a cover source, author and
 * intro text, and a badge from the book's flags and the application's version status. The footer
 * collapses to one pixel unless setLackViewEnable(true) was called. Its click records statistics
 * for hot-word searches, then starts the registration page with the current keyword.
 */
package com.weltetia.app.reader.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookstore.LackBookSignActivity;
import com.weltetia.app.reader.search.SearchActivity;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;
import com.weltetia.sdk.jdreader.common.entity.JDBookDetail;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.util.List;

/**
 * 搜索书城书籍
 * <p/>
 */
public class SearchBookStoreAdapter extends BaseAdapter {
    /**
     * Used for inflation and resources, for the version-status checks, and in the footer click as
     * both the activity starter and the statistics target.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference as given to the constructor or to setBookList; neither call copies it or
     * refreshes the list, so the owner must notify the adapter after changing it.
     */
    private List<JDBookDetail> bookList;
    //是否显示底部缺书登记布局
    private boolean showLackView = false;
    //搜索的关键字，缺书登记时传给缺书登记页面
    private String keyword;

    /**
     * Read, together with hotWordPath, only by the footer click: when true and the context is a
     * SearchActivity, three statistics actions are recorded before navigation.
     */
    private boolean isHotWordSearch;
    private String hotWordPath;


    public SearchBookStoreAdapter(Context context, List<JDBookDetail> bookList, String keyword) {
        this.context = context;
        this.bookList = bookList;
        inflater = LayoutInflater.from(context);
        this.keyword = keyword;
    }

    public boolean isHotWordSearch() {
        return isHotWordSearch;
    }

    public void setHotWordSearch(boolean hotWordSearch) {
        isHotWordSearch = hotWordSearch;
    }

    public String getHotWordPath() {
        return hotWordPath;
    }

    public void setHotWordPath(String hotWordPath) {
        this.hotWordPath = hotWordPath;
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        // An empty or null list yields zero rows, so the footer appears only alongside results;
        // for example, five books give six rows, with positions 0 to 4 as books and 5 as the
        // footer.
        if (bookList == null || bookList.size() == 0) {
            return 0;
        } else {
            //最后一项为缺书登记布局
            return bookList.size() + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Indexes bookList directly, so it is meaningful only for book positions below the list
        // size, not for the footer position.
        return bookList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so that ListView keeps separate
        // recycling pools for book rows and the footer.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position, which equals bookList.size() when results exist.
        if (position == getCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 0) {
            ViewHolder holder = null;
            // Views are inflated without a parent and keep their holder as the tag; a recycled
            // view of the same type already carries the matching holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_bookstore_foryou, null);
                holder = new ViewHolder();
                holder.bookAuthor = (TextView) convertView.findViewById(R.id.book_author);
                holder.bookCover = (ImageView) convertView.findViewById(R.id.book_cover);
                holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
                holder.bookIntro = (TextView) convertView.findViewById(R.id.book_intro);
                holder.pageSignIv = (ImageView) convertView.findViewById(R.id.page_sign);
                holder.bookCoverRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.book_cover_layout);
                RelativeLayout.LayoutParams para;
                // The cover box is fixed at 87 by 115.7 dp, and the padding leaves room on the
                // right and bottom in proportion to that size. At a density where the width comes
                // to 261 px and the height to 347 px, the right padding is (int)(8 * 0.87) = 6 px
                // and the bottom padding is (int)(347 * 9 / 400f) = 7 px.
                int width = ScreenUtils.dip2px(context, 87);
                int height = ScreenUtils.dip2px(context, 115.7f);
                para = new RelativeLayout.LayoutParams(width, height);
                holder.bookCoverRelativeLayout.setLayoutParams(para);
                holder.bookCoverRelativeLayout.setPadding(0, 0, (int) (8 * (width / 300f)),
                        (int) (height * 9 / 400f));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            JDBookDetail bookDetail = bookList.get(position);
            // The network image URL is preferred. Without one, a cover generated from the book
            // name is loaded from a file. With neither, the cover is cleared.
            if (!TextUtils.isEmpty(bookDetail.getNewImageUrl())) {
                ImageLoader.loadImage(holder.bookCover, bookDetail.getNewImageUrl(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
            } else {
                if (!TextUtils.isEmpty(bookDetail.getName())) {
                    String coverPath = LocalBookUtils.generateBookCover(bookDetail.getName());
                    ImageLoader.loadFile(holder.bookCover, new File(coverPath), CommonImageConfig.getDefaultBookDisplayOptions(), null);
                } else {
                    // Clearing the cover matters on recycled rows, which would otherwise keep the
                    // previous book's cover.
                    holder.bookCover.setImageDrawable(null);
                }
            }

            // A missing author falls back to the localized unknown-author string; the name and
            // intro are likewise reset to empty, so a recycled row never shows stale text.
            holder.bookAuthor.setText(TextUtils.isEmpty(bookDetail.getAuthor()) ? context.getResources().getString(R.string.author_unknown) : bookDetail.getAuthor());
            if (!TextUtils.isEmpty(bookDetail.getName())) {
                holder.bookName.setText(bookDetail.getName());
            } else {
                holder.bookName.setText("");
            }
            if (!TextUtils.isEmpty(bookDetail.getInfo())) {
                // Runs of two full-width spaces are stripped before the intro is parsed as HTML,
                // so markup is rendered rather than shown literally.
                holder.bookIntro.setText(Html.fromHtml(bookDetail.getInfo().replace("　　", "")));
            } else {
                holder.bookIntro.setText("");
            }
            // Paper books always show the paper badge. E-books show a VIP badge only when they are
            // fluent-read and the app runs in consumer version status; otherwise the badge is set
            // to GONE, which also clears a badge left by a recycled row.
            if (!bookDetail.isEBook()) {
                holder.pageSignIv.setImageResource(R.mipmap.badge_coverlabel_paper);
                holder.pageSignIv.setVisibility(View.VISIBLE);
            } else {
                if (bookDetail.isFluentRead() && JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_CONSUMER) {
                    checkTobOrTocStyle(holder.pageSignIv);
                    holder.pageSignIv.setVisibility(View.VISIBLE);
                } else {
                    holder.pageSignIv.setVisibility(View.GONE);
                }
            }
        } else if (type == 1) {
            LackViewHolder lackViewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.bottom_to_lack_book, null);
                // The holder is tagged before its other two views are looked up; this works
                // because the tag refers to the same holder object that is filled in next.
                lackViewHolder = new LackViewHolder();
                lackViewHolder.mLackIv = (ImageView) convertView.findViewById(R.id.tolack);
                convertView.setTag(lackViewHolder);
                lackViewHolder.mBookCheckInIcon = (ImageView) convertView.findViewById(R.id.no_book_to_check_in_icon_image);
                lackViewHolder.mBookCheckInTextView = (TextView) convertView.findViewById(R.id.no_book_to_check_in_textview);
            } else {
                lackViewHolder = (LackViewHolder) convertView.getTag();
            }
            // When disabled, the footer row stays in the list, because the row count always
            // includes it, but it is shrunk to one pixel high; its styling and click listener are
            // set up only in the enabled branch.
            if (!showLackView) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            } else {
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                checkTobOrTocStyleForCryIcon(lackViewHolder.mBookCheckInIcon);
                JDThemeStyleUtils.checkTextViewStyle(lackViewHolder.mBookCheckInTextView);
                JDThemeStyleUtils.checkImageViewStyle(lackViewHolder.mLackIv);
                lackViewHolder.mLackIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Statistics are sent only for hot-word searches started from
                        // SearchActivity, recording steps 0, 1 and 2, with the hot-word path as
                        // the middle value.
                        if (context instanceof SearchActivity && isHotWordSearch) {
                            StatisticsUtils.getInstance().setDefaultAction((SearchActivity) context, 0, "书店");
                            StatisticsUtils.getInstance().setDefaultAction((SearchActivity) context, 1, hotWordPath);
                            StatisticsUtils.getInstance().onActionClick((SearchActivity) context, 2, "缺书登记");
                        }
                        Intent intent = new Intent(context, LackBookSignActivity.class);
                        // The keyword is read at click time, so a later setKeyword call changes
                        // what the registration page receives.
                        intent.putExtra("key_no_book_sign", keyword);
                        context.startActivity(intent);
                    }
                });
            }


        }
        return convertView;

    }


    /**
     * Caches the book-row views found once at inflation; bookCoverRelativeLayout is the container
     * that getView sizes and pads.
     */
    class ViewHolder {
        TextView bookName;
        TextView bookAuthor;
        TextView bookIntro;
        ImageView bookCover;
        ImageView pageSignIv;
        RelativeLayout bookCoverRelativeLayout;
    }

    /**
     * Caches the footer's registration button, its cry-face icon and its text.
     */
    class LackViewHolder {
        ImageView mLackIv;
        ImageView mBookCheckInIcon;
        TextView mBookCheckInTextView;
    }

    /*
     * 搜索到书籍展示
     */
    public void setBookList(List<JDBookDetail> bookList) {
        this.bookList = bookList;
    }

    /***
     * 更新toC/toB样式
     */
    private void checkTobOrTocStyle(ImageView pageSignIv) {
        // A null view is ignored; enterprise version status selects the enterprise VIP badge, and
        // every other status selects the regular one.
        if (pageSignIv != null) {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                pageSignIv.setImageResource(R.mipmap.badge_coverlabel_vip_tob);
            } else {
                pageSignIv.setImageResource(R.mipmap.badge_coverlabel_vip);
            }
        }
    }

    /**
     * 更新toC/toB哭脸图标样式
     *
     * @param mLackIv
     */
    private void checkTobOrTocStyleForCryIcon(ImageView mLackIv) {
        // Uses the same version test as the badge, choosing the enterprise or the regular cry-face
        // icon for the footer.
        if (mLackIv != null) {
            if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
                mLackIv.setImageResource(R.mipmap.search_consequence_cry_tob);
            } else {
                mLackIv.setImageResource(R.mipmap.search_consequence_cry);
            }
        }
    }

    public void setLackViewEnable(boolean b) {
        // Takes effect on the next getView of the footer, so callers should refresh the list after
        // changing it.
        showLackView = b;
    }
}
