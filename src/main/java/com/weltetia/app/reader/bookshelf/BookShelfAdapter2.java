/*
 * Binds each bookshelf entity to a list row built from a reused view holder. It sizes the cover
 * areas to screen-derived dimensions and picks a badge, a mask, status text and a download or
 * update widget from the entity's fields. getView resets visibilities on every call because rows
 * are recycled. updateStatusText then sets a baseline status, the download-state branch in getView
 * overrides it for states 4, 5 and 6, and edit mode from the folder view is applied last. getCount
 * and getEntity read only the list held in this class's own field.
 */
package com.weltetia.app.reader.bookshelf;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.view.BookShelfFolderView;
import com.weltetia.app.reader.entity.bookshelf.BookShelfBookEntity;
import com.weltetia.app.reader.view.bookshelf.DownLoadingView;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.utils.PublicBenefitSwitchCacheManage;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.TimeFormat;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Row adapter whose count and items come from the entities field rather than from the
 * ArrayAdapter's internal list.
 */
public class BookShelfAdapter2 extends ArrayAdapter
{
	/**
	 * application context
	 */
    private Context context = null;

    /**
     * book item selected
     */
    private int selectedPosition = -1; 

    /**
     * layout inflater
     */
    private LayoutInflater inflater = null;

    /**
     * size of cover
     */
	private int coverWidth = 0;
	/**
	 * Together with coverWidth, this is computed once in the constructor and applied as pixel
	 * sizes to the cover, mask, folder and left layouts on every bind.
	 */
	private int coverHeight = 0;
	/**
	 * 8dp converted to pixels; used as the row's right and bottom padding, and as top padding on
	 * every row except the first.
	 */
	private int padding;

	/**
	 * bookshelf entities
	 */
    private List<BookShelfBookEntity> entities = null;

    /**
     * book shelf selection state
     */
	private BookShelfFolderView selectionState = null;
	
	/**
	 * display format
	 */
	private DecimalFormat sizeFormat = new DecimalFormat("0.00");
	
	/**
	 * 构造函数
	 * @param context
	 * @param entities
	 * @param flfv
	 */
	public BookShelfAdapter2(Context context, List<BookShelfBookEntity> entities, BookShelfFolderView flfv) 
	{
		// The resource id 0 is harmless because getView is overridden and inflates its own layout,
		// so the superclass never creates a view from it.
		super(context, 0, entities);
		
		this.context = context;
		this.entities = entities;
		this.selectionState = flfv;
		this.inflater = LayoutInflater.from(context);
		
		// The sizes are taken once at construction, so rows keep these dimensions until a new
		// adapter is created.
		coverWidth = ScreenUtils.getListImageWidth(this.context);
		coverHeight = ScreenUtils.getListImageHeight(this.context);
		
		padding=ScreenUtils.dip2px(context, 8);
	}

	/**
	 * Replaces only the list that getCount and getEntity read; the list view is not told about the
	 * change here, so callers must refresh it themselves.
	 */
	public void setEntities(List<BookShelfBookEntity> entities) 
	{
		this.entities = entities;
	}
	
	@Override
	public int getCount() 
	{
		// A null list passed to the constructor or to setEntities makes this throw.
		return this.entities.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return getEntity(position);
	}

	public BookShelfBookEntity getEntity(int position) 
	{
		return this.entities.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The position serves as the id, so ids follow list order rather than identifying a
		// particular book.
		return position;
	}
	
    /**
     * Holds the row's child views so each one is looked up only once, when its row is inflated;
     * getView reaches it through the row's tag.
     */
    private static class ViewHolder2 
    {
        private LinearLayout root = null;
        private ImageView cover = null; 
        private TextView name = null;
        private TextView author = null; 
        private TextView size = null;
        private TextView note = null;
        private TextView updateTime = null;
        private RelativeLayout imageLayout = null;
        private RelativeLayout folderLayout = null;
        private ProgressBar readProgressBar = null;
        private TextView readProgressText = null;
        private TextView selectIcon = null;
        private ImageView bookType = null;
        private RelativeLayout leftLayout=null;
        private RelativeLayout ebookUpdateLayout=null;/** 图书在下载等待，下载中，下载暂停，下载出错时，显示 */
        private DownLoadingView downloadingView=null;
        private RelativeLayout progressLayout=null;
        private TextView downloadState=null;
        private TextView maskLayer;/** 公益图书，申请免费后使用遮罩层 */
        /** 图书下载完成，但有更新时，显示 */
        private ImageView updateIcon = null;
    };
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewHolder2 holder = null;

