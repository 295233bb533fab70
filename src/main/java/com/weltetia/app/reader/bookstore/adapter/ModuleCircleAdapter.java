/*
 * Shows module entries as cells, each an image loaded from picAddressAll with a showName caption.
 * Cells are recycled through a holder in the view tag, and each bind rewrites the image, the
 * caption and the image background.
 */
package com.weltetia.app.reader.bookstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.entity.bookstore.ModuleLinkChildList;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;

import java.util.List;

public class ModuleCircleAdapter extends BaseAdapter {
    private Context context;
    private List<ModuleLinkChildList> modules;
    private int spanCount;

    public ModuleCircleAdapter(Context context, List<ModuleLinkChildList> modules, int spanCount) {
        this.context = context;
        this.modules = modules;
        this.spanCount = spanCount;
    }

    @Override
    public int getCount() {
        return modules == null ? 0 : modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModuleViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bookstore_module_circle, null);
            viewHolder = new ModuleViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.module_image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.module_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ModuleViewHolder) convertView.getTag();
        }
        ModuleLinkChildList module = modules.get(position);
        if (!TextUtils.isEmpty(module.picAddressAll)) {
            // No display config is passed, so the loader's defaults apply. With no address the
            // drawable is cleared, so a recycled cell does not show the previous module's picture.
            ImageLoader.loadImage(viewHolder.image, module.picAddressAll, null, null);
        } else {
            viewHolder.image.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(module.showName)) {
            viewHolder.title.setText(module.showName);
        } else {
            // A missing name gives an empty caption, for the same recycling reason.
            viewHolder.title.setText("");
        }
        // The image background is forced to transparent on every bind.
        viewHolder.image.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        return convertView;
    }

    class ModuleViewHolder {
        ImageView image;
        TextView title;
    }
}
