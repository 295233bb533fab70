/*
 * Binds a list of users to rows that each show a name and a follow toggle. Each row reads the
 * user's relation to decide both the button label and which request a tap sends. On success, the
 * callback flips the stored flag in the shared list and calls notifyDataSetChanged, so the new
 * label comes from the updated data rather than being set on the view. The list is held by
 * reference and never copied, so a caller that changes it must also notify this adapter.
 */
package com.weltetia.app.reader.personcenter.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.find.util.FollowHelper;
import com.weltetia.sdk.jdreader.common.entity.UsersList;

import java.util.List;

/**
 * 关注、粉丝列表：昵称和关注按钮。按钮切换关注状态，成功后刷新这一行。
 */
public class FocusAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<UsersList> users;

    public FocusAdapter(Activity activity, List<UsersList> users) {
        this.activity = activity;
        this.users = users;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view asks getView for no position and the
        // null is never indexed there.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; the name, label and click listener are all reset
        // below, so a reused row keeps nothing from the previous user.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_focus_user, parent, false);
        }
        final UsersList user = users.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.user_name);
        final TextView followButton = (TextView) convertView.findViewById(R.id.follow_button);
        name.setText(user.getName());
        // A missing relation counts as not following, so the button offers to follow.
        final boolean following = user.getRelation_with_current_user() != null && user.getRelation_with_current_user().isFollowing();
        followButton.setText(following ? "已关注" : "+ 关注");
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and the action are both decided by the following value captured at
                // bind time, so a tap always sends the request that matches the label on screen.
                FollowHelper.FollowCallback callback = new FollowHelper.FollowCallback() {
                    @Override
                    public void success() {
                        // With no relation object there is nothing to flip, so success only
                        // redraws and the row still shows "+ 关注".
                        if (user.getRelation_with_current_user() != null) {
                            user.getRelation_with_current_user().setFollowing(!following);
                        }
                        notifyDataSetChanged();
                    }

                    // On failure the flag is left as it was, and the row keeps its old label.
                    @Override
                    public void fail() {
                    }
                };
                if (following) {
                    FollowHelper.unfollow(activity, user.getId(), callback);
                } else {
                    FollowHelper.follow(activity, user.getId(), callback);
                }
            }
        });
        return convertView;
    }
}
