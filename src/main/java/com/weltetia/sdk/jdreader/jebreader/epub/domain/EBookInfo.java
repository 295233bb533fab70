/*
 * Holds the state of one opened EPUB book: its ids, title and author, file paths, table of
 * contents, play list, spine, chapters, CSS, and flags for opening and reading progress. Most
 * fields are plain values that other code sets through the setters. The stored Ebook and Document
 * records are the exception: each getter loads its record from a DAO the first time it is asked,
 * keyed by the id passed to the constructor, and then returns the cached object.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.domain;

import com.weltetia.app.reader.commonbusiness.nettext.entity.TOCItem;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.epub.PlayItem;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.epub.Spine;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Chapter;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.progress.EPubReadProgress;
import com.weltetia.sdk.jdreader.jebreader.util.DaoManageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * EBook Info
 */
public class EBookInfo {
	/**
	 * Used as the lookup key in getJdEBook. The default of 0, like any value not above 0, makes
	 * that getter skip the DAO and return whatever is already cached.
	 */
	protected long jdEBookId = 0;
	/**
	 * Used as the lookup key in getDocument. As with jdEBookId, a value not above 0 turns the lazy
	 * load off.
	 */
	protected long ownDocumentId = 0;
	protected String bookName;
	protected String author;
	/**
	 * Filled by getJdEBook. If the DAO returns null, the field stays null and the next call
	 * queries again.
	 */
	protected Ebook jdEBook;
	protected Document document;
	protected String audioPath;
	protected String path;
	protected List<TOCItem> tocList;
	protected ArrayList<PlayItem> playList;
	protected String coverPath = null;
	protected boolean isFirstOpenBook = false;
	protected boolean isBookOpenError = false;
	protected String dictPath = null;
	/**
	 * Starts as an empty list, so getChapterList returns null only after setChapterList(null).
	 * tocList, playList and spineList start as null.
	 */
	protected List<Chapter> chapterList = new ArrayList<Chapter>();
	// 阅读进度的相关的信息
	protected EPubReadProgress readProgressInfo = new EPubReadProgress();
	// 是否上传过服务器书籍阅读进度
	protected boolean serverProgressSynced = false;
	// 进度是否发生了变化
	protected boolean isProgressChange = false;
	// 是否来自jd 服务器的数据。
	protected boolean isJDProgress = false;
	/** 是否已经跳到JD进度的位置 */
	protected boolean isGotoJDProgress = false;

	/** spine list **/
	protected List<Spine> spineList;
	/** css list **/
	private List<String> cssList;
	/** css path **/
	private String cssPath;
	/** 用户id **/
	private String userId;

	/**
	 * Only the ids and user are set here, and the two ids have no setters. Every other field keeps
	 * its default until the matching setter is called.
	 */
	public EBookInfo(long jdEBookId, long ownDocumentId, String userId) {
		this.jdEBookId = jdEBookId;
		this.ownDocumentId = ownDocumentId;
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getOwnDocumentId() {
		return ownDocumentId;
	}

	public long getJdEBookId() {
		return jdEBookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Ebook getJdEBook() {
		// Lazy load keyed by jdEBookId and userId. Changing userId later does not reload an Ebook
		// that is already cached.
		if (jdEBook == null && jdEBookId > 0) {
			jdEBook = DaoManageUtils.getEbookDaoManage().getEBookByEbookId(jdEBookId, userId);
		}
		return jdEBook;
	}

	public Document getDocument() {
		// Lazy load keyed by ownDocumentId. A Document passed to setDocument beforehand stops the
		// DAO from being queried.
		if (document == null && ownDocumentId > 0) {
			document = DaoManageUtils.getDocumentDaoManage().getDocumentById(ownDocumentId);
		}
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public List<TOCItem> getTocList() {
		return tocList;
	}

	public void setTocList(List<TOCItem> tocList) {
		this.tocList = tocList;
	}

	public ArrayList<PlayItem> getPlayList() {
		return playList;
	}

	public void setPlayList(ArrayList<PlayItem> playList) {
		this.playList = playList;
	}

	public List<Chapter> getChapterList() {
		return chapterList;
	}

	public void setChapterList(List<Chapter> chapterList) {
		this.chapterList = chapterList;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public boolean isFirstOpenBook() {
		return isFirstOpenBook;
	}

	public void setFirstOpenBook(boolean isFirstOpenBook) {
		this.isFirstOpenBook = isFirstOpenBook;
	}

	public boolean isBookOpenError() {
		return isBookOpenError;
	}

	public void setBookOpenError(boolean isBookOpenError) {
		this.isBookOpenError = isBookOpenError;
	}

	public String getDictPath() {
		return dictPath;
	}

	public void setDictPath(String dictPath) {
		this.dictPath = dictPath;
	}

	public EPubReadProgress getReadProgressInfo() {
		return readProgressInfo;
	}

	public boolean isServerProgressSynced() {
		return serverProgressSynced;
	}

	public void setServerProgressSynced(boolean serverProgressSynced) {
		this.serverProgressSynced = serverProgressSynced;
	}

	public boolean isProgressChange() {
		return isProgressChange;
	}

	public void setProgressChange(boolean isProgressChange) {
		this.isProgressChange = isProgressChange;
	}

	public boolean isJDProgress() {
		return isJDProgress;
	}

	public void setJDProgress(boolean isJDProgress) {
		this.isJDProgress = isJDProgress;
	}

	public boolean isGotoJDProgress() {
		return isGotoJDProgress;
	}

	public void setGotoJDProgress(boolean isGotoJDProgress) {
		this.isGotoJDProgress = isGotoJDProgress;
	}

	public List<Spine> getSpineList() {
		return spineList;
	}

	public void setSpineList(List<Spine> spineList) {
		this.spineList = spineList;
	}

	public List<String> getCssList() {
		return cssList;
	}

	public void setCssList(List<String> cssList) {
		this.cssList = cssList;
	}

	public String getCssPath() {
		return cssPath;
	}

	public void setCssPath(String cssPath) {
		this.cssPath = cssPath;
	}

}
