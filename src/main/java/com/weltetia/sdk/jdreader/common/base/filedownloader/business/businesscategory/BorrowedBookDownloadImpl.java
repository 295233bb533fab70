/*
 * Decides the next download action for a borrowed book from the parameters object given at
 * construction. It shows a toast when no source is set. When the book is not stored locally, it
 * requests a certificate through the inherited getCert. For a locally stored user-borrowed book,
 * it opens the book, pauses the download or starts it according to the stored state code.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory;

import android.app.Activity;
import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.base.filedownloader.business.BusinessConstants;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfHttpResponseListener;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadOperation;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadParameters;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.FileDownloadManagerUtils;
import com.weltetia.sdk.jdreader.common.base.filedownloader.entity.DownloadFileParametersImpl;
import com.weltetia.sdk.jdreader.common.base.utils.ToastUtil;

/**
 * 借阅书下载处理类
 */
public class BorrowedBookDownloadImpl extends BusinessBaseClass implements IBorrowedBookDownload {
	public BorrowedBookDownloadImpl(Activity activity, InterfOnDownloadParameters onDownloadParameters, InterfOnDownloadOperation onDownloadOperation, InterfHttpResponseListener onBussinessHttpRequestListener) {
		super(activity, onDownloadParameters, onDownloadOperation, onBussinessHttpRequestListener);
	}

	/**
	 * The source check runs before the local-copy check, so an empty source never reaches getCert;
	 * a local copy whose source is anything other than SOURCE_USER_BORROWED_BOOK falls through
	 * with no action.
	 */
	@Override
	public void beginDealDoanloadBusiness() {
		int local_book_download_state = getInterfOnDownloadParameters().getLocalBookDownloadState();
		String local_book_source = getInterfOnDownloadParameters().getLocalBookSource();
		if (TextUtils.isEmpty(local_book_source)) {
			ToastUtil.showToast(getActivity(), "没有数据源，请传参数");
			return;
		}
		// 判断本地是否缓存
		if (!getInterfOnDownloadParameters().hasLocalBook()) {
			// 本地未保存,获取授权码
			getCert();
			return;
		}
		// 本地已缓存
		if (local_book_source.equals(BusinessConstants.SOURCE_USER_BORROWED_BOOK)) {
			// User borrowed books
			if (local_book_download_state == 5) {
				// open the downloaded book
				getInterfOnDownloadOperation().toOpenDownloadBook(getInterfOnDownloadParameters().getDownloadBookId());
			} else {
				// State 5 opens the book, states 1 to 4 pause the transfer, and any other value,
				// such as 0 or -1, starts it; both download calls build their parameters from the
				// same download URL.
				if (local_book_download_state == 1 || local_book_download_state == 2 || local_book_download_state == 3
						|| local_book_download_state == 4) {
					// download pause
					FileDownloadManagerUtils.fileDownloadPause(new DownloadFileParametersImpl(getInterfOnDownloadParameters().getDownloadUrl()));
				} else {
					// download start
					FileDownloadManagerUtils.fileDownloadStart(new DownloadFileParametersImpl(getInterfOnDownloadParameters().getDownloadUrl()));
				}
            }
        }
	}
}
