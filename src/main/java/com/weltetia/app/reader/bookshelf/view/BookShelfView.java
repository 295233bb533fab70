/*
 * Builds the bookshelf list screen: a drag-capable list of books and folders bound through an
 * adapter, with a folder popup panel layered over it in the same root layout. The owner passes
 * entity lists in through showBookShelves or updateBookShelves, and setupList binds them and wires
 * the drag, long-press, click and folder-panel callbacks. Drag reorders and folder merges are
 * written straight to the SDK database; merges are then reported through
 * BookShelfViewListener.onDataChanged so the owner can reload and push a fresh list back. The
 * bookShelves list, the adapter's edit mode and the remembered open folder are state shared across
 * these callbacks.
 */
package com.weltetia.app.reader.bookshelf.view;

import com.weltetia.sdk.jdreader.common.BookShelf;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.LauncherActivity;
import com.weltetia.app.reader.R;
import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.app.reader.bookshelf.BookShelfAdapter;
import com.weltetia.app.reader.bookshelf.BookShelfItemAction;
import com.weltetia.app.reader.download.DownloadResponseListener;
import com.weltetia.app.reader.entity.bookshelf.BookShelfBookEntity;
import com.weltetia.app.reader.entity.bookshelf.BookShelfEntity;
import com.weltetia.app.reader.entity.bookshelf.BookShelfFolderEntity;
import com.weltetia.app.reader.view.bookshelf.DownLoadingView;
import com.weltetia.app.reader.view.bookshelf.DragListView;
import com.weltetia.sdk.jdreader.common.base.db.dao_manager.CommonDaoManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadResponseParameters;
import com.weltetia.sdk.jdreader.common.base.utils.AppStatisticsManager;

import java.util.Collections;
import java.util.List;

/**
 * 书架控件
 */
public class BookShelfView {
	private RelativeLayout rootLayout=null;//根布局
	private Context context=null;
	private BookShelfAdapter adapter=null;
	private DragListView listView=null;
	private BookShelfFolderView folderPanel=null;
	private BookShelfViewListener listener=null;
	/**
	 * Entities in display order; list positions index straight into it, and showBookShelves,
	 * updateBookShelves and updateDownloadState replace it.
	 */
	private List<BookShelfEntity> bookShelves;
	/**
	 * Index of the open folder in bookShelves; setupList recomputes it from folderId because a
	 * reload can shift positions.
	 */
	private int folderPosition=0;
	/**
	 * -1 means no folder has been opened; setupList only queries the database for it when it is
	 * above 0.
	 */
	private long folderId=-1;//当前打开的文件夹id
	private View anchorView;
	
	/**
	 * anchorView is passed on to the folder panel; the layout is inflated without a parent, so the
	 * caller must attach getView to a container.
	 */
	public BookShelfView(Context context,View anchorView){
		this.context=context;
		this.anchorView = anchorView;
		rootLayout=(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.bookshelf_list_layout, null);
		initViews();
	}
	
