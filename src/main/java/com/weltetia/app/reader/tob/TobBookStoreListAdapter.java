/*
 * Binds book entries to the rows of a category list, reusing each row's child views through a
 * ViewHolder kept in the row's tag. Each bound row loads the cover, shows a hot badge on the first
 * ten rows when the type is "2", and fills in the name, description and author. Tapping a row
 * opens the book detail screen, subject to a click-interval check.
 */
package com.weltetia.app.reader.tob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.BookDetailActivity;
import com.weltetia.app.reader.entity.tob.TobBookStoreListInfoEntity;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.ImageConfigUtils;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;

import java.util.List;

public class TobBookStoreListAdapter extends ArrayAdapter<TobBookStoreListInfoEntity> {
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    /**
     * List type. The value "2" turns on the hot badge for rows 0 to 9.
     */
    private String type;
    /**
     * One instance serves every row's listener, so the interval check applies across the whole
     * list rather than per row.
     */
    ICheckClickWithTime mICheckClickWithTime = new CheckClickWithTimeImpl();

    public TobBookStoreListAdapter(Context context, List<TobBookStoreListInfoEntity> list, String type) {
        super(context, 0, list);
        mContext = context;
        this.type = type;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated with a null parent only when no view is recycled; a recycled row
        // reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tob_bookstore_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mBookIcon = (ImageView) convertView.findViewById(R.id.mBookIcon);
            viewHolder.mHotIcon = (ImageView) convertView.findViewById(R.id.mHotIcon);
            viewHolder.mBookName = (TextView) convertView.findViewById(R.id.mBookName);
            viewHolder.mBookDetail = (TextView) convertView.findViewById(R.id.mBookDetail);
            viewHolder.mAuthor = (TextView) convertView.findViewById(R.id.mAuthor);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TobBookStoreListInfoEntity tobBookStoreListInfoEntity = getItem(position);
        if (tobBookStoreListInfoEntity == null) {
            // A null item yields a null view instead of a bound row.
            convertView = null;
        } else {
            String url = tobBookStoreListInfoEntity.logo;
            if (!TextUtils.isEmpty(url)) {
                // Every occurrence of "https" in the address is replaced with "http", so an
                // address that begins with https is loaded over http.
                url = url.replace("https", "http");
            }
            ImageLoader.loadImage(viewHolder.mBookIcon, url, ImageConfigUtils.getImageLoadConfig(mContext), null);
            // The badge is reset first because rows are recycled. For example, row 10 reusing the
            // view of row 0 would otherwise keep row 0's badge.
            viewHolder.mHotIcon.setVisibility(View.GONE);
            if (type.equals("2") && position < 10) {
                viewHolder.mHotIcon.setVisibility(View.VISIBLE);
            }
            // An empty name, description or author clears that TextView.
            if (!TextUtils.isEmpty(tobBookStoreListInfoEntity.ebookName)) {
                viewHolder.mBookName.setText(tobBookStoreListInfoEntity.ebookName);
            } else {
                viewHolder.mBookName.setText("");
            }
            if (!TextUtils.isEmpty(tobBookStoreListInfoEntity.content)) {
                viewHolder.mBookDetail.setText(tobBookStoreListInfoEntity.content.trim());
            } else {
                viewHolder.mBookDetail.setText("");
            }
            // The literal string "null" is treated like a missing author.
            if (!TextUtils.isEmpty(tobBookStoreListInfoEntity.author) && !"null".equals(tobBookStoreListInfoEntity.author)) {
                viewHolder.mAuthor.setText("作者：" + tobBookStoreListInfoEntity.author);
            } else {
                viewHolder.mAuthor.setText("");
            }

            // A fresh listener is attached on each bind, so the captured entity always matches the
            // row's current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (mICheckClickWithTime.checkPassedClickInterval()) {
                            // A non-numeric ebookId throws here and is caught below, so that tap
                            // opens nothing.
                            long bookId = Long.parseLong(tobBookStoreListInfoEntity.ebookId);

                            Intent intent = new Intent(mContext, BookDetailActivity.class);
                            intent.putExtra("bookId", bookId);
                            mContext.startActivity(intent);
                            // The slide-in transition can only be applied when the context is an
                            // Activity.
                            if (mContext instanceof Activity) {
                                Activity activity = (Activity) mContext;
                                activity.overridePendingTransition(R.anim.bottom_in, 0);
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the row's child views so that findViewById runs only once per inflated row.
     */
    public static class ViewHolder {
        private ImageView mBookIcon;
        private ImageView mHotIcon;
        private TextView mBookName;
        private TextView mBookDetail;
        private TextView mAuthor;
    }
}
