/*
 * Holds reading settings: level tables for text size, line spacing, paragraph spacing and page
 * margins, plus the font file path and size, the battery level and the font-download flags. Its
 * static methods derive colours from the current text colour that PageViewConfig returns. The
 * header and footer colour is looked up first in one table, then in a second table for plain
 * backgrounds, and otherwise falls back to the text colour itself. The link colour is a fixed
 * value, blended with the page background when the night-mode preference is on.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.epub.setting;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.jebreader.epub.config.PageViewConfig;

/**
 * 阅读设置
 */
public class EPubSetting {

	private int[] textSizeLevelSet;		// 文字大小设置值
	private int[] lineSpaceLevelSet;	// 行间距设置值
	private int[] blockSpaceLevelSet;	// 段落间距设置值
	private int[] pageEdgeSpaceLevelSet;// 页边距设置值

	/* 字体文件path */
	protected String fontPath;
	/* 字体文件的总大小 */
	protected long fontTotalSize = 0;
	/**
	 * 电池的电量百分比，没有初始化为0%
	 */
	protected int batteryPercent = 0;

	/* 是否需要重新下载字体的设置 */
	protected boolean isDownloadFontFace = false;
	/* 下载字体设置完成 */
	protected boolean isDownloadFontFaceDone = false;

	/**
	 * 是否打开设置
	 */
	protected boolean isOpenSetting;

	/**
	 * 纯色背景下的页眉页脚颜色，按文字颜色选取
	 */
	protected static int getPureBgFootHeadColor() {
		// Only exact matches on the current text colour hit a case, and each gives its own header
		// and footer colour for a plain background.
		switch (getFontColor()) {
			case -16777216:
				return -9211021;
			case -13560832:
				return -9545914;
			case -13554647:
				return -8753820;
			case -13554646:
				return -9674412;
			case -13553615:
				return -9868951;
			case -3217417:
				return -7884597;
			case -1055769:
				return -4146243;
			case -1055768:
				return -5857631;
			case -1053738:
				return -1317956;
			default:
				// Any text colour not listed in either table is used unchanged for the header and
				// footer.
				return getFontColor();
		}
	}

	/**
	 * 页眉页脚颜色，按文字颜色选取
	 */
	public static int getFootHeadColor() {
		// Checked before the plain-background table, so a colour listed here wins: a text colour
		// of -13421773 yields -5921371 without reaching getPureBgFootHeadColor.
		switch (getFontColor()) {
			case -14662572:
				return -10921639;
			case -13421773:
				return -5921371;
			case -12038847:
				return -5524831;
			case -11712447:
				return -5857387;
			default:
				return getPureBgFootHeadColor();
		}
	}

	/**
	 * 文字颜色
	 */
	public static int getFontColor() {
		return PageViewConfig.getTextColor();
	}

	/**
	 * 链接颜色，夜间模式下与背景色混合
	 */
	public static int getLinkColor() {
		SharedPreferencesUtils spUtils = SharedPreferencesUtils.getInstance();
		// The preference key is read exactly as spelled here, so any code that writes this flag
		// must use the same key.
		boolean isNight = spUtils.getBoolean(JDReadApplicationLike.getInstance().getApplication(), "nigth_model");
		// In night mode the fixed link colour is merged with the current background colour, so the
		// result follows the background; otherwise the fixed value is returned.
		return isNight ? PageViewConfig.getMergeColor(-15325205, PageViewConfig.getBgColor()) : -15325205;
	}

	public int[] getTextSizeLevelSet() {
		// Returns the stored array itself rather than a copy, so writes into it change this
		// setting too.
		return textSizeLevelSet;
	}

	public void setTextSizeLevelSet(int[] textSizeLevelSet) {
		this.textSizeLevelSet = textSizeLevelSet;
	}

	public int[] getLineSpaceLevelSet() {
		return lineSpaceLevelSet;
	}

	public void setLineSpaceLevelSet(int[] lineSpaceLevelSet) {
		this.lineSpaceLevelSet = lineSpaceLevelSet;
	}

	public int[] getBlockSpaceLevelSet() {
		return blockSpaceLevelSet;
	}

	public void setBlockSpaceLevelSet(int[] blockSpaceLevelSet) {
		this.blockSpaceLevelSet = blockSpaceLevelSet;
	}

	public int[] getPageEdgeSpaceLevelSet() {
		return pageEdgeSpaceLevelSet;
	}

	public void setPageEdgeSpaceLevelSet(int[] pageEdgeSpaceLevelSet) {
		this.pageEdgeSpaceLevelSet = pageEdgeSpaceLevelSet;
	}

	public String getFontPath() {
		return fontPath;
	}

	public void setFontPath(String fontPath) {
		this.fontPath = fontPath;
	}

	public long getFontTotalSize() {
		return fontTotalSize;
	}

	public void setFontTotalSize(long fontTotalSize) {
		this.fontTotalSize = fontTotalSize;
	}

	public boolean isOpenSetting() {
		return isOpenSetting;
	}

	public void setOpenSetting(boolean openSetting) {
		isOpenSetting = openSetting;
	}

	public int getBatteryPercent() {
		return batteryPercent;
	}

	public void setBatteryPercent(int batteryPercent) {
		this.batteryPercent = batteryPercent;
	}

	public boolean isDownloadFontFace() {
		return isDownloadFontFace;
	}

	public void setDownloadFontFace(boolean downloadFontFace) {
		isDownloadFontFace = downloadFontFace;
	}

	public boolean isDownloadFontFaceDone() {
		return isDownloadFontFaceDone;
	}

	public void setDownloadFontFaceDone(boolean downloadFontFaceDone) {
		isDownloadFontFaceDone = downloadFontFaceDone;
	}
}
