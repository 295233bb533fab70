/*
 * Feeds the folder grid of the move-to-folder dialog, drawing a fixed "bookshelf home" tile at
 * position 0 followed by one tile per folder. Tile size is derived from the screen width so four
 * tiles fit per row, and each folder tile shows up to four book covers in a 2x2 arrangement. Cover
 * views are recycled through a ViewHolder, so every bind resets the visibility of both tile kinds
 * and all four cover slots before filling them.
 */
package com.weltetia.app.reader.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.commonbusiness.b.BookCoverLoader;
import com.weltetia.app.reader.entity.bookshelf.BookShelfBookEntity;
import com.weltetia.app.reader.entity.bookshelf.BookShelfFolderEntity;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.util.List;

public class BookShelfDialogAdapter extends BaseAdapter {

    /**
     * Kept by reference; folder index n is drawn at grid position n + 1.
     */
    private List<BookShelfFolderEntity> mFolderList;
    private Context mContext;

    public BookShelfDialogAdapter(Context context, List<BookShelfFolderEntity> folderList) {
        mContext = context;
        mFolderList = folderList;
    }

    @Override
    public int getCount() {
        // One extra slot for the home tile, so a null or empty list still yields that single tile.
        return mFolderList == null ? 1 : mFolderList.size() + 1;
    }

    @Override
    public BookShelfFolderEntity getItem(int position) {
        // Takes a folder-list index, not a grid position; getView passes position - 1.
        return mFolderList.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Ids equal grid positions, which is the id passed on to the dialog's item-click listener.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the item layout and caches its child views in the holder; recycled
        // rows reuse the holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shelf_dialog_folder_item, null);
            holder.mBookShelf = (RelativeLayout) convertView.findViewById(R.id.mBookShelf);
            holder.mFolderLayout = (RelativeLayout) convertView.findViewById(R.id.mFolderLayout);
            holder.mFolderName = (TextView) convertView.findViewById(R.id.mFolderName);
            holder.mBookCover1 = (ImageView) convertView.findViewById(R.id.mBookCover1);
            holder.mBookCover2 = (ImageView) convertView.findViewById(R.id.mBookCover2);
            holder.mBookCover3 = (ImageView) convertView.findViewById(R.id.mBookCover3);
            holder.mBookCover4 = (ImageView) convertView.findViewById(R.id.mBookCover4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Screen width minus two 30dp side margins and three 10dp gaps, split into four columns;
        // at 1080 px wide with dip2px giving 90 and 30, the width is (1080 - 180 - 90) / 4 = 202
        // px.
        int folderW = (int) ((ScreenUtils.getWidthJust(mContext) - (ScreenUtils.dip2px(mContext, 30.0f) * 2) - (ScreenUtils.dip2px(mContext, 10.0f) * 3)) / 4.0f);
        // Tiles keep a 3:4 width-to-height ratio; with a width of 202 the integer height is 808 /
        // 3 = 269 px.
        int folderH = folderW * 4 / 3;

        // Home tile: the folder container is hidden and the name label is reused for the fixed
        // home caption.
        if (position == 0) {
            holder.mFolderLayout.setVisibility(View.GONE);
            holder.mBookShelf.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(folderW, folderH);
            holder.mBookShelf.setLayoutParams(params);
            holder.mFolderName.setText("书架首页");

        } else {
            holder.mBookShelf.setVisibility(View.GONE);
            holder.mFolderLayout.setVisibility(View.VISIBLE);
            // All four covers are hidden first because a recycled row may still show covers from a
            // folder with more books.
            holder.mBookCover1.setVisibility(View.GONE);
            holder.mBookCover2.setVisibility(View.GONE);
            holder.mBookCover3.setVisibility(View.GONE);
            holder.mBookCover4.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(folderW, folderH);
            holder.mFolderLayout.setLayoutParams(params);

            // 文件夹内按2x2排列最多4本书的封面
            int margin = ScreenUtils.dip2px(mContext, 4.0f);
            // Two covers per row and column with three margins across; at 202 x 269 px and a 12 px
            // margin, each cover is 83 x 116 px.
            int width = (folderW - margin * 3) / 2;
            int height = (folderH - margin * 3) / 2;
            // Top-left cover uses default placement at the parent's top-left, offset only by the
            // top and left margins.
            RelativeLayout.LayoutParams tl = new RelativeLayout.LayoutParams(width, height);
            tl.setMargins(margin, margin, 0, 0);
            holder.mBookCover1.setLayoutParams(tl);
            RelativeLayout.LayoutParams tr = new RelativeLayout.LayoutParams(width, height);
            tr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tr.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            tr.setMargins(0, margin, margin, 0);
            holder.mBookCover2.setLayoutParams(tr);
            RelativeLayout.LayoutParams bl = new RelativeLayout.LayoutParams(width, height);
            bl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            bl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bl.setMargins(margin, 0, 0, margin);
            holder.mBookCover3.setLayoutParams(bl);
            RelativeLayout.LayoutParams br = new RelativeLayout.LayoutParams(width, height);
            br.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            br.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            br.setMargins(0, 0, margin, margin);
            holder.mBookCover4.setLayoutParams(br);
            // folder进行填充
            BookShelfFolderEntity folder = getItem(position - 1);
            if (!TextUtils.isEmpty(folder.getFolderName())) {
                holder.mFolderName.setText(folder.getFolderName());
            } else {
                // Sets the text to empty explicitly so a recycled row doesn't keep another
                // folder's name.
                holder.mFolderName.setText("");
            }
            List<BookShelfBookEntity> list = folder.getBookShelfListBookEntity();
            // At most the first four books are shown, each in slot i; folders with more books show
            // no further covers.
            for (int i = 0; i < list.size() && i <= 3; i++) {
                switch (i) {
                    case 0:
                        holder.mBookCover1.setVisibility(View.VISIBLE);
                        loadImage(holder.mBookCover1, list.get(i));
                        break;
                    case 1:
                        holder.mBookCover2.setVisibility(View.VISIBLE);
                        loadImage(holder.mBookCover2, list.get(i));
                        break;
                    case 2:
                        holder.mBookCover3.setVisibility(View.VISIBLE);
                        loadImage(holder.mBookCover3, list.get(i));
                        break;
                    case 3:
                        holder.mBookCover4.setVisibility(View.VISIBLE);
                        loadImage(holder.mBookCover4, list.get(i));
                        break;
                    default:
                        break;
                }
            }
        }
        return convertView;
    }

    /**
     * Books without a cover URL get a cover generated locally from the book name and loaded from
     * that file; others are loaded through BookCoverLoader.
     */
    private void loadImage(ImageView bookCover, BookShelfBookEntity book) {
        if (bookCover == null) {
            return;
        }
        if (TextUtils.isEmpty(book.getEbookCover())) {
            String coverPath = LocalBookUtils.generateBookCover(book.getEbookName());
            ImageLoader.loadFile(bookCover, new File(coverPath), CommonImageConfig.getDefaultBookDisplayOptions(), null);
        } else {
            new BookCoverLoader(mContext, book.getEbookCover(), book.getEbookName(), bookCover, 1).load2();
        }
    }

    /**
     * Caches both tile containers, the shared name label and the four cover slots for one recycled
     * grid row.
     */
    class ViewHolder {
        private RelativeLayout mBookShelf, mFolderLayout;
        private TextView mFolderName;
        private ImageView mBookCover1, mBookCover2, mBookCover3, mBookCover4;
    }
}