        BookShelfBookEntity entity = getEntity(position);
        
    	if (convertView == null)
        {
            holder = new ViewHolder2();
            // Inflating with a null parent discards the root's XML layout params; the code below
            // sets its child sizes explicitly.
            convertView = inflater.inflate(R.layout.item_bookshelf_list, null);
            holder.root = (LinearLayout)convertView.findViewById(R.id.main);
            holder.cover = (ImageView)convertView.findViewById(R.id.mBookCover);
            holder.name = (TextView)convertView.findViewById(R.id.mBookName);
            holder.author = (TextView)convertView.findViewById(R.id.mBookAuthor);
            holder.size = (TextView)convertView.findViewById(R.id.mBookSize);
            holder.note = (TextView)convertView.findViewById(R.id.mBookNote);
            holder.updateTime = (TextView)convertView.findViewById(R.id.mUpdateTime);
            holder.imageLayout = (RelativeLayout)convertView.findViewById(R.id.mImageLayout);
            holder.folderLayout = (RelativeLayout)convertView.findViewById(R.id.mFolderLayout);
            holder.readProgressBar = (ProgressBar)convertView.findViewById(R.id.mReadProgressBar);
            holder.readProgressText = (TextView)convertView.findViewById(R.id.mReadProgressText);
            holder.selectIcon = (TextView)convertView.findViewById(R.id.mSelectIcon);
            holder.bookType=(ImageView)convertView.findViewById(R.id.mBookType);
            holder.leftLayout=(RelativeLayout)convertView.findViewById(R.id.mLeftLayout);
            holder.ebookUpdateLayout=(RelativeLayout)convertView.findViewById(R.id.mEbookUpdateLayout);
            holder.downloadingView=(DownLoadingView)convertView.findViewById(R.id.mDownLoadingView);
            holder.progressLayout=(RelativeLayout)convertView.findViewById(R.id.mProgressLayout);
            holder.downloadState=(TextView)convertView.findViewById(R.id.mDownloadState);
            holder.maskLayer=(TextView)convertView.findViewById(R.id.mMaskLayer);
            holder.updateIcon = (ImageView)convertView.findViewById(R.id.mUpdataIcon);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder2)convertView.getTag();
        }
    	
    	// The progress drawable is set on every bind so a recycled row always matches the current
    	// version status.
    	if(LauncherActivity.VERSION_ENTERPRISE==JDReadApplicationLike.getInstance().getVersionStatus())
    	{
    		holder.readProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.read_progress_blue));
    	}else {
			holder.readProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.read_progress));
		}
    	
    	// The tag falls back to the document id when there is no positive ebook id, for example
    	// ebookId 0 and documentId 42 give the tag "42".
    	if(entity.getEbookId()<=0){
    		holder.root.setTag(""+entity.getDocumentId());
    	}else{
    		holder.root.setTag(""+entity.getEbookId());
    	}
        
        // Only the first row drops its top padding, so the gap between two rows is a single
        // padding and not a double one.
        if(position==0){
        	holder.root.setPadding(0, 0, padding, padding);
        }else{
        	holder.root.setPadding(0, padding, padding, padding);
        }
        
        // 宽高
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(coverWidth, coverHeight);
        layoutParams1.setMargins(0,ScreenUtils.dip2px(context, 3),0,0);
        // The left layout is shifted down by 3dp so the cover sits slightly below the row's top
        // edge.
        holder.leftLayout.setLayoutParams(layoutParams1);
        
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(coverWidth, coverHeight);
        holder.imageLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(coverWidth, coverHeight);
        holder.cover.setLayoutParams(layoutParams2);
        // The mask shares the cover's params object, so it lies exactly over the cover at the same
        // size.
        holder.maskLayer.setLayoutParams(layoutParams2);
        
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(coverWidth, coverHeight);
        holder.folderLayout.setLayoutParams(layoutParams3);

        // select icon 编辑状态时
        if(selectionState.isEditMode()){
        	holder.selectIcon.setVisibility(View.VISIBLE);
        }else{
        	holder.selectIcon.setVisibility(View.GONE);
        }
        
        // 初始化显示状态
        holder.name.setVisibility(View.VISIBLE);
        // Every optional part is reset to a known state here, otherwise values from the book the
        // recycled row last showed would remain visible.
        holder.author.setVisibility(View.VISIBLE);
        holder.size.setVisibility(View.VISIBLE);
        holder.note.setVisibility(View.VISIBLE);
        holder.updateTime.setVisibility(View.VISIBLE);
        holder.readProgressBar.setVisibility(View.VISIBLE);
        holder.readProgressText.setVisibility(View.VISIBLE);
        holder.folderLayout.setVisibility(View.GONE);
        holder.progressLayout.setVisibility(View.GONE);
              
        // book name
        if (!TextUtils.isEmpty(entity.getEbookName()))
        {
            // A trailing newline is added here, and also to the author text below.
            holder.name.setText(entity.getEbookName()+"\n");
        }
        else
        {
            holder.name.setText("");
        }
        
        // author
        if (!TextUtils.isEmpty(entity.getEbookAuthor()))
        {
            holder.author.setText(entity.getEbookAuthor()+"\n");
        }
        else
        {
            // A missing author falls back to a localized placeholder and keeps the same trailing
            // newline.
            holder.author.setText(context.getResources().getString(R.string.author_unknown)+"\n");
        }
        
        // size
        float size = (float)entity.getEbookSize() / 1024F / 1024F;
        // The size is converted from bytes to megabytes with two decimals, for example 1572864
        // bytes give "1.50 MB".
        holder.size.setText(sizeFormat.format(size)+" MB");
        
        // book type
        String downType=entity.getEbookDownloadType();
        // A known download type picks its corner badge; an empty or unrecognised type hides the
        // badge.
        if(TextUtils.isEmpty(downType)){
        	holder.bookType.setVisibility(View.GONE);
        }else{
        	holder.bookType.setVisibility(View.VISIBLE);
        	if(downType.equals("online_book")){
        		holder.bookType.setImageResource(R.mipmap.badge_coverlabel_vip);
        	}else if(downType.equals("borrowed_book")||downType.equals("user_borrowed_book")){
        		holder.bookType.setImageResource(R.mipmap.badge_coverlabel_borrow);
        	}else if(downType.equals("tryread_book")){
        		holder.bookType.setImageResource(R.mipmap.badge_coverlabel_trial);
        	}else if(downType.equals("public_benefit_activities")){
        		holder.bookType.setImageResource(R.mipmap.badge_coverlabel_public_benefit);
            }else{
            	holder.bookType.setVisibility(View.GONE);
            }
        }

        // cover
        loadCover(holder.cover, entity);
        
        try{
        	// The mask appears only for public-benefit books while a cached switch exists and
        	// reports activity status 2. Its background alpha of 178 out of 255 leaves the cover
        	// partly visible.
        	if (!TextUtils.isEmpty(entity.getEbookDownloadType()) && entity.getEbookDownloadType().equals("public_benefit_activities")
        			&& PublicBenefitSwitchCacheManage.getPublicBenefitSwitchCache()!=null && PublicBenefitSwitchCacheManage.getPublicBenefitSwitchCache().getActivityStatus() == 2){
                holder.maskLayer.setVisibility(View.VISIBLE);
                holder.maskLayer.getBackground().setAlpha(178);
        	}else{
                holder.maskLayer.setVisibility(View.GONE);
        	}
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        
        // Both update indicators are hidden before the state logic decides which one to show. The
        // click listener is attached again on each bind so a recycled row acts on the current
        // entity.
        holder.ebookUpdateLayout.setVisibility(View.GONE);
        holder.updateIcon.setVisibility(View.GONE);
        holder.ebookUpdateLayout.setOnClickListener(new BookShelfItemAction(context,entity));
        
        // This sets the baseline status text; the branches below overwrite it for states 5, 4 and
        // 6, and otherwise it stays as set.
        updateStatusText(holder,entity);
        
        // State 5 covers files already on the device. With file state 2, "nettext" books show only
        // the small update icon and other books show the widget in update mode. With file state 1,
        // the widget shows as not downloaded. The two checks are independent.
        if(5==entity.getDownloadState()){
        	if(2==entity.getFileState()){
        		// 在线文档
        		if("nettext".equals(entity.getEbookType())){
        			holder.updateIcon.setVisibility(View.VISIBLE);
        			holder.ebookUpdateLayout.setVisibility(View.GONE);
        		}else{
	        		holder.ebookUpdateLayout.setVisibility(View.VISIBLE);
	        		holder.updateIcon.setVisibility(View.GONE);
	            	holder.downloadingView.setDownloadStatus(DownLoadingView.Status.update, 0);
        		}
        	}
        	if(1==entity.getFileState()){
        		// 本地文档
        		holder.ebookUpdateLayout.setVisibility(View.VISIBLE);
            	holder.downloadingView.setDownloadStatus(DownLoadingView.Status.nodownload, 0);
            }
            
            holder.note.setVisibility(View.VISIBLE);
            holder.updateTime.setVisibility(View.VISIBLE);
            // The last-read time comes from the entity's change time, followed by a fixed suffix.
            String showTime=TimeFormat.formatTimeByMiliSecond(context.getResources(),entity.getChangeTime())+"读过";
            holder.updateTime.setText(showTime);
            holder.note.setText(entity.getNoteNum()+"条笔记");
            
            // A negative percentage marks an unread book. Otherwise the bar is truncated while the
            // text is rounded, so 42.6 gives a bar at 42 and the text "43%".
            if(0>entity.getReadProgressPercentage()){
            	holder.downloadState.setVisibility(View.VISIBLE);
            	holder.downloadState.setText(context.getResources().getString(R.string.status_noread));
            }else{
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.readProgressBar.setProgress((int)(entity.getReadProgressPercentage()));
                holder.readProgressText.setText(Math.round(entity.getReadProgressPercentage())+"%");
            }
        	
        }else if(4==entity.getDownloadState()){
        	
        	holder.ebookUpdateLayout.setVisibility(View.VISIBLE);
        	// A percentage of the book size, guarded so that a size of zero or less yields 0
        	// instead of dividing by zero. For example, 512000 out of 2048000 gives 25.
        	int progress=(entity.getEbookSize()>0?(int)(100*entity.getDownloadProgress()/entity.getEbookSize()*1d):0);
        	holder.downloadingView.setDownloadStatus(DownLoadingView.Status.downloading, progress);
        	holder.downloadState.setVisibility(View.VISIBLE);
        	holder.downloadState.setText(context.getResources().getString(R.string.status_downloading));
        	
        }else if(6==entity.getDownloadState()){
        	
        	holder.ebookUpdateLayout.setVisibility(View.VISIBLE);
        	holder.downloadState.setVisibility(View.VISIBLE);
        	holder.downloadState.setText(context.getResources().getString(R.string.status_paused));
        	// The device-overflow flag replaces the paused text while keeping the paused widget
        	// and its progress.
        	if(JDReadApplicationLike.getInstance().getBindDeviceOverflow()){
        		holder.downloadState.setText(context.getResources().getString(R.string.status_device_overflow));
        	}
        	int progress=(entity.getEbookSize()>0?(int)(100*entity.getDownloadProgress()/entity.getEbookSize()*1d):0);
        	holder.downloadingView.setDownloadStatus(DownLoadingView.Status.pause, progress);
        }
        else{
        	// Every other state, including the error and expiry states labelled in
        	// updateStatusText, shows the widget as not downloaded with zero progress.
        	holder.ebookUpdateLayout.setVisibility(View.VISIBLE);
        	holder.downloadingView.setDownloadStatus(DownLoadingView. Status.nodownload, 0);
        }
        
        // Edit mode hides the download widget whatever state was set above. The selection icon's
        // background reflects the entity's selected flag, with the colour chosen by version
        // status.
        if(selectionState.isEditMode()){
        	holder.ebookUpdateLayout.setVisibility(View.GONE);
        	if (entity.getIsSelected() ) {
				// The icon text is cleared only in the selected case; the unselected case changes
				// only the background.
				holder.selectIcon.setText("");
				if(LauncherActivity.VERSION_ENTERPRISE==JDReadApplicationLike. getInstance().getVersionStatus())
				{
					holder.selectIcon.setBackgroundResource(R.mipmap.selected_icon_blue);
				}else{
					holder.selectIcon.setBackgroundResource(R.mipmap.selected_icon_red);
				}
			}else{
				holder.selectIcon.setBackgroundResource(R.mipmap.bookshelf_edit_normal_icon);
			}
        }
            
        return (convertView);
    }
    
    /**
     * 设置状态文字和进度
     * @param holder
     * @param entity
     */
    private void updateStatusText(ViewHolder2 holder,BookShelfBookEntity entity){
        // The text starts visible with a generic fallback, which remains for any state not matched
        // below.
        holder.downloadState.setVisibility(View.VISIBLE);
        holder.downloadState.setText(context.getResources().getString(R.string.unknow_str));
    	
    	if(100==entity.getDownloadState()){
    		// States 100 to 104 and 7 each map to their own message. States 103, 7 and 6 are
    		// replaced by the device-overflow message when that flag is set.
    		holder.downloadState.setText(context.getResources().getString(R.string.status_device_overflow));
    	}else if(101==entity.getDownloadState()){
    		holder.downloadState.setText(context.getResources().getString(R.string.status_changdu_expire));
    	}else if(102==entity.getDownloadState()){
    		holder.downloadState.setText(context.getResources().getString(R.string.status_borrow_expire));
    	}else if(103==entity.getDownloadState()){
    		
    		holder.downloadState.setText(context.getResources().getString(R.string.status_nodownload));
    		if(JDReadApplicationLike.getInstance().getBindDeviceOverflow()){
            	holder.downloadState.setText(context.getResources().getString(R.string.status_device_overflow));
            }
            
    	}else if(7==entity.getDownloadState()){
    		holder.downloadState.setText(context.getResources().getString(R.string.status_download_error));
    		if(JDReadApplicationLike.getInstance().getBindDeviceOverflow()){
            	holder.downloadState.setText(context.getResources().getString(R.string.status_device_overflow));
            }
    	}else if(104==entity.getDownloadState()){
    		holder.downloadState.setText(context.getResources().getString(R.string.status_download_book_bad));
    		
    	}else if(1==entity.getDownloadState()){
    		holder.downloadState.setText(context.getResources().getString(R.string.status_waiting));
    	}
    	else if (2==entity.getDownloadState()||3==entity.getDownloadState())
    	{
    		holder.downloadState.setText(context.getResources().getString(R.string.status_preparing));
    		
    	}
    	else if(5==entity.getDownloadState()){
    		// For downloaded books the text is hidden unless the book is unread. Reading progress
    		// is shown here and set again the same way in getView.
    		holder.downloadState.setVisibility(View.GONE);
    		if(0>entity.getReadProgressPercentage()){
            	holder.downloadState.setVisibility(View.VISIBLE);
            	holder.downloadState.setText(context.getResources().getString(R.string.status_noread));
            }else{
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.readProgressBar.setProgress((int)(entity.getReadProgressPercentage()));
                holder.readProgressText.setText(Math.round(entity.getReadProgressPercentage())+"%");
            }
    		
    	}else if(4==entity.getDownloadState()){
    		holder.downloadState.setText(context.getResources().getString(R.string.status_downloading));
    	}else if(6==entity.getDownloadState()){
    		holder.downloadState.setText(context.getResources().getString(R.string.status_paused));
    		if(JDReadApplicationLike.getInstance().getBindDeviceOverflow()){
            	holder.downloadState.setText(context.getResources().getString(R.string.status_device_overflow));
            }
    	}
    	
    }
    
	/**
	 * Books without a cover address get a local cover generated from the book name, which is
	 * loaded as a file with the default book options. Otherwise the cover is fetched from its
	 * address.
	 */
	private void loadCover(ImageView cover, BookShelfBookEntity book) 
	{
		String ebookCover = book.getEbookCover();
		if (TextUtils.isEmpty(ebookCover)) {
			String show_cover = LocalBookUtils.generateBookCover(book.getEbookName());
			ImageLoader.loadFile(cover, new File(show_cover), CommonImageConfig.getDefaultBookDisplayOptions(), null);
		}
		else {
			ImageLoader.loadBookCover(context, book.getEbookCover(), cover);
		}
	}

}
