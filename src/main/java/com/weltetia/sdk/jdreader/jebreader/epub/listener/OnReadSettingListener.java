package com.weltetia.sdk.jdreader.jebreader.epub.listener;

import com.weltetia.sdk.jdreader.jebreader.entity.WordProgressInfo;

/**
 * 阅读中的设置事件监听器
 */
public interface OnReadSettingListener {

	/**
	 * 返回按钮点击事件
	 */
	void onBackClick();

	/**
	 * 设置按钮点击事件
	 */
	void onHightSettingClick();

	/**
	 * 书签按钮点击事件
	 */
	void onBookMarkClick(boolean isCollect);

	/**
	 * 目录按钮点击事件
	 */
	void onCatlogClick();

	/**
	 * 根据进度获取章节信息
	 *
	 * @param currentProgress 进度
	 * @return WordProgressInfo
	 */
	WordProgressInfo getChapterNameByProgress(int currentProgress);

	/**
	 * 跳转到详情页
	 */
	void onToBookDetail();

	/**
	 * 书评
	 */
	void onBookComments();

	/**
	 * 购买全本
	 */
	void onBuyFullBookClick();

	/**
	 * 朗读
	 */
	void onPlayListClick();

	/**
	 * The int position comes with no range stated here, the same as the one taken by
	 * onClickScrollUpAndDown.
	 */
	void onClickOrientation(int position);

	/**
	 * 改变滚动状态
	 */
	void onClickScrollUpAndDown(int position);

	/**
	 * 点击了返回上一节
	 */
	boolean onClickBefore();


	/**
	 * 点击了下一节
	 */
	boolean onClickAfter();

	/**
	 * 点击了搜索
	 */
	void onSearchClick();

	/**
	 * 点击了我的笔记
	 */
	void onReadNoteClick();

	/**
	 * 退出朗读
	 */
	void onExitSpeechClick();

	/**
	 * 朗读设置
	 */
	void onSettingTTS();

	void onShareBook();

	void onAboutBook();

}