	private void initViews() {
		//实例化控件
		listView = (DragListView) rootLayout.findViewById(R.id.mListView);
		folderPanel=new BookShelfFolderView(context,anchorView);//文件夹弹出框
		rootLayout.addView(folderPanel.getRootView(),new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));//左上右下全部充满，这种效果使得最后view添加的在最前面层次
		// Starts hidden; a folder click or a reload with an open folder shows it.
		folderPanel.hide();
	}

	/**
	 * Creates the adapter on the first call and reuses it afterwards, then re-registers the list
	 * and folder-panel listeners and, if the panel is showing, finds the open folder again in the
	 * new list. bookShelves must already be set, as showBookShelves does before calling this.
	 */
	private void setupList() {
		if(adapter==null){
			adapter=new BookShelfAdapter(context,bookShelves);
			listView.setAdapter(adapter);
		}else{
			adapter.setEntities(bookShelves);
			adapter.notifyDataSetChanged();
		}
		//文件夹显示时置于最上层
		if(folderPanel.isShowing())folderPanel.getRootView().bringToFront();
		
		//拖动监听
		listView.setOnItemDragListener(new DragListView.OnItemDragListener() {

			@Override
			public void onSwapItem(int fromPosition, int toPosition) {
				// Both indices must lie inside the list; any other drag is ignored.
				if(fromPosition>=0&&toPosition>=0&&fromPosition<=(bookShelves.size()-1)&&toPosition<=(bookShelves.size()-1)){
					String loginUserPin = JDReadApplicationLike.getInstance().getLoginUserPin();
					//SDK 书架表的 reorderId 字段更新
					BookShelfEntity tempEntity=bookShelves.get(fromPosition);
					// Moves the dragged entry by repeated neighbour swaps. Example, 1 to 3: items
					// 1 and 2 swap, then 2 and 3; each swap exchanges the two reorderIds in the
					// database and in memory, so the dragged entry ends at index 3 and the old
					// entries 2 and 3 shift up one.
					if(fromPosition<toPosition){//向下移动
						for (int i = fromPosition; i < toPosition; i++) {
							BookShelfEntity temp=bookShelves.get(i);
							BookShelfEntity nextTemp=bookShelves.get(i+1);
							long tempReorderId=temp.getReorderId();
							long nextTempReorderId=nextTemp.getReorderId();
							// A type 0 book is updated by its own id; a type 1 folder is updated
							// through each book it contains, all getting the same reorderId.
							if(temp.getType()==0){
								//两个普通书互相更换ReorderId
								CommonDaoManager.getBookShelfDaoManage().updateReorderId(loginUserPin, temp.getId(), nextTempReorderId);
							}else if(1==temp.getType()){
								List<BookShelfBookEntity> bookShelfListBookEntity=temp.getBookShelfFolderEntity().getBookShelfListBookEntity();
								for (int j = 0; j < bookShelfListBookEntity.size(); j++) {
									CommonDaoManager.getBookShelfDaoManage().updateReorderId(loginUserPin, bookShelfListBookEntity.get(j).getId(), nextTempReorderId);
								}
							}
							//下
							if(nextTemp.getType()==0){
								//两个普通书互相更换ReorderId
								CommonDaoManager.getBookShelfDaoManage().updateReorderId(loginUserPin, nextTemp.getId(), tempReorderId);
							}else if(1==nextTemp.getType()){
								List<BookShelfBookEntity> bookShelfListBookEntity=nextTemp.getBookShelfFolderEntity().getBookShelfListBookEntity();
								for (int j = 0; j < bookShelfListBookEntity.size(); j++) {
									CommonDaoManager.getBookShelfDaoManage().updateReorderId(loginUserPin, bookShelfListBookEntity.get(j).getId(), tempReorderId);
								}
							}
							// Both reorderIds were read before the database writes, so the
							// in-memory swap uses the original values and stays in step with the
							// table.
							bookShelves.get(i).setReorderId(nextTempReorderId);
							bookShelves.get(i+1).setReorderId(tempReorderId);
							Collections.swap(bookShelves, i, i+1);
						}
					}else if(fromPosition>toPosition){//向上移动
						// Same walk upward: 3 to 1 swaps 3 with 2, then 2 with 1.
						for (int i = fromPosition; i >toPosition; i--) {
							BookShelfEntity temp=bookShelves.get(i);
							BookShelfEntity tempNext=bookShelves.get(i-1);
							long tempReorderId=temp.getReorderId();
							long nextTempReorderId=tempNext.getReorderId();
							if(temp.getType()==0){
								//两个普通书互相更换ReorderId
								CommonDaoManager.getBookShelfDaoManage().updateReorderId(loginUserPin, temp.getId(), nextTempReorderId);
							}else if(1==temp.getType()){
								List<BookShelfBookEntity> bookShelfListBookEntity=temp.getBookShelfFolderEntity().getBookShelfListBookEntity();
								for (int j = 0; j < bookShelfListBookEntity.size(); j++) {
									CommonDaoManager.getBookShelfDaoManage().updateReorderId(loginUserPin, bookShelfListBookEntity.get(j).getId(), nextTempReorderId);
								}
							}
							//下
							if(tempNext.getType()==0){
								//两个普通书互相更换ReorderId
								CommonDaoManager.getBookShelfDaoManage().updateReorderId(loginUserPin, tempNext.getId(), tempReorderId);
							}else if(1==tempNext.getType()){
								List<BookShelfBookEntity> bookShelfListBookEntity=tempNext.getBookShelfFolderEntity().getBookShelfListBookEntity();
								for (int j = 0; j < bookShelfListBookEntity.size(); j++) {
									CommonDaoManager.getBookShelfDaoManage().updateReorderId(loginUserPin, bookShelfListBookEntity.get(j).getId(), tempReorderId);
								}
							}
							bookShelves.get(i).setReorderId(nextTempReorderId);
							bookShelves.get(i-1).setReorderId(tempReorderId);
							Collections.swap(bookShelves, i, i-1);
						}
					}
					// tempEntity was read before the loop, so this places the dragged entity at
					// toPosition.
					bookShelves.set(toPosition, tempEntity);
				}
			}

			// Tells the drag list whether the entry at a position is a folder (type 1); any
			// exception while reading it leaves the result false.
			public boolean isFolder(int fromPosition) {
				boolean result=false;
				try {
					if(fromPosition<0&&fromPosition>=bookShelves.size())result=false;
					else result=bookShelves.get(fromPosition).getType()==1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			// Book dropped on a book: creates a folder stamped with the target's changeTime, moves
			// both books into it and gives the dragged book the target's reorderId, so both share
			// it. bookShelves is not edited here; onDataChanged asks the owner to reload.
			public void onItemMergeToFolder(int fromPosition, int toPosition) {
				if(fromPosition>=0&&toPosition>=0&&fromPosition<=(bookShelves.size()-1)&&toPosition<=(bookShelves.size()-1)){
					//两个普通书合并为文件夹
					String loginUserPin = JDReadApplicationLike.getInstance().getLoginUserPin();
					BookShelfEntity tempEntity=bookShelves.get(fromPosition);
					BookShelfEntity tempEntity2=bookShelves.get(toPosition);
					//新建文件夹
					long changeTime=tempEntity2.getChangeTime();
					long folderId=CommonDaoManager.getFolderDaoManage().createFolder(loginUserPin, changeTime);
					//书移动到文件夹
					CommonDaoManager.getBookShelfDaoManage().moveBookToFloder(loginUserPin, tempEntity.getId(), folderId);
					CommonDaoManager.getBookShelfDaoManage().moveBookToFloder(loginUserPin, tempEntity2.getId(), folderId);
					//移动后的BookShelf表更新reorderId
					CommonDaoManager.getBookShelfDaoManage().updateReorderId(loginUserPin, tempEntity.getId(), tempEntity2.getReorderId());
					if(listener!=null){
						listener.onDataChanged();
					}
				}
			}

			// Drop onto a folder acts only when the target has a folder entity: the dragged book
			// takes the folder's reorderId, is moved into it, and the owner reloads through
			// onDataChanged.
			public void onItemMoveToFolder(int fromPosition, int toPosition) {
				if(fromPosition>=0&&toPosition>=0&&fromPosition<=(bookShelves.size()-1)&&toPosition<=(bookShelves.size()-1)){
					//移动到文件夹
					String loginUserPin = JDReadApplicationLike.getInstance().getLoginUserPin();
					BookShelfEntity tempEntity=bookShelves.get(fromPosition);
					BookShelfEntity tempEntity2=bookShelves.get(toPosition);
					if(tempEntity2.getBookShelfFolderEntity()!=null){
						//移动后的BookShelf表更新reorderId
						CommonDaoManager.getBookShelfDaoManage().updateReorderId(loginUserPin, tempEntity.getId(), tempEntity2.getReorderId());
						CommonDaoManager.getBookShelfDaoManage().moveBookToFloder(loginUserPin, tempEntity.getId(), tempEntity2.getBookShelfFolderEntity().getFolderId());
						if(listener!=null){
							listener.onDataChanged();
						}
					}
				}
			}
		});
		//长按监听
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				boolean result=false;
				// Selects the pressed book, or every book in the pressed folder, switches the
				// adapter to edit mode and tells the owner; returning true consumes the long
				// press.
				if(position>=0&&position<=(bookShelves.size()-1)){
					BookShelfEntity tempEntity=bookShelves.get(position);
					if(tempEntity.getType()==0){
						bookShelves.get(position).getBookShelfBookEntity().setIsSelected(true);
						adapter.setEntities(bookShelves);
					}else if(1==tempEntity.getType()){
						int bookSize=bookShelves.get(position).getBookShelfFolderEntity().getBookShelfListBookEntity().size();
						for (int i = 0; i < bookSize; i++) {
							bookShelves.get(position).getBookShelfFolderEntity().getBookShelfListBookEntity().get(i).setIsSelected(true);
						}
						adapter.setEntities(bookShelves);
					}
					setEditable(true);
					if(listener!=null)listener.onEditStarted();//进入编辑模式
					result=true;
				}
				return result;
			}
		});
		//点击监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In edit mode a book click toggles its selection and redraws; otherwise it opens
				// the book. A folder click logs a statistics event picked by enterprise or
				// consumer version and opens the panel in the list's current edit mode.
				if(position>=0&&position<bookShelves.size()){
					BookShelfEntity tempEntity=bookShelves.get(position);
					if(tempEntity.getType()==0){//书
						if(adapter.isEditMode()){//编辑情况下
							bookShelves.get(position).getBookShelfBookEntity().setIsSelected(!tempEntity.getBookShelfBookEntity().getIsSelected());
							adapter.setEntities(bookShelves);
							adapter.notifyDataSetChanged();
							if(listener!=null)listener.onSelectionChanged(!tempEntity.getBookShelfBookEntity().getIsSelected());
						}else{//非编辑情况下打开书
							BookShelfBookEntity temp=tempEntity.getBookShelfBookEntity();
							BookShelfItemAction.openBook(context,temp, view,false);
						}
					}else if(1==tempEntity.getType()){//文件夹
						if (JDReadApplicationLike.getInstance().getVersionStatus() == LauncherActivity.VERSION_ENTERPRISE) {
							AppStatisticsManager.onEvent(context, R.string.sta_tob_event_bookshelf_filefolder);
						}else{
							AppStatisticsManager.onEvent(context, R.string.sta_toc_event_bookshelf_filefolder);
						}
						// Stored so setupList and updateBookShelves can reopen this folder after
						// the list is replaced.
						folderPosition=position;
						folderId=bookShelves.get(position).getBookShelfFolderEntity().getFolderId();
						//层次调整，防止被其他显示的遮挡
						folderPanel.getRootView().bringToFront();
						folderPanel.show(true, bookShelves, position, adapter.isEditMode());//注意最后一个参数，文件夹显示编辑模式
						if(listener!=null)listener.onSelectionChanged(false);
					}
				}
			}
		});
		//文件夹监听
		folderPanel.setListener(new BookShelfFolderView.FolderListener() {
			
			@Override
			public void onFolderHidden() {//隐藏监听
				// Rebinds bookShelves when the panel closes so changes made while it was open
				// appear in the list, then reports that not everything is selected.
				adapter.setEntities(bookShelves);
				adapter.notifyDataSetChanged();
				listener.onSelectionChanged(false);
			}

			@Override
			public void onEditStarted() {
				// Edit mode started inside the folder also puts the shelf list into edit mode.
				setEditable(true);
				if(listener!=null)listener.onEditStarted();
			}

			@Override
			public void onSelectionChanged(boolean whetherAllcheck) {
				listener.onSelectionChanged(whetherAllcheck);
			}

			@Override
			public void onDownloadSucceeded() {
			}
		});
		// Restores an open folder after new data: hides the panel when the database has no books
		// for folderId, then searches the new list for the folder with that id, takes its index as
		// folderPosition and re-shows the panel if the in-memory folder still has books. The
		// search only runs while the old folderPosition is within the new list's size.
		if(folderPanel.isShowing()){
			//层次调整，防止被其他显示的遮挡
			folderPanel.getRootView().bringToFront();
			if(folderId>0){
				List<BookShelf> tempDbList=CommonDaoManager.getBookShelfDaoManage().getBookShelfList(JDReadApplicationLike.getInstance().getLoginUserPin(), folderId);
				if(tempDbList.size()<=0){//文件夹空时隐藏
					folderPanel.hide();
				}
			}
			BookShelfFolderEntity target=null;
			if(folderPosition>=0&&folderPosition<bookShelves.size()){
				for (int i = 0; i < bookShelves.size(); i++) {
					BookShelfEntity tempEntity=bookShelves.get(i);
					if(1==tempEntity.getType()){
						BookShelfFolderEntity temp=tempEntity.getBookShelfFolderEntity();
						if(temp!=null&&folderId==temp.getFolderId()){
							target=temp;
							folderPosition=i;
						}
					}
				}
				if(target!=null&&target.getBookShelfListBookEntity().size()>0)folderPanel.show(true, bookShelves, folderPosition,adapter.isEditMode());
			}
		}
	}

	/**
	 * 获取根布局
	 */
	public View getView(){
		return rootLayout;
	}
	
	/**
	 * 显示书籍
	 */
	public void showBookShelves(List<BookShelfEntity> bookShelves){
		rootLayout.setVisibility(View.VISIBLE);
		// Stored before setupList, which reads it.
		this.bookShelves=bookShelves;
		setupList();
	}
	
	/**
	 * 隐藏
	 */
	public void hide(){
		rootLayout.setVisibility(View.GONE);
	}

	/**
	 * 设置是否可编辑
	 */
	public void setEditable(boolean editable){
		// Needs the adapter, which exists only after the first showBookShelves; before that this
		// throws a NullPointerException.
		adapter.setEditMode(editable);
	}

	/**
	 * 更新书籍
	 */
	public void updateBookShelves(List<BookShelfEntity> bookShelves){
		// Unlike showBookShelves this does not re-register listeners. With the panel open it
		// redraws the panel at the stored folderPosition and leaves the list as is; onFolderHidden
		// rebinds the list later.
		this.bookShelves=bookShelves;
		if(folderPanel.isShowing()){
			folderPanel.show(true, this.bookShelves, folderPosition,adapter.isEditMode());
		}else{
			adapter.setEntities(this.bookShelves);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 设置监听器
	 */
	public void setListener(BookShelfViewListener listener){
		this.listener=listener;
	}
	 
	/**
	 * 书架监听接口
	 */
	public static interface BookShelfViewListener{
		//编辑开始时
		public void onEditStarted();
		//选择书籍时
		public void onSelectionChanged(boolean allSelect);
		//当数据有任何改变时，需要更新自己的数据
		public void onDataChanged();
	}

	public BookShelfFolderView getFolderPanel(){
		return folderPanel;
	}
	
	/**
	 * A successful download asks the owner to reload; failures change nothing here.
	 */
	DownloadResponseListener downloadListener=new DownloadResponseListener() {

		@Override
		public void requestDownloadSuccessed(InterfOnDownloadResponseParameters params) {
			if (listener != null) listener.onDataChanged();
		}

		@Override
		public void requestDownloadFailed(InterfOnDownloadResponseParameters params) {}
	};
	
	/**
	 * 下载状态更新
	 */
	public void updateDownloadState(List<BookShelfEntity> bookShelves,int position){
		// position indexes the new list. The row is then looked up by tag among the list's current
		// child views; if none carries the tag, nothing is updated.
		this.bookShelves=bookShelves;
		BookShelfBookEntity target=this.bookShelves.get(position).getBookShelfBookEntity();
		if(target!=null){
			String tag=""+target.getEbookId();//列表项以EbookId为tag，没有时用DocumentId
			// An ebookId of 0 or less falls back to documentId; for example ebookId 0 and
			// documentId 42 give the tag "42".
			if(target.getEbookId()<=0)tag=""+target.getDocumentId();
			View view=listView.findViewWithTag(tag);
			if(view!=null){
				RelativeLayout ebookUpdateLayout=(RelativeLayout)view.findViewById(R.id.mEbookUpdateLayout);
				DownLoadingView downLoadingView=(DownLoadingView)view.findViewById(R.id.mDownLoadingView);
				RelativeLayout mProgressLayout=(RelativeLayout)view.findViewById(R.id.mProgressLayout);
				TextView mDownloadState=(TextView)view.findViewById(R.id.mDownloadState);//正在下载等状态显示
				// Rows missing either the update layout or the loading view are left unchanged.
				if(ebookUpdateLayout!=null&&downLoadingView!=null){
					if(5==target.getDownloadState()){//下载完成
						//更新状态显示
						int updateValue=2;
						if(2==target.getFileState()||1==target.getFileState())updateValue=0;
						if(updateValue==0){//有更新
							ebookUpdateLayout.setVisibility(View.VISIBLE);
							downLoadingView.setDownloadStatus(DownLoadingView.Status.update, 0);
						}else {//无更新
							ebookUpdateLayout.setVisibility(View.GONE);
						}
						//进度隐藏，状态显示
						mProgressLayout.setVisibility(View.GONE);
						mDownloadState.setVisibility(View.VISIBLE);
						mDownloadState.setText(context.getResources().getString(R.string.status_noread));
					}else if(1==target.getDownloadState()||
							2==target.getDownloadState()||
							3==target.getDownloadState()||
							4==target.getDownloadState()){//排队中、准备中、下载中
						ebookUpdateLayout.setVisibility(View.VISIBLE);
						int progress = 0;
						if(target.getEbookSize()>0) {
							long downloadProgress = target.getDownloadProgress();
							// Percentage uses long integer division before the cast: 1000 bytes of
							// 3000 gives 100000/3000 = 33. A size of 0 or less skips this and
							// shows 0.
							progress = (int) (downloadProgress*100/target.getEbookSize()*1.0);
						}
						downLoadingView.setDownloadStatus(DownLoadingView.Status.downloading, progress);
						//进度隐藏，状态显示
						mProgressLayout.setVisibility(View.GONE);
						mDownloadState.setVisibility(View.VISIBLE);
						// Codes 2 and 3 share the preparing text; 4 falls to the default
						// downloading text.
						switch(target.getDownloadState()){
							case 1:
								mDownloadState.setText(context.getResources().getString(R.string.status_waiting));
								break;
							case 2:
							case 3:
								mDownloadState.setText(context.getResources().getString(R.string.status_preparing));
								break;
							default:
								mDownloadState.setText(context.getResources().getString(R.string.status_downloading));
								break;
						}
					}else if(6==target.getDownloadState()){
						ebookUpdateLayout.setVisibility(View.VISIBLE);
						mProgressLayout.setVisibility(View.GONE);
						mDownloadState.setVisibility(View.VISIBLE);
						mDownloadState.setText(context.getResources().getString(R.string.status_paused));
						int progress = 0;
						if(target.getEbookSize()>0){
							long downloadProgress = target.getDownloadProgress();
							progress = (int) (downloadProgress*100/target.getEbookSize()*1.0);
						}
						downLoadingView.setDownloadStatus(DownLoadingView.Status.pause, progress);
					}else{
						// Any other code, 7 included, gets the not-downloaded icon at 0.
						ebookUpdateLayout.setVisibility(View.VISIBLE);
						downLoadingView.setDownloadStatus(DownLoadingView.Status.nodownload, 0);
					}
					// Checked after the chain, so code 7 keeps the not-downloaded icon but shows
					// the error text instead of the progress layout.
					if(7==target.getDownloadState()){//下载失败
						mProgressLayout.setVisibility(View.GONE);
						mDownloadState.setVisibility(View.VISIBLE);
						mDownloadState.setText(context.getResources().getString(R.string.status_download_error));
					}
				}
			}
		}
	}

	/**
	 * 是否在编辑
	 */
	public boolean isEditable() {
		// Like setEditable, this needs the adapter created by showBookShelves.
		boolean result=adapter.isEditMode();
		return result;
	}

	/**
	 * 取消拖动
	 */
	public void cancelDrag(){
		// The list starts a drag from a long press; a pending one is dropped here.
		listView.cancelLongPress();
	}
}
