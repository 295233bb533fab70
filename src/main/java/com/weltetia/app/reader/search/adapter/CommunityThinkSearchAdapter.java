/*
 * Shows community search results as single-line rows. A user result shows only its name. Any other
 * result shows a category prefix chosen from renderType, followed by its content or quoted text.
 * The adapter keeps the list reference it was given and reads it on every call, and it reuses rows
 * through the ViewHolder stored in each row's tag.
 */
package com.weltetia.app.reader.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.search.fragment.SearchCommunityFragment;

import java.util.List;

public class CommunityThinkSearchAdapter extends BaseAdapter {

    private List<SearchCommunityFragment.CommunityResult> list = null;
    private Context context = null;

    public CommunityThinkSearchAdapter(Context c, List<SearchCommunityFragment.CommunityResult> l) {
        this.context = c;
        list = l;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Not null-guarded; the list only asks for positions below getCount, so a null list is
        // never indexed here.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        private TextView content;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Runs only for a fresh row; the holder is stored as the tag so recycled rows skip the
            // findViewById lookup.
            convertView = LayoutInflater.from(context).inflate(R.layout.community_search_resultlist_item, null);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String type = "";
        SearchCommunityFragment.CommunityResult result = list.get(position);
        // Called on result.type, so every result must carry a non-null type; user results ignore
        // renderType and content entirely.
        if (result.type.equals(SearchCommunityFragment.USER_TYPE)) {
            viewHolder.content.setText(result.name);
        } else {
            if (TextUtils.isEmpty(result.renderType)) {
                type = "";
            } else if (result.renderType.equals("UserTweet")) {
                type = "说说 | ";
            } else if (result.renderType.equals("BookComment")) {
                // A BookComment with a positive rating is labelled a book review; a rating of 0 or
                // less makes it a share.
                if (result.rating > 0) {
                    type = "书评 | ";
                } else {
                    type = "分享 | ";
                }
            } else if (result.renderType.equals("Note")) {
                // A Note without its own text is labelled as a highlight, and one with text as a
                // note.
                if(TextUtils.isEmpty(result.content)){
                    type = "划线 | ";
                }else {
                    type = "笔记 | ";
                }
            } else if (result.renderType.equals("EntityComment")) {
                type = "评论 | ";
            }
            // Text falls back from content to quoteText to the bare prefix, and an unknown
            // renderType leaves the prefix empty. For example, a Note with empty content and
            // quoteText "abc" shows "划线 | abc".
            if (!TextUtils.isEmpty(result.content)) {
                viewHolder.content.setText(type + result.content);
            } else if (!TextUtils.isEmpty(result.quoteText)) {
                viewHolder.content.setText(type + result.quoteText);
            } else {
                viewHolder.content.setText(type);
            }
        }
        return convertView;
    }
}
