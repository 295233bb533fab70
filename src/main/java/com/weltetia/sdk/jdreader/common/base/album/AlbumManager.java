/*
 * Keeps album images in an insertion-ordered map keyed by string, and reads them back either as a
 * bounded page or as a list of image paths. getInstance() creates one shared instance lazily,
 * using double-checked locking.
 */
package com.weltetia.sdk.jdreader.common.base.album;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册管理类
 */

public class AlbumManager {
	public final static int MAX = 3;
	private static volatile AlbumManager instance = null;
	private LinkedHashMap<String, ImageData> mDataList = null; // 相册

	public AlbumManager() {
		mDataList = new LinkedHashMap<String, ImageData>();
	}

	public static AlbumManager getInstance() {
		if (instance == null) {
			synchronized (AlbumManager.class) {
				if (instance == null) {
					instance = new AlbumManager();
				}
			}
		}
		return instance;
	}

	public LinkedHashMap<String, ImageData> getDataList() {
		return mDataList;
	}

	/**
	 * Takes the first pageSize entries of the shared instance's map, in insertion order. For
	 * example, five images and pageSize 3 give the first three, and pageSize 0 gives an empty
	 * list.
	 */
	public List<ImageData> getDataList(int pageSize) {
		List<ImageData> list = new ArrayList<ImageData>();
		for (Map.Entry<String, ImageData> entry : getInstance().getDataList().entrySet()) {
			String key = entry.getKey();
			ImageData value = entry.getValue();
			if (list.size() < pageSize) {
				list.add(value);
			}
		}
		return list;
	}
	
	public ArrayList<String> getImagePathAll() {
		ArrayList<String> list = new ArrayList<String>();
		for (Map.Entry<String, ImageData> entry : mDataList.entrySet()) {
			String key = entry.getKey();
			list.add(entry.getValue().imagePath);
		}
		return list;
	}
}
