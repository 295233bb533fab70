/*
 * Adapts a list of RankModulesEntity entries into ranking-list rows. Each row shows the module's
 * name and a type icon, up to three entry names, and the cover of the first entry.
 * updateRankModules swaps in a new list and triggers a redraw through notifyDataSetChanged.
 * getView inflates item_rank_layout only when there is no recycled view, sizes its cover block
 * from fixed dp values, and then rebinds all data on every call.
 */
package com.weltetia.app.reader.bookstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookshelf.localdocument.UiStaticMethod;
import com.weltetia.app.reader.entity.bookstore.RankEntity;
import com.weltetia.app.reader.entity.bookstore.RankModulesEntity;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.util.List;

public class RankAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<RankModulesEntity> rankModules;

    private int displayMode;

    public RankAdapter(Context context,List<RankModulesEntity> rankModules,int displayMode){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.rankModules = rankModules;
        this.displayMode = displayMode;
    }

    /**
     * A null argument is ignored: the old list stays and no redraw is requested.
     */
    public void updateRankModules(List<RankModulesEntity> rankModules){
        if(rankModules != null){
            this.rankModules = rankModules;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked for a position.
        return rankModules == null?0:rankModules.size();
    }

    @Override
    public Object getItem(int position) {
        return rankModules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder holder = null;
        // Layout sizing happens only on first inflation; a recycled convertView already carries
        // the holder in its tag.
        if(convertView ==  null){
            holder = new RankViewHolder();
            convertView = inflater.inflate(R.layout.item_rank_layout,null);
            holder.rankImage = (ImageView)convertView.findViewById(R.id.rank_image);
            holder.rankMoreImage = (ImageView)convertView.findViewById(R.id.rank_more);
            holder.bookCoverImage = (ImageView)convertView.findViewById(R.id.book_cover);
            holder.rankName = (TextView)convertView.findViewById(R.id.rank_name);
            holder.coverLayout = (RelativeLayout)convertView.findViewById(R.id.book_cover_layout);
            holder.firstRankName = (TextView)convertView.findViewById(R.id.rank_first);
            holder.secondRankName = (TextView)convertView.findViewById(R.id.rank_second);
            holder.thirdRankName = (TextView)convertView.findViewById(R.id.rank_third);

            // The cover block has a fixed 87 x 115.7 dp size, independent of screen width or
            // column count.
            int bookCoverWidth = ScreenUtils.dip2px(context,87);
            int bookCoverHeight = ScreenUtils.dip2px(context,115.7f);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bookCoverWidth, bookCoverHeight);
            holder.coverLayout.setLayoutParams(layoutParams);
            // Padding uses the same ratios as the other bookstore covers: right is 8/300 of the
            // width and bottom is 9/400 of the height. For example, a 300 x 400 px block gets 8 px
            // right and 9 px bottom padding.
            holder.coverLayout.setPadding(0, 0, (int) (8 * (bookCoverWidth / 300f)), (int) (bookCoverHeight * 9 / 400f));
            convertView.setTag(holder);
        }else{
            holder = (RankViewHolder) convertView.getTag();
        }
        RankModulesEntity rankModulesEntity = rankModules.get(position);
        // The name is cleared when missing so a recycled row does not keep an old title.
        if(!UiStaticMethod.isNullString(rankModulesEntity.getShowName())){
            holder.rankName.setText(rankModulesEntity.getShowName());
        }else {
            holder.rankName.setText("");
        }
        // Module types 1 to 14 each map to their own icon; any other type leaves rankImage showing
        // whatever it already held.
        switch (rankModulesEntity.getModuleType()){
            case 1:
                holder.rankImage.setImageResource(R.mipmap.rank_hot);
                break;
            case 2:
                holder.rankImage.setImageResource(R.mipmap.rank_new);
                break;
            case 3:
                holder.rankImage.setImageResource(R.mipmap.rank_fluent);
                break;
            case 4:
                holder.rankImage.setImageResource(R.mipmap.rank_fluentnew);
                break;
            case 5:
                holder.rankImage.setImageResource(R.mipmap.rank_search);
                break;
            case 6:
                holder.rankImage.setImageResource(R.mipmap.rank_rise);
                break;
            case 7:
                holder.rankImage.setImageResource(R.mipmap.men_hot);
                break;
            case 8:
                holder.rankImage.setImageResource(R.mipmap.women_hot);
                break;
            case 9:
                holder.rankImage.setImageResource(R.mipmap.men_new);
                break;
            case 10:
                holder.rankImage.setImageResource(R.mipmap.women_new);
                break;
            case 11:
                holder.rankImage.setImageResource(R.mipmap.men_end);
                break;
            case 12:
                holder.rankImage.setImageResource(R.mipmap.women_end);
                break;
            case 13:
                holder.rankImage.setImageResource(R.mipmap.men_popular);
                break;
            case 14:
                holder.rankImage.setImageResource(R.mipmap.women_popular);
                break;
        }
        // Only the first three ranks are shown. For example, with two ranks count is 2, the first
        // two names are visible and the third is INVISIBLE, so it still keeps its space in the
        // layout.
        if(rankModulesEntity.getRanks() != null && rankModulesEntity.getRanks().size() > 0){
            int showMaxCount = 3;
            int count = Math.min(showMaxCount,rankModulesEntity.getRanks().size());
            holder.firstRankName.setVisibility(count>0?View.VISIBLE:View.INVISIBLE);
            holder.secondRankName.setVisibility(count>1?View.VISIBLE:View.INVISIBLE);
            holder.thirdRankName.setVisibility(count>2?View.VISIBLE:View.INVISIBLE);
            for(int i = 0;i<count;i++){
                RankEntity rankEntity = rankModulesEntity.getRanks().get(i);
                // Only the first rank supplies the cover image, using the same fallback chain as
                // elsewhere: remote URL, then a cover generated from the name, then the
                // placeholder.
                switch (i){
                    case 0:
                        if(!TextUtils.isEmpty(rankEntity.getName())){
                            holder.firstRankName.setText(rankEntity.getName());
                        }else {
                            holder.firstRankName.setText("");
                        }
                        if(!TextUtils.isEmpty(rankEntity.getNewImageUrl())){
                            ImageLoader.loadImage(holder.bookCoverImage, rankEntity.getNewImageUrl(),
                                    CommonImageConfig.getDefaultBookDisplayOptions(), null);
                        }else if(!UiStaticMethod.isEmpty(rankEntity.getName())){
                            String coverPath = LocalBookUtils.generateBookCover(rankEntity.getName());
                            ImageLoader.loadFile(holder.bookCoverImage, new File(coverPath),
                                    CommonImageConfig.getDefaultBookDisplayOptions(), null);
                        }else {
                            holder.bookCoverImage.setImageResource(R.mipmap.bookcover_loading_icon);
                        }
                        break;
                    case 1:
                        // The second and third names are set directly, without the empty check
                        // used for the first.
                        holder.secondRankName.setText(rankEntity.getName());
                        break;
                    case 2:
                        holder.thirdRankName.setText(rankEntity.getName());
                        break;
                }
            }
        }else {
            // With no ranks, all three name slots are hidden and the cover resets to the
            // placeholder, so a recycled row shows no stale entries.
            holder.firstRankName.setVisibility(View.INVISIBLE);
            holder.secondRankName.setVisibility(View.INVISIBLE);
            holder.thirdRankName.setVisibility(View.INVISIBLE);
            holder.bookCoverImage.setImageResource(R.mipmap.bookcover_loading_icon);
        }
        return convertView;
    }

    class RankViewHolder{
        private ImageView rankImage;
        private ImageView rankMoreImage;
        private ImageView bookCoverImage;
        private TextView rankName;
        private TextView firstRankName;
        private TextView secondRankName;
        private TextView thirdRankName;
        private RelativeLayout coverLayout;
    }
}
