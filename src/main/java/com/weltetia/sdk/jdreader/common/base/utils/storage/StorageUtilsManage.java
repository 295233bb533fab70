/*
 * Answers questions about removable storage by scanning the list that StorageUtils.getStorageData
 * returns, through a singleton that is created lazily under a lock.
 */
package com.weltetia.sdk.jdreader.common.base.utils.storage;

import android.content.Context;

import java.util.List;

public class StorageUtilsManage {

	private static StorageUtilsManage mStorageUtilsManage;

	private StorageUtilsManage() {
	}

	public static synchronized StorageUtilsManage getInstance() {
		if (mStorageUtilsManage == null) {
			mStorageUtilsManage = new StorageUtilsManage();
		}
		return mStorageUtilsManage;
	}

	/**
	 * 是否存在sdcard
	 */
	public boolean isExistSDCard(Context mContext) {
		List<StorageBean> mSotrages = StorageUtils.getStorageData(mContext);
		boolean isExist = false;
		// A null list counts as no card. Any removable entry sets the result to true, and the loop
		// goes on to the end without breaking.
		if (mSotrages != null) {
			for (StorageBean bean : mSotrages) {
				if (bean.getRemovable()) {
					isExist = true;
				}
			}
		}
		return isExist;
	}

	/**
	 * 返回SDcard的路径
	 */
	public String pathSDCard(Context mContext) {
		// Returns the path of the first removable entry. Returns "" when there is
		// none.
		StringBuilder sbBuilder = new StringBuilder();
		List<StorageBean> mSotrages = StorageUtils.getStorageData(mContext);
		if (mSotrages != null) {
			for (StorageBean bean : mSotrages) {
				if (bean.getRemovable()) {
					sbBuilder.append(bean.getPath());
					break;
				}
			}
		}
		return sbBuilder.toString();
	}
}
