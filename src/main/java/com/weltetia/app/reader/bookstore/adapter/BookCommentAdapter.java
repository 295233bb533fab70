/*
 * Feeds a list with book comments: each row shows the comment body rendered from HTML, the
 * commenter's avatar, nickname, a converted creation time and a star score. Rows are recycled
 * through a CommentViewHolder kept in the view tag, so each text field is rewritten whenever its
 * source value is present. Tapping the reply area sends a signed-out user to the login screen and
 * otherwise opens UserHomeActivity for that commenter. The comment list and the label can be
 * swapped after construction, and the adapter itself never calls notifyDataSetChanged.
 */
package com.weltetia.app.reader.bookstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.personcenter.UserHomeActivity;
import com.weltetia.app.reader.util.GlobalKeyUtil;
import com.weltetia.app.reader.utils.CheckClickWithTimeImpl;
import com.weltetia.app.reader.utils.CommentDateUtils;
import com.weltetia.app.reader.utils.ICheckClickWithTime;
import com.weltetia.app.reader.utils.ImageConfigUtils;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.DesUtil;
import com.weltetia.sdk.jdreader.common.base.view.RoundNetworkImageView;
import com.weltetia.sdk.jdreader.common.entity.JDBookComments;

import java.util.List;

public class BookCommentAdapter extends BaseAdapter {
    private Context context;
    private List<JDBookComments> comments;
    private LayoutInflater inflater;
    /**
     * Only gates the time text: while label is empty, creation times are not written to the row.
     */
    private String label;
    /**
     * Throttles taps on the reply area, so a click that arrives before the checker's interval has
     * passed is dropped.
     */
    private ICheckClickWithTime clickChecker = new CheckClickWithTimeImpl();

    public BookCommentAdapter(Context context, List<JDBookComments> comments, String label) {
        this.context = context;
        this.comments = comments;
        inflater = LayoutInflater.from(context);
        this.label = label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return comments.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder viewHolder;
        // On first use of a row, the layout is inflated and its child views are cached in a holder
        // stored as the tag, so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_book_detail_recommend, null);
            viewHolder = new CommentViewHolder();
            viewHolder.content = (TextView) convertView.findViewById(R.id.evalute_txt);
            viewHolder.avatar = (RoundNetworkImageView) convertView.findViewById(R.id.reply_cover);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.reply_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.reply_time);
            viewHolder.rating = (RatingBar) convertView.findViewById(R.id.rating);
            viewHolder.replyLayout = (LinearLayout) convertView.findViewById(R.id.reply_someone);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }
        JDBookComments comment = comments.get(position);
        if (!TextUtils.isEmpty(comment.contents)) {
            // contents may carry HTML markup, so it is parsed rather than shown as raw text.
            viewHolder.content.setText(Html.fromHtml(comment.contents));
        } else {
            viewHolder.content.setText("");
        }

        if (!TextUtils.isEmpty(comment.userHeadFullUrl)) {
            String userHead = comment.userHeadFullUrl;
            if(!userHead.startsWith("http")){
                userHead = "http://" + userHead;
            }
            if (!UiStaticMethod.isNullString(userHead)) {


                ImageLoader.loadImage(viewHolder.avatar, userHead,
                        ImageConfigUtils.getDefaultAvatarDisplayConfig(context), null);
            }
        }
        if (!TextUtils.isEmpty(comment.nickname)) {
            viewHolder.nickname.setText(comment.nickname);
        } else {
            viewHolder.nickname.setText("");
        }

        // The time is set only when both creationTime and label are non-empty. A failure inside
        // timeTransfer is printed, and the rest of the row still binds.
        if (!TextUtils.isEmpty(comment.creationTime) && !TextUtils.isEmpty(label)) {
            try {
                String timeString = "";
                if (!TextUtils.isEmpty(comment.creationTime)) {
                    timeString = CommentDateUtils.timeTransfer(comment.creationTime);
                    viewHolder.time.setText(timeString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        viewHolder.rating.setRating((float)comment.score);
        // The position goes in the tag so the listener reads it back at click time and checks it
        // against the current list, which setComments may have replaced.
        viewHolder.replyLayout.setTag(position);
        viewHolder.replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickChecker.checkPassedClickInterval()) return;
                int index = (Integer) v.getTag();
                if (comments == null || comments.size() <= index) return;
                // A signed-out user is only sent to login and does not reach the profile screen.
                if (!JDReadApplicationLike.getInstance().isLogin()) {
                    JDReadApplicationLike.getInstance().goToLoginActivity();

                } else {
                    JDBookComments comment = comments.get(index);
                    if (comment == null) return;
                    Intent intent = new Intent(context, UserHomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // pin is decrypted with the global key before it is passed as jd_user_name.
                    // With an empty pin that extra is left out, while user_name and user_headurl
                    // are always sent.
                    if (!TextUtils.isEmpty(comment.pin))
                        intent.putExtra("jd_user_name", DesUtil.decrypt(comment.pin, GlobalKeyUtil.getGlobalKey()));
                    intent.putExtra("user_name", comment.nickname);
                    intent.putExtra("user_headurl", comment.userHeadFullUrl);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Replaces the backing list without notifying observers, so call notifyDataSetChanged
     * afterwards to refresh the rows.
     */
    public void setComments(List<JDBookComments> comments) {
        this.comments = comments;
    }


    /**
     * Cache of one row's child views, kept in the row's tag.
     */
    class CommentViewHolder {
        TextView content;
        RoundNetworkImageView avatar;
        TextView nickname;
        TextView time;
        RatingBar rating;
        LinearLayout replyLayout;
    }
}
