/*
 * Binds bookshelf book rows for a grid inside a folder view, sizing each cell from the screen
 * width and the column count taken from DragGridView. The constructor fixes the cell width and
 * height once. bindItem then sizes the cover views, picks the left margin by column, and sets the
 * name, status text, download indicator, edit-mode checkbox, type badge, cover image and dim mask
 * from the entity. The list is held by reference and must be non-null, because getItemCount reads
 * its size. The click and long-click listeners are read when a row is tapped, not when it is
 * bound, so they can be set after binding.
 */
package com.weltetia.app.reader.bookshelf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.view.BookShelfFolderView;
import com.weltetia.app.reader.commonbusiness.b.BookCoverLoader;
import com.weltetia.app.reader.entity.bookshelf.BookShelfBookEntity;
import com.weltetia.app.reader.view.bookshelf.DownLoadingView;
import com.weltetia.app.reader.view.bookshelf.DragGridView;
import com.weltetia.sdk.jdreader.common.activities.PublicBenefitActivities.utils.PublicBenefitSwitchCacheManage;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.jebreader.util.LocalBookUtils;

import java.io.File;
import java.util.List;

public class GridFolderAdapter extends RecyclerView.Adapter<GridFolderAdapter.BookViewHolder> {
	
	private Context context = null;
	private LayoutInflater inflater = null;
	private List<BookShelfBookEntity> items = null;
	/**
	 * Cell width and height in pixels, computed once in the constructor and shared by every bound
	 * row.
	 */
	private int itemWidth = 0;
	private int itemHeight = 0;
	/**
	 * Replaced in the constructor by the value DragGridView returns; it is used as the divisor for
	 * the cell width and for position-to-column mapping.
	 */
	private int columnCount = 3; // default column count
	
	/**
	 * Supplies isEditMode for each bind; it must be non-null or bindItem throws.
	 */
	private BookShelfFolderView editCallback = null;
	private ItemClickListener itemClickListener = null;
	private ItemLongClickListener itemLongClickListener = null;

	public GridFolderAdapter(Context context, List<BookShelfBookEntity> items, BookShelfFolderView editCallback){
		this.context = context;
		this.items = items;
		this.editCallback = editCallback;
		inflater = LayoutInflater.from(context);

		columnCount = DragGridView.getGridColumnOfBookstore(this.context);
		// Subtracts 15 dp per gap (columns + 1) plus 70 dp from the width, then splits the rest
		// evenly; for example, if getWidthJust gives 1080 and dip2px gives 390 for 130 dp with 3
		// columns, each cell is (1080 - 390) / 3 = 230 px.
		itemWidth = (int) ((ScreenUtils.getWidthJust(context) - ScreenUtils.dip2px(context, 15*(columnCount + 1) + 70)) / columnCount);
		// Covers use a 3:4 aspect; with a 230 px width, integer math gives 230*4/3 = 306 px.
		itemHeight = itemWidth*4/3;
	}
	
	/**
	 * Only swaps the reference; RecyclerView will not redraw until a notify method is called on
	 * this adapter.
	 */
	public void setItems(List<BookShelfBookEntity> items){
		this.items = items;
	}

