/*
 * Binds bookshelf entries to a grid of recycled item views, where each position is a book, a
 * folder of books or a blank placeholder, chosen by entity type 0, 1 or 2. The constructor fixes
 * the column count and item size once from the screen width. getView sizes every child view from
 * those values, then fills in the cover, title, status line, download indicator and badges.
 * updateStatusText writes the status line first and the book branch may overwrite it later, while
 * bindFolder lays out a folder's thumbnails. The drag position and edit mode are shared state, and
 * their setters refresh the whole grid.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.commonbusiness.b.BookCoverLoader;
import com.weltetia.app.reader.entity.bookshelf.BookShelfBookEntity;
import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;
import com.weltetia.app.reader.entity.bookshelf.BookShelfFolderEntity;
import com.weltetia.app.reader.view.bookshelf.DownLoadingView;
import com.weltetia.app.reader.view.bookshelf.DragGridView;
import com.weltetia.app.reader.view.bookshelf.OverlapView;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.utils.PublicBenefitSwitchCacheManage;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.JDThemeStyleUtils;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.util.List;

import org.wlf.filedownloader.util.CollectionUtil;

/**
 * Keeps its own reference to the entity list, and getCount, getEntity and getItem all read that
 * reference.
 */
public class BookShelfGridAdapter extends ArrayAdapter{
	
	/**
	 * adapter需要的context上下文
	 */
	private Context context = null;
	/**
	 *拖曳到的位置
	 */
	private int dragPosition = -1 ;
	/**
	 * 视图加载者
	 */
	private LayoutInflater inflater = null;
	/**
	 * item的宽度
	 */
	private int itemWidth = 0;
	/**
	 * item的高度
	 */
	private int itemHeight = 0;
	/**
	 * 列数
	 */
	private int columnCount = 3;

	/**
	 * 书架数据
	 */
	private List<BookShelfEntity> entities = null;
	
	/**
	 * true,编辑状态
	 */
	private boolean editMode = false;

	@Override
	public Object getItem(int i) {
		// Returns the shelf entity itself, taken from the same list that getCount measures.
		return getEntity(i);
	}
	
	/**
	 * 构造适配器
	 * @param context  上下文对象
	 *  */
	public BookShelfGridAdapter(Context context, List<BookShelfEntity> entities) {
		// Passes resource id 0 because getView inflates its own layout and never uses the
		// superclass's default views.
		super(context, 0, entities);
		this.context = context;
		this.entities = entities;
		this.inflater = LayoutInflater.from(context);
		// The column count comes from the grid view's rule for this context, so the default of 3
		// on the field is replaced here.
		this.columnCount = DragGridView.getGridColumnOfBookstore(this.context);
		// Leaves a 15dp gap before, between and after the columns, then splits the rest equally.
		// For example, with a 1080px screen and 3 columns, if dip2px turns 60dp into 180px, each
		// item is (1080 - 180) / 3 = 300px wide.
		this.itemWidth = (int) ((ScreenUtils.getWidthJust(this.context) - ScreenUtils
				.dip2px(this.context, (columnCount + 1) * 15)) / columnCount);
		// Keeps a 225:300 width-to-height cover ratio, so a 300px wide item is 300 * 300 / 225 =
		// 400px tall.
		this.itemHeight = (this.itemWidth * 300 / 225);/*图书宽高比例*/
	}
	
	/**
	 * 设置数据集
	 * @param entities 书架书籍对象
	 */
	public void setEntities(List<BookShelfEntity> entities) {
		// Only swaps the list reference and does not call notifyDataSetChanged, so the caller must
		// refresh the grid afterwards.
		this.entities = entities;
	}

	/**
	 * 获取数量
	 */
	@Override
	public int getCount() {
		return this.entities.size();
	}