	@Override
	public BookViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		return createItemViewHolder(parent,viewType);
	}

	@Override
	public void onBindViewHolder(BookViewHolder holder, final int position) {
		bindItem(holder, position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public BookViewHolder createItemViewHolder(ViewGroup parent, final int viewType) {
		// Inflated with no parent, so the XML root's layout params are not applied; bindItem sets
		// the mainLayout params itself on every bind.
		View view = inflater.inflate(R.layout.item_bookshelf_grid, null);
		return new BookViewHolder(view);
	}

	public void bindItem(final BookViewHolder holder, final int position) {

		// Rebinds every view state explicitly because holders are recycled and would otherwise
		// keep the previous book's visibility and text.
		BookShelfBookEntity item = items.get(position);

		// Tags the row with the ebook id, or with the document id when the ebook id is zero or
		// negative, always as a string.
		if (item.getEbookId() <= 0) {
			holder.mainLayout.setTag("" + item.getDocumentId());
		} else {
			holder.mainLayout.setTag("" + item.getEbookId());
		}

		holder.updateLayout.setVisibility(View.GONE);

		RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Left margin depends on the column index (position % columnCount). With 3 columns it is
		// 12, 10 and 5 dp; with more columns, indexes 0 to 3 get 7 dp and index 4 or higher gets
		// no margin.
		if (position % columnCount == 0) {
			if (columnCount > 3) {
				rl_params.setMargins(ScreenUtils.dip2px(context, 7.0F), 0, 0, 0);
			} else {
				rl_params.setMargins(ScreenUtils.dip2px(context, 12.0F), 0, 0, 0);
			}

		} else if (1 == position % columnCount) {
			if (columnCount > 3) {
				rl_params.setMargins(ScreenUtils.dip2px(context, 7.0F), 0, 0, 0);
			} else {
				rl_params.setMargins(ScreenUtils.dip2px(context, 10.0F), 0, 0, 0);
			}
		} else if (2 == position % columnCount) {
			if (columnCount > 3) {
				rl_params.setMargins(ScreenUtils.dip2px(context, 7.0F), 0, 0, 0);
			} else {
				rl_params.setMargins(ScreenUtils.dip2px(context, 5.0F), 0, 0, 0);
			}
		} else if (3 == position % columnCount) {
			rl_params.setMargins(ScreenUtils.dip2px(context, 7.0F), 0, 0, 0);
		}
		rl_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		holder.mainLayout.setLayoutParams(rl_params);

		// 计算出书籍封面的边界宽度
		int bookMarginWidth = (int) (itemWidth / 300f * 8);
		// 计算出书籍封面的边界高度
		int bookMarginHeight = (int) (itemHeight * 9 / 400f);
		LinearLayout.LayoutParams iv_params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
		holder.coverLayout.setLayoutParams(iv_params);
		// Right and bottom padding (about 8/300 of width and 9/400 of height) leave a border
		// around the cover; for 230x306 this gives 6 px each, so the cover views below are
		// 224x300.
		holder.coverLayout.setPadding(0, 0, bookMarginWidth, bookMarginHeight);

		int bookCoverWidth = itemWidth - bookMarginWidth;
		int bookCoverHeight = itemHeight - bookMarginHeight;
		RelativeLayout.LayoutParams iv_params1 = new RelativeLayout.LayoutParams(bookCoverWidth, bookCoverHeight);
		holder.imageLayout.setLayoutParams(iv_params1);

		RelativeLayout.LayoutParams iv_params2 = new RelativeLayout.LayoutParams(bookCoverWidth, bookCoverHeight);
		holder.folderLayout.setLayoutParams(iv_params2);

		RelativeLayout.LayoutParams iv_params3 = new RelativeLayout.LayoutParams(bookCoverWidth, bookCoverHeight);
		holder.bookCover.setLayoutParams(iv_params3);
		holder.maskLayer.setLayoutParams(iv_params3);

		holder.imageLayout.setVisibility(View.VISIBLE);
		holder.folderLayout.setVisibility(View.GONE);
		holder.readProgress.setVisibility(View.VISIBLE);
		holder.moreButton.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(item.getEbookName())) {
			holder.bookName.setText(item.getEbookName() + "\n");
			holder.bookName.setVisibility(View.VISIBLE);
		} else {
			// An empty name still sets placeholder text but uses INVISIBLE rather than GONE, so
			// the row keeps its text height and stays aligned with its neighbours.
			holder.bookName.setText(context.getResources().getString(R.string.defaule) + "\n");
			holder.bookName.setVisibility(View.INVISIBLE);
		}

		float percent = item.getReadProgressPercentage();
		if (0 > percent) {
			holder.readProgress.setText("未读");
		} else {
			// Rounds to a whole percent here, for example 42.56 becomes 43.
			int half_adjust_percent = Math.round(percent);
			holder.readProgress.setText("已读 " + half_adjust_percent + "%");
		}

		// 更新
		holder.updateLayout.setOnClickListener(new BookShelfItemAction(context, item));

		// Runs after the percent text, and always sets its own label, so that label replaces it;
		// the state 4 and 6 branches below then replace it again.
		setStatusText(holder, item);

		// Download state picks which download indicator appears. States 4 and 6 pass a percent to
		// DownLoadingView; state 5 decides by file state; any other state shows the not-downloaded
		// indicator.
		if (5 == item.getDownloadState()) { // 下载完成
			if (2 == item.getFileState()) {
				// For file state 2, "nettext" books show only the small update icon, while other
				// types show the update layout in update mode.
				if ("nettext".equals(item.getEbookType())) {
					holder.updateIcon.setVisibility(View.VISIBLE);
					holder.updateLayout.setVisibility(View.GONE);
				} else {
					holder.updateLayout.setVisibility(View.VISIBLE);
					holder.updateIcon.setVisibility(View.GONE);
					holder.downLoadingView.setDownloadStatus(DownLoadingView.Status.update, 0);
				}
			}
			
			if (1 == item.getFileState()) {
				holder.updateLayout.setVisibility(View.VISIBLE);
				holder.downLoadingView.setDownloadStatus(DownLoadingView.Status.nodownload, 0);
			}
			
		} else if (4 == item.getDownloadState()) {
			holder.updateLayout.setVisibility(View.VISIBLE);

			int progress = 0;
			if (item.getEbookSize() > 0) {
				// Uses long math and guards against a zero size; for example, 512000 downloaded of
				// 2048000 gives 51200000 / 2048000 = 25.
				progress = (int) ((item.getDownloadProgress() * 100L / item.getEbookSize()) * 1.0);
			}

			holder.downLoadingView.setDownloadStatus(DownLoadingView.Status.downloading, progress);

			holder.readProgress.setText(context.getResources().getString(R.string.status_downloading));

		} else if (6 == item.getDownloadState()) {
			holder.updateLayout.setVisibility(View.VISIBLE);
			holder.readProgress.setText(context.getResources().getString(R.string.status_paused));

			int progress = 0;
			if (item.getEbookSize() > 0) {
				progress = (int) ((item.getDownloadProgress() * 100L / item.getEbookSize()) * 1.0);
			}
			holder.downLoadingView.setDownloadStatus(DownLoadingView.Status.pause, progress);
		} else {
			holder.updateLayout.setVisibility(View.VISIBLE);
			holder.downLoadingView.setDownloadStatus(DownLoadingView.Status.nodownload, 0);
		}

		// Edit mode hides the download overlay and shows the checkbox, whose selected image is
		// blue for the enterprise version status and red otherwise.
		if (editCallback.isEditMode()) {
			holder.updateLayout.setVisibility(View.GONE);
			holder.selectIcon.setVisibility(View.VISIBLE);

			if (item.getIsSelected()) {
				holder.selectIcon.setText("");
				if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
					holder.selectIcon.setBackgroundResource(R.mipmap.selected_icon_blue);
				} else {
					holder.selectIcon.setBackgroundResource(R.mipmap.selected_icon_red);
				}
			} else {
				holder.selectIcon.setBackgroundResource(R.mipmap.bookshelf_edit_normal_icon);
			}

		} else {
			holder.selectIcon.setVisibility(View.GONE);
		}

		// Maps the download type to a cover badge; an empty value or an unlisted type hides the
		// badge.
		String downloadType = item.getEbookDownloadType();
		if (TextUtils.isEmpty(downloadType)) {
			holder.bookType.setVisibility(View.GONE);
		} else {
			holder.bookType.setVisibility(View.VISIBLE);
			if (downloadType.equals("online_book")) {
				holder.bookType.setImageResource(R.mipmap.badge_coverlabel_vip);
			} else if (downloadType.equals("borrowed_book")
					|| downloadType.equals("user_borrowed_book")) {
				holder.bookType.setImageResource(R.mipmap.badge_coverlabel_borrow);
			} else if (downloadType.equals("tryread_book")) {
				holder.bookType.setImageResource(R.mipmap.badge_coverlabel_trial);
			} else if (downloadType.equals("public_benefit_activities")) {
				holder.bookType.setImageResource(R.mipmap.badge_coverlabel_public_benefit);
			} else {
				holder.bookType.setVisibility(View.GONE);
			}
		}

		loadCover(holder.bookCover, item);

		try {
			// 公益书籍遮罩
			if (!TextUtils.isEmpty(item.getEbookDownloadType()) && item.getEbookDownloadType().equals("public_benefit_activities")) {
				if (PublicBenefitSwitchCacheManage.getPublicBenefitSwitchCache() != null && PublicBenefitSwitchCacheManage.getPublicBenefitSwitchCache().getActivityStatus() == 2) {
					holder.maskLayer.setVisibility(View.VISIBLE);
					holder.maskLayer.getBackground().setAlpha(178);
				} else {
					holder.maskLayer.setVisibility(View.GONE);
				}
			} else {
				holder.maskLayer.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reports the position captured when this row was last bound, and does nothing if no
		// listener is set.
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, position);
				}
			}
		});
		
		holder.mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(itemLongClickListener != null){
					itemLongClickListener.onItemLongClick(v, position);
				}
				
				// Returning true consumes the long press, so a normal click is not also delivered.
				return true;
			}
		});
		
	}

	/**
	 * Resets the text to the unknown-state string first, so unlisted states show that string. For
	 * states 103, 7 and 6, the device-overflow flag from the application replaces the state's own
	 * label.
	 */
	private void setStatusText( BookViewHolder holder, BookShelfBookEntity item) {
		holder.readProgress.setVisibility(View.VISIBLE);
		holder.readProgress.setText(context.getResources().getString(R.string.unknow_str));

		if (100 == item.getDownloadState()) { // 设备数超限
			holder.readProgress.setText(context.getResources().getString(R.string.status_device_overflow));
		} else if (101 == item.getDownloadState()) { // 畅读书籍过期
			holder.readProgress.setText(context.getResources().getString(R.string.status_changdu_expire));
		} else if (102 == item.getDownloadState()) { // 借阅图书过期
			holder.readProgress.setText(context.getResources().getString(R.string.status_borrow_expire));
		} else if (103 == item.getDownloadState()) { // 未下载
			holder.readProgress.setText(context.getResources().getString(R.string.status_nodownload));
			if (JDReadApplicationLike.getInstance().getBindDeviceOverflow()) {
				holder.readProgress.setText(context.getResources().getString(R.string.status_device_overflow));
			}
		} else if (7 == item.getDownloadState()) { // 下载失败
			holder.readProgress.setText(context.getResources().getString(R.string.status_download_error));
			if (JDReadApplicationLike.getInstance().getBindDeviceOverflow()) {
				holder.readProgress.setText(context.getResources().getString(R.string.status_device_overflow));
			}

		} else if (104 == item.getDownloadState()) { // 图书已损坏
			holder.readProgress.setText(context.getResources().getString(R.string.status_download_book_bad));
		} else if (1 == item.getDownloadState()) { // 等待下载
			holder.readProgress.setText(context.getResources().getString(R.string.status_waiting));
		} else if (2 == item.getDownloadState() || 3 == item.getDownloadState()) { // 准备中
			holder.readProgress.setText(context.getResources().getString(R.string.status_preparing));
		} else if (5 == item.getDownloadState()) { // 下载完成
			float percent = item.getReadProgressPercentage();
			if (0 > percent) {
				holder.readProgress.setText(context.getResources().getString(R.string.status_noread));
			} else {
				// Keeps one decimal instead of the whole percent used in bindItem: 42.56 becomes
				// 425.6, rounds to 426, and shows as 42.6.
				double half_adjust_percent = Math.round(percent * 10.0f) / 10.0;
				holder.readProgress.setText(context.getResources().getString(R.string.status_readed) + " " + half_adjust_percent + "%");
			}
		} else if (4 == item.getDownloadState()) { // 正在下载中
			holder.readProgress.setText(context.getResources().getString(R.string.status_downloading));
		} else if (6 == item.getDownloadState()) { // 暂停状态
			holder.readProgress.setText(context.getResources().getString(R.string.status_paused));

			if (JDReadApplicationLike.getInstance().getBindDeviceOverflow()) {
				holder.readProgress.setText(context.getResources().getString(R.string.status_device_overflow));
			}
		}

	}

	/**
	 * With no cover URL, a local cover file generated from the book name is loaded; otherwise
	 * BookCoverLoader fetches the cover from the URL.
	 */
	private void loadCover(ImageView cover, BookShelfBookEntity append) {
		if (TextUtils.isEmpty(append.getEbookCover())) {
			String path = LocalBookUtils.generateBookCover(append.getEbookName());
			ImageLoader.loadFile(cover, new File(path), CommonImageConfig.getDefaultBookDisplayOptions(), null);

		} else {
			new BookCoverLoader(context.getApplicationContext(), append.getEbookCover(), append.getEbookName(), cover, 1).load2();
		}

	}
	
	/**
	 * Looks up each child view once per inflated row, so bindItem can reuse them without repeated
	 * findViewById calls.
	 */
	static class BookViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout mainLayout = null;
		private RelativeLayout imageLayout = null;
		private RelativeLayout folderLayout = null;
		private ImageView bookCover = null;
		private ImageView bookType = null;
		private TextView bookName = null;
		private TextView readProgress = null;
		private ImageView moreButton = null;
		private TextView selectIcon = null;
		private RelativeLayout coverLayout = null;
		private RelativeLayout updateLayout = null;
		private DownLoadingView downLoadingView = null;
		private TextView maskLayer;
		private ImageView updateIcon;

		public BookViewHolder(View itemView) {
			super(itemView);

			this.mainLayout = (LinearLayout) itemView.findViewById(R.id.mMainLayout);
			this.imageLayout = (RelativeLayout) itemView.findViewById(R.id.mImageLayout);
			this.folderLayout = (RelativeLayout) itemView.findViewById(R.id.mFolderLayout);
			this.bookCover = (ImageView) itemView.findViewById(R.id.mBookCover);
			this.bookType = (ImageView) itemView.findViewById(R.id.mBookType);
			this.bookName = (TextView) itemView.findViewById(R.id.mBookName);
			this.readProgress = (TextView) itemView.findViewById(R.id.mReadProgress);
			this.moreButton = (ImageView) itemView.findViewById(R.id.mMoreBtn);
			this.selectIcon = (TextView) itemView.findViewById(R.id.mSelectIcon);
			this.coverLayout = (RelativeLayout) itemView.findViewById(R.id.mCoverLayout);
			this.updateLayout = (RelativeLayout) itemView.findViewById(R.id.mEbookUpdateLayout);
			this.downLoadingView = (DownLoadingView) itemView.findViewById(R.id.mDownLoadingView);
			this.maskLayer = (TextView) itemView.findViewById(R.id.mMaskLayer);
			this.updateIcon = (ImageView) itemView.findViewById(R.id.mUpdataIcon);
		}
	}
	
	/**
	 * Stores the plain click listener; the overload below, taking ItemLongClickListener, stores
	 * the long-click one.
	 */
	public void setOnItemLongClickListener(ItemClickListener listener){
		this.itemClickListener = listener;
	}
	
	public void setOnItemLongClickListener(ItemLongClickListener listener){
		this.itemLongClickListener = listener;
	}
	
	public interface ItemLongClickListener{
		public void onItemLongClick(View view , int postion);
	}
	
	public interface ItemClickListener{
		public void onItemClick(View view , int postion);
	}
}