	/**
	 * 获取所在对象
	 */
	public BookShelfEntity getEntity(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes whenever items are reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookShelfEntity entity = getEntity(position);
		ViewHolder2 holder = null;
		// Inflates the layout and looks up its child views only on the first use, caching them in
		// the holder stored as the view's tag; recycled views get their holder back from that tag.
		if (null == convertView) {
			holder = new ViewHolder2();
			convertView = inflater.inflate(R.layout.item_bookshelf_grid, null);
			holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.mMainLayout);
			holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.mImageLayout);
			holder.folderLayout = (RelativeLayout) convertView.findViewById(R.id.mFolderLayout);
			holder.bookCover = (ImageView) convertView.findViewById(R.id.mBookCover);
			holder.updateIcon = (ImageView) convertView.findViewById(R.id.mUpdataIcon);
			holder.bookTypeIcon = (ImageView) convertView.findViewById(R.id.mBookType);
			holder.bookNameView = (TextView) convertView.findViewById(R.id.mBookName);
			holder.readProgressView = (TextView) convertView.findViewById(R.id.mReadProgress);
			holder.moreButton = (ImageView) convertView.findViewById(R.id.mMoreBtn);
			holder.selectIcon = (TextView) convertView.findViewById(R.id.mSelectIcon);
			holder.coverLayout = (RelativeLayout) convertView.findViewById(R.id.mCoverLayout);
			holder.overlapView = (OverlapView) convertView.findViewById(R.id.mOverlapView);
			holder.ebookUpdateLayout = (RelativeLayout) convertView.findViewById(R.id.mEbookUpdateLayout);
			holder.downloadingView = (DownLoadingView) convertView.findViewById(R.id.mDownLoadingView);			
			holder.bookNameLayout = (LinearLayout) convertView.findViewById(R.id.mBookNameLayout);
			holder.maskLayer = (TextView) convertView.findViewById(R.id.mMaskLayer);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		// The dragged item and a last entry that is not a placeholder start out invisible, so they
		// keep their grid space without being drawn.
		if (position == dragPosition
				|| ((position == getCount() - 1)
						&& (null != entity && entity.getType() != 2))) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}
		// Every item is itemWidth wide, and its height follows its content.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		/*按所在列设置左边距*/
		if(position%columnCount==0){
			// The left margin depends on the column: 14dp for the first column, 10dp for the
			// second, 6dp or 5dp for the third depending on column count, and 2dp for the fourth
			// when there are more than three columns.
			layoutParams.setMargins(ScreenUtils.dip2px(context, 14), 0, 0, 0);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else if (1 == position%columnCount) {
			// Both branches set the same 10dp margin and rule, so the column count makes no
			// difference for the second column.
			if (columnCount > 3) {
				layoutParams.setMargins(ScreenUtils.dip2px(context, 10), 0, 0, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				layoutParams.setMargins(ScreenUtils.dip2px(context, 10), 0, 0, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
		} else if (2 == position%columnCount) {
			if (columnCount > 3) {
				layoutParams.setMargins(ScreenUtils.dip2px(context, 6), 0, 0, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				layoutParams.setMargins(ScreenUtils.dip2px(context, 5), 0, 0, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
		} else if (3 == position%columnCount) {
			// Columns at index 4 and above match no branch and keep zero margins and no alignment
			// rule.
			if (columnCount > 3) {
				layoutParams.setMargins(ScreenUtils.dip2px(context, 2), 0, 0, 0);
			}
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		holder.mainLayout.setLayoutParams(layoutParams);
		
		// Spacing scales with item size. A 300x400 item gives spaceW = (int)(8 * 1.0) = 8 and
		// spaceH = (int)(400 * 9 / 400) = 9, so the cover becomes 292x391.
		int spaceW =(int) (8.0F * (itemWidth / 300.0F));
		int spaceH =(int) (itemHeight * 9 / 400.0F);
		int coverW = itemWidth - spaceW;
		int coverH = itemHeight - spaceH;
		LinearLayout.LayoutParams coverLayoutParams = new LinearLayout.LayoutParams(itemWidth,itemHeight);
		holder.coverLayout.setLayoutParams(coverLayoutParams);
		// Right and bottom padding shrink the content by spaceW and spaceH, leaving a strip on
		// those sides where the cover frame background shows.
		holder.coverLayout.setPadding(0, 0, spaceW, spaceH);  //最小化间距
		 
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(coverW,coverH);
		holder.imageLayout.setLayoutParams(imageLayoutParams);
		RelativeLayout.LayoutParams folderLayoutParams = new RelativeLayout.LayoutParams(coverW,coverH);
		holder.folderLayout.setLayoutParams(folderLayoutParams);
		RelativeLayout.LayoutParams bookCoverLayoutParams = new RelativeLayout.LayoutParams(coverW,coverH);			
		holder.bookCover.setLayoutParams(bookCoverLayoutParams);
		// The mask layer reuses the cover's size, so it lies exactly over the cover image.
		holder.maskLayer.setLayoutParams(bookCoverLayoutParams);
		RelativeLayout.LayoutParams overlapViewParams = new RelativeLayout.LayoutParams(coverW,coverH);			
		holder.overlapView.setLayoutParams(overlapViewParams);
		// The overlap view is hidden for every item, whatever its type.
		holder.overlapView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutMoreParams = new RelativeLayout.LayoutParams(itemWidth,itemHeight);
		// The more button covers the full item and is shown only for placeholders.
		holder.moreButton.setLayoutParams(layoutMoreParams);
		RelativeLayout.LayoutParams selectIconParams = new RelativeLayout.LayoutParams(
				ScreenUtils.dip2px(context, 23.66f), ScreenUtils.dip2px(
						context, 23.33f));
		// The icon is 23.66x23.33dp and its top-left corner sits 30.66dp left of and 30.33dp above
		// the item's bottom-right corner, which leaves about 7dp between the icon and the right
		// and bottom edges.
		selectIconParams
				.setMargins(
						itemWidth - ScreenUtils.dip2px(context, 30.66f),
						itemHeight
								- ScreenUtils
										.dip2px(context, 30.33f), 0, 0);
		holder.selectIcon.setLayoutParams(selectIconParams);
		
		// Recycled views may still carry state from another entry, so the update indicators, the
		// click listener and the tag are reset before binding.
		holder.ebookUpdateLayout.setVisibility(View.GONE);
		holder.updateIcon.setVisibility(View.GONE);
		holder.ebookUpdateLayout.setOnClickListener(null);
		holder.mainLayout.setTag("");
	
		holder.readProgressView.setVisibility(View.VISIBLE);
		
		// Sets the status line for every type first; for download states 4, 5 and 6 the book
		// branch below writes the same text again.
		updateStatusText(holder, entity);
		
		// Book branch: shows the cover layout and hides the folder and more-button views.
		if (null != entity && entity.getType() == 0) {
			holder.coverLayout.setBackgroundResource(R.mipmap.bookcover_bg);
			holder.imageLayout.setVisibility(View.VISIBLE);
			holder.folderLayout.setVisibility(View.GONE);
			holder.moreButton.setVisibility(View.GONE);
			BookShelfBookEntity bookShelfBookEntity = entity.getBookShelfBookEntity();
			
			// Tags the main layout with the ebook id as a string when it is positive, and
			// otherwise with the document id.
			if (bookShelfBookEntity.getEbookId() <= 0) {
				holder.mainLayout.setTag(bookShelfBookEntity.getDocumentId() + "");
			} else {
				holder.mainLayout.setTag(bookShelfBookEntity.getEbookId() + "");
			}
				// The click handler is bound to this book every time, because the listener was
				// cleared above for recycled views.
				holder.ebookUpdateLayout.setOnClickListener(new BookShelfItemAction(context, bookShelfBookEntity));
				// State 5 is a finished download. Here fileState 2 shows an update marker, and
				// fileState 1 shows the not-downloaded indicator.
				if (5 == bookShelfBookEntity.getDownloadState()) {
					if (2 == bookShelfBookEntity.getFileState()) {					
						// For the "nettext" book type the small update icon is used instead of the
						// download indicator layout.
						if ("nettext".equals(bookShelfBookEntity.getEbookType())) {
							holder.updateIcon.setVisibility(View.VISIBLE);
							holder.ebookUpdateLayout.setVisibility(View.GONE);
						} else {
							holder.ebookUpdateLayout.setVisibility(View.VISIBLE);
							holder.updateIcon.setVisibility(View.GONE);
							holder.downloadingView.setDownloadStatus(DownLoadingView.Status.update, 0);
						}						
					}
					
					if (1 == bookShelfBookEntity.getFileState()) {
						holder.ebookUpdateLayout.setVisibility(View.VISIBLE);
						holder.downloadingView.setDownloadStatus(DownLoadingView.Status.nodownload, 0);						
					}
					
					// A negative progress means unread. Otherwise the value is rounded to one
					// decimal: 37.46 becomes Math.round(374.6) / 10 = 37.5, shown as "37.5%".
					float progress = bookShelfBookEntity.getReadProgressPercentage();
					if (0 > progress) {
						holder.readProgressView.setText(context.getResources().getString(R.string.status_noread));
					} else {
						holder.readProgressView.setText(context.getResources().getString(R.string.status_readed) + " "
								+ ((double) Math.round(progress * 10) / 10) + "%");
					}
				} else if (4 == bookShelfBookEntity.getDownloadState()) {
					// State 4 is downloading: the indicator shows the percentage downloaded so
					// far.
					holder.readProgressView.setText(context.getResources().getString(R.string.status_downloading));
					
					holder.ebookUpdateLayout.setVisibility(View.VISIBLE);
					
					int mProgress = 0;
					if(bookShelfBookEntity.getEbookSize() > 0){
						// The percentage is the downloaded amount times 100 divided by the size,
						// for example 512 of 2048 gives 25. A size of 0 or less leaves it at 0 and
						// avoids dividing by zero.
						mProgress = (int) (bookShelfBookEntity.getDownloadProgress() * 100L / bookShelfBookEntity.getEbookSize() * 1.0);
					}
					holder.downloadingView.setDownloadStatus(DownLoadingView.Status.downloading,mProgress);
                
				} else if (6 == bookShelfBookEntity.getDownloadState()) {
					holder.readProgressView.setText(context.getResources().getString(R.string.status_paused));
					holder.ebookUpdateLayout.setVisibility(View.VISIBLE);
					

					int mProgress = 0;
					if(bookShelfBookEntity.getEbookSize() > 0){
						mProgress = (int) (bookShelfBookEntity.getDownloadProgress() * 100L / bookShelfBookEntity.getEbookSize() * 1.0);
					}
					// State 6 is paused and uses the same percentage formula as downloading, with
					// the pause status.
					holder.downloadingView.setDownloadStatus(DownLoadingView.Status.pause,mProgress);
				} else {
					// All other download states show the not-downloaded indicator with zero
					// progress.
					holder.ebookUpdateLayout.setVisibility(View.VISIBLE);					
					holder.downloadingView.setDownloadStatus(DownLoadingView.Status.nodownload, 0);					
				}
			// An empty name still gets placeholder text but is made INVISIBLE rather than GONE, so
			// the title row keeps its height and items stay aligned.
			if(!TextUtils.isEmpty(bookShelfBookEntity.getEbookName())){
				holder.bookNameView.setText(bookShelfBookEntity.getEbookName());
				holder.bookNameView.setVisibility(View.VISIBLE);
			}else{
				holder.bookNameView.setText(context.getResources().getString(R.string.defaule));
				holder.bookNameView.setVisibility(View.INVISIBLE);
			}
			
			// Picks the cover badge from the download type string; an empty or unrecognised type
			// hides the badge.
			String ebookDownloadType = bookShelfBookEntity.getEbookDownloadType();
			if (TextUtils.isEmpty(ebookDownloadType)) {
				holder.bookTypeIcon.setVisibility(View.GONE);
			} else {
				holder.bookTypeIcon.setVisibility(View.VISIBLE);
				if (ebookDownloadType.equals("online_book")){
					holder.bookTypeIcon.setImageResource(R.mipmap.badge_coverlabel_vip);
				} else if (ebookDownloadType.equals("borrowed_book")
						|| ebookDownloadType.equals("user_borrowed_book")) {
					holder.bookTypeIcon.setImageResource(R.mipmap.badge_coverlabel_borrow);					
				} else if (ebookDownloadType.equals("tryread_book")) {
					holder.bookTypeIcon.setImageResource(R.mipmap.badge_coverlabel_trial);
				} else if (ebookDownloadType.equals("public_benefit_activities")) {
					holder.bookTypeIcon.setImageResource(R.mipmap.badge_coverlabel_public_benefit);
				} else {
					holder.bookTypeIcon.setVisibility(View.GONE);
				}
			}

			// In edit mode a selected book shows a filled icon, blue for the enterprise version
			// and red otherwise; an unselected book shows the plain edit icon.
			if (editMode) {
				holder.selectIcon.setText("");
				if (bookShelfBookEntity.getIsSelected()) {
					if (LauncherActivity.VERSION_ENTERPRISE == JDReadApplicationLike.getInstance().getVersionStatus()) {
						holder.selectIcon.setBackgroundResource(R.mipmap.selected_icon_blue);
					} else {
						holder.selectIcon.setBackgroundResource(R.mipmap.selected_icon_red);
					}
				} else {
					holder.selectIcon.setBackgroundResource(R.mipmap.bookshelf_edit_normal_icon);
				}
			}
			
			// The cover is loaded again on every bind, because a recycled ImageView may still show
			// another book's cover.
			loadCover(holder.bookCover, bookShelfBookEntity);
			
			// The mask covers books of type "public_benefit_activities" while the cached switch
			// reports activity status 2. Alpha 178 of 255 makes the mask about 70% opaque. If an
			// exception is thrown, it is printed and the mask visibility is left as it was.
			try {
				if(!TextUtils.isEmpty(bookShelfBookEntity.getEbookDownloadType()) && 
						bookShelfBookEntity.getEbookDownloadType().equals("public_benefit_activities") &&
						PublicBenefitSwitchCacheManage.getPublicBenefitSwitchCache()!=null && 
						PublicBenefitSwitchCacheManage.getPublicBenefitSwitchCache().getActivityStatus()==2){
					holder.maskLayer.setVisibility(View.VISIBLE);
					holder.maskLayer.getBackground().setAlpha(178);
				}else{
					holder.maskLayer.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (1 == entity.getType()) {//文件夹
			// Folder branch: the folder background is applied here and bindFolder fills in the
			// rest.
			holder.coverLayout.setBackgroundResource(R.mipmap.folder_shadow_bg);
			holder.moreButton.setVisibility(View.GONE);
			bindFolder(convertView, entity.getBookShelfFolderEntity());
		} else if (2 == entity.getType()) {//空白条目；占位
			// Placeholder branch: hides the cover, title, status and select icon, and shows only
			// the full-size more button.
			holder.ebookUpdateLayout.setVisibility(View.GONE);
			holder.coverLayout.setBackgroundResource(0);
			holder.imageLayout.setVisibility(View.GONE);
			holder.folderLayout.setVisibility(View.GONE);
			holder.bookNameView.setVisibility(View.INVISIBLE);
			holder.readProgressView.setVisibility(View.INVISIBLE);
			holder.moreButton.setVisibility(View.VISIBLE);
			holder.selectIcon.setVisibility(View.GONE);
			holder.maskLayer.setVisibility(View.GONE);
			
			// Restyles the more button for the current theme.
			JDThemeStyleUtils.checkImageViewStyle(holder.moreButton);
		}
		// Repeats the last-entry check after binding, because the branches above do not change the
		// view's visibility.
		if (position == entities.size() - 1
				&& entity.getType() != 2) {
			convertView.setVisibility(View.INVISIBLE);
		}
		// This block runs last and decides the final visibility. In edit mode, select icons are
		// shown, download indicators are hidden and placeholders become invisible. Outside edit
		// mode, the view is set visible and the select icon hidden.
		if (editMode) {
			holder.selectIcon.setVisibility(View.VISIBLE);
			holder.ebookUpdateLayout.setVisibility(View.GONE);
			
			if(2 == entity.getType()){
				convertView.setVisibility(View.INVISIBLE);
				holder.selectIcon.setVisibility(View.GONE);
			}
		} else {
			convertView.setVisibility(View.VISIBLE);
			holder.selectIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 更新状态文字
	 * @param holder view集合
	 * @param entity adapter项的数据
	 */
	private void updateStatusText(ViewHolder2 holder,BookShelfEntity entity) {
		// Starts from the "unknown" text, which stays when a book's download state matches none of
		// the cases below.
		holder.readProgressView.setVisibility(View.VISIBLE);
		holder.readProgressView.setText(context.getResources().getString(R.string.unknow_str));
		if (entity.getType() == 0) {
			BookShelfBookEntity book = entity.getBookShelfBookEntity();
			// States 100, 101, 102 and 104 map to fixed messages, state 1 is waiting, and states 2
			// and 3 both read as preparing.
			if (100 == book.getDownloadState()) {
				holder.readProgressView.setText(context.getResources().getString(R.string.status_device_overflow));
			} else if (101 == book.getDownloadState()) {
				holder.readProgressView.setText(context.getResources().getString(R.string.status_changdu_expire));
			} else if (102 == book.getDownloadState()) {
				holder.readProgressView.setText(context.getResources().getString(R.string.status_borrow_expire));
			} else if (103 == book.getDownloadState() || book.getDownloadState() == 0) {
				holder.readProgressView.setText(context.getResources().getString(R.string.status_nodownload));
				// For states 0 and 103, 7 and 6, the app-wide device-overflow flag replaces the
				// normal message with the overflow message.
				if (JDReadApplicationLike.getInstance().getBindDeviceOverflow()) {
					holder.readProgressView.setText(context.getResources().getString(R.string.status_device_overflow));
				}
			} else if (7 == book.getDownloadState()) {
				holder.readProgressView.setText(context.getResources().getString(R.string.status_download_error));
				if (JDReadApplicationLike.getInstance().getBindDeviceOverflow()) {
					holder.readProgressView.setText(context.getResources().getString(R.string.status_device_overflow));
				}
			} else if (104 == book.getDownloadState()) {
				holder.readProgressView.setText(context.getResources().getString(R.string.status_download_book_bad));
			} else if (1 == book.getDownloadState()) {// 等待中
				holder.readProgressView.setText(context.getResources().getString(R.string.status_waiting));
			} else if (2 == book.getDownloadState() || 3 == book.getDownloadState()) {// 准备中
				holder.readProgressView.setText(context.getResources().getString(R.string.status_preparing));
			} else if (5 == book.getDownloadState()) {// 下载完成
				float progress = book.getReadProgressPercentage();
				// A negative read progress reads as unread; otherwise the progress is rounded to
				// one decimal, the same rule getView uses.
				if (0 > progress) {
					holder.readProgressView.setText(context.getResources().getString(R.string.status_noread));
				} else {
					holder.readProgressView.setText(context.getResources().getString(R.string.status_readed) + " "
							+ ((double) Math.round(progress * 10) / 10) + "%");
				}
			} else if (4 == book.getDownloadState()) {// 下载中
				holder.readProgressView.setText(context.getResources().getString(R.string.status_downloading));
				
			} else if (6 == book.getDownloadState()) {// 暂停下载
				holder.readProgressView.setText(context.getResources().getString(R.string.status_paused));
				if (JDReadApplicationLike.getInstance().getBindDeviceOverflow()) {
					holder.readProgressView.setText(context.getResources().getString(R.string.status_device_overflow));
				}
			}
			
		} else if (entity.getType() == 1) {// 书籍文件夹
			
			BookShelfFolderEntity folder = entity.getBookShelfFolderEntity();
			
			if (null != folder) {
				List<BookShelfBookEntity> list = folder.getBookShelfListBookEntity();
				if (!CollectionUtil.isEmpty(list)) {
					// The book count is shown only for a non-empty folder; bindFolder later writes
					// the count again, including zero.
					holder.readProgressView.setText("共" + list.size() + "本");
				}
			}
			
		} else if (entity.getType() == 2) {
			// Placeholders show no status line; INVISIBLE keeps the row's space.
			holder.readProgressView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 设置拖动位置
	 * @param dragPosition item下标
	 */
	public void setDragPosition(int dragPosition) {
		// Refreshes the grid at once so the item at the new position is hidden. -1 matches no
		// position, because positions start at 0.
		this.dragPosition = dragPosition;
		notifyDataSetChanged();
	}

	/**
	 * ViewHolder项对象
	 */
	private static class ViewHolder2 {
		/**
		 * Each field is filled once, when getView inflates a new item view, and is then reused for
		 * every entry bound to that view.
		 */
		private LinearLayout mainLayout = null;
		private LinearLayout bookNameLayout = null;
		private RelativeLayout imageLayout = null;
		private RelativeLayout folderLayout = null;
		private ImageView bookCover = null;
		private ImageView updateIcon = null;
		private ImageView bookTypeIcon = null;
		private TextView bookNameView = null;
		private TextView readProgressView = null;
		private ImageView moreButton = null;
		private TextView selectIcon = null;
		
		private RelativeLayout coverLayout = null;
		private OverlapView overlapView = null;
		private RelativeLayout ebookUpdateLayout = null;
		private DownLoadingView downloadingView = null;
		private ImageView placeholderIcon = null;		
		private TextView maskLayer = null;		
	}

	private void loadCover(ImageView book, BookShelfBookEntity bookShelfBookEntity) {
		// Skips work when there is no target view.
		if (null == book)
			return;
		// With no cover URL, a cover file is generated locally from the book name and loaded from
		// disk.
		if (TextUtils.isEmpty(bookShelfBookEntity.getEbookCover())) {
			String generateBookCover = LocalBookUtils.generateBookCover(bookShelfBookEntity.getEbookName());
			ImageLoader.loadFile(book, new File(generateBookCover),
					CommonImageConfig.getDefaultBookDisplayOptions(), null);
		} else {
			// Uses the application context so the loader does not keep a reference to the
			// activity-level context.
			BookCoverLoader mloader = new BookCoverLoader(context.getApplicationContext(),
					bookShelfBookEntity.getEbookCover(), bookShelfBookEntity.getEbookName(),book, 1);
			mloader.load2();
		}
	}

	/**
	 * 初始化文件夹视图，绑定数据
	 * @param convertView 当前项视图
	 * @param entity 初始化需要的数据
	 */
	private void bindFolder(View convertView, BookShelfFolderEntity entity) {
		// Looks up the views directly from the item view instead of using the holder, and swaps
		// the cover layout for the folder layout.
		final RelativeLayout imageLayout = (RelativeLayout) convertView.findViewById(R.id.mImageLayout);
		RelativeLayout folderLayout = (RelativeLayout) convertView.findViewById(R.id.mFolderLayout);

		final TextView bookName = (TextView) convertView.findViewById(R.id.mBookName);
		final TextView readProgressView = (TextView) convertView.findViewById(R.id.mReadProgress);
		final TextView selectIcon = (TextView) convertView.findViewById(R.id.mSelectIcon);
		imageLayout.setVisibility(View.GONE);
		folderLayout.setVisibility(View.VISIBLE);

		readProgressView.setVisibility(View.VISIBLE);
		 if (!TextUtils.isEmpty(entity.getFolderName())) {
			 bookName.setText(entity.getFolderName());
			 bookName.setVisibility(View.VISIBLE);
		 }else{
			 bookName.setText(context.getResources().getString(
						R.string.defaule));
			 bookName.setVisibility(View.INVISIBLE);
		 }

		final ImageView folderImage1 = (ImageView) convertView.findViewById(R.id.mFolderImage1);
		final ImageView folderImage2 = (ImageView) convertView.findViewById(R.id.mFolderImage2);
		final ImageView folderImage3 = (ImageView) convertView.findViewById(R.id.mFolderImage3);
		final ImageView folderImage4 = (ImageView) convertView.findViewById(R.id.mFolderImage4);
		// Each thumbnail takes half of what remains after 24dp is removed from the item size. With
		// a 300x400 item and 24dp equal to 72px, a thumbnail is 114x164px with an 8dp inset.
		int spaceW = ScreenUtils.dip2px(context, 8);
		int w = (itemWidth - ScreenUtils.dip2px(context, 24)) / 2;
		int h = (itemHeight - ScreenUtils.dip2px(context, 24)) / 2;
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(w, h);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(w, h);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(w, h);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(w, h);
		
		// The four thumbnails are pinned to the top-left, top-right, bottom-left and bottom-right
		// corners.
		params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params1.setMargins(spaceW, spaceW, 0, 0);
		folderImage1.setLayoutParams(params1);
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params2.setMargins(0, spaceW, spaceW, 0);
		folderImage2.setLayoutParams(params2);
		params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params3.setMargins(spaceW, 0, 0, spaceW);
		folderImage3.setLayoutParams(params3);
		params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params4.setMargins(0, 0, spaceW, spaceW);
		folderImage4.setLayoutParams(params4);
		
		// All four thumbnails are hidden first, so a recycled view never shows covers left over
		// from a larger folder.
		folderImage1.setVisibility(View.GONE);
		folderImage2.setVisibility(View.GONE);
		folderImage3.setVisibility(View.GONE);
		folderImage4.setVisibility(View.GONE);

		List<BookShelfBookEntity> books = entity.getBookShelfListBookEntity();
		// The text reads "共N本", the folder's book count; an empty list gives 0.
		readProgressView.setText("共" + books.size() + "本");
		// Fills at most the first four books, indexes 0 to 3; a null entry leaves its slot hidden.
		for (int i = 0; i < books.size() && i <= 3; i++) {
			BookShelfBookEntity book = books.get(i);

			if (null != book) {
				switch (i) {
				case 0:
					folderImage1.setVisibility(View.VISIBLE);
					loadCover(folderImage1, book);
					break;
				case 1:
					folderImage2.setVisibility(View.VISIBLE);
					loadCover(folderImage2, book);
					break;
				case 2:
					folderImage3.setVisibility(View.VISIBLE);
					loadCover(folderImage3, book);
					break;
				case 3:
					folderImage4.setVisibility(View.VISIBLE);
					loadCover(folderImage4, book);
					break;
				}
			}
		}
		// In edit mode, the selected books across the whole folder are counted, not just the four
		// shown, and the count is drawn on the select icon; with no selection, the plain edit icon
		// is shown.
		if (editMode) {
			int selectCount = 0;
			for (int i = 0; i < books.size(); i++) {
				if (null != books.get(i) && books.get(i).getIsSelected()) {
					selectCount++;
				}
			}
			
			if (selectCount > 0) {
				selectIcon.setText(selectCount + "");
				selectIcon.setBackgroundResource(R.mipmap.bookshelf_edit_folder_icon);
				// Restyles the count badge's background for the current theme.
				JDThemeStyleUtils.checkViewBGStyle(selectIcon);
			} else {
				selectIcon.setText("");
				selectIcon.setBackgroundResource(R.mipmap.bookshelf_edit_normal_icon);
			}
		}
	}

	/**
	 * 获取编辑状态
	 * @return boolean true,编辑
	 */
	public boolean getEditMode() {
		return editMode;
	}
	
	/**设置编辑状态
	 * @param limit true,编辑
	 */
	public void setEditMode(boolean limit) {
		// Refreshes the grid so every item is rebound with or without select icons.
		this.editMode = limit;
		notifyDataSetChanged();
	}
}
