/*
 * Starts a book download by choosing an implementation from the parameters' local book source
 * string, after checking that the source is set, the network is up and storage has room for the
 * book size. Each recognised source except the public benefit one records a numeric download type
 * on the ErrorParametersBean singleton before starting its implementation, and some sources then
 * trigger SendBookMsgManager requests for the book id. The two unzipEpub methods extract an
 * existing book file into a content folder beside it and report through an InterfUnZipListener.
 * Rejected download calls are only logged; no listener is told.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory.BorrowedBookDownloadImpl;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory.BuyedBookImpl;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory.CloudStorageBookDownloadImpl;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory.EnterprisePublicationBookDownloadImpl;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory.OnlineBookDownloadImpl;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory.PublicBenefitActivitiesImpl;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory.SweepCodeGiveBookDownloadImpl;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory.TryReadBookDownloadImpl;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.businesscategory.UserBorrowedBookDownloadImpl;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.hepler.BusinessCheckImpl;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.hepler.InterfBusinessCheck;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfHttpResponseListener;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadOperation;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfOnDownloadParameters;
import com.weltetia.sdk.jdreader.common.base.filedownloader.business.listener.InterfUnZipListener;
import com.weltetia.sdk.jdreader.common.base.filedownloader.util.LogUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SendBookMsgManager;
import com.weltetia.sdk.jdreader.common.base.utils.Unzip;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.wlf.filedownloader.error.ErrorParametersBean;

/**
 * 书籍下载管理类
 *
 *
 */
public class DownloadBookManager {

	public static final String TAG = DownloadBookManager.class.getSimpleName();

	/**
	 * Used for the network and storage checks that gate every download.
	 */
	private InterfBusinessCheck mInterfBusinessCheck;
	private Activity mActivity;
	private Context mContext;

	/**
	 * Leaves activity and context null, so downloadBusinessManager only logs until setActivity is
	 * called, and its checks read mContext, which only setContext fills in for this constructor.
	 */
	public DownloadBookManager() {
		mInterfBusinessCheck = new BusinessCheckImpl();
	}

	/**
	 * The activity doubles as the context passed to the network and storage checks.
	 */
	public DownloadBookManager(Activity activity) {
		mActivity = activity;
		mContext = activity;
		mInterfBusinessCheck = new BusinessCheckImpl();
	}

	public void downloadBusinessManager(InterfOnDownloadParameters downloadParametersBean,
			InterfOnDownloadOperation business, InterfHttpResponseListener httpListener){
		// A null activity, parameters or operation only logs an error; the HTTP listener may be
		// null and is passed through as is.
		if(mActivity != null
				&& downloadParametersBean != null && business != null) {

			if(TextUtils.isEmpty(downloadParametersBean.getLocalBookSource())) {
				LogUtils.e(TAG, "参数有误！");
			} else if(!mInterfBusinessCheck.checkNetworkConnection(mContext)){
				LogUtils.e(TAG, "暂无网络连接，请稍后再试！");
			} else if(!mInterfBusinessCheck.checkHasEnoughStorage(mContext, downloadParametersBean.getDownloadBookSize())){
				LogUtils.e(TAG, "存储卡空间不足，请清理空间后重新下载！");
			}else {
				String localBookSource = downloadParametersBean.getLocalBookSource();
				// Two flags pick the follow-up requests: receive info is fetched only for online
				// and bought books, and the send message is fetched for online, bought and
				// try-read books, since every other branch clears that flag.
				boolean isSendGetSendBookReceiveInfo = false;
				boolean isSendGetSendBookMsg = true;
				// 线上下载
				if(!TextUtils.isEmpty(localBookSource)) {
					if(localBookSource.equals("online_book")) {
						// The type code is written to a shared singleton, so it reflects the most
						// recently started download.
						ErrorParametersBean.getInstance().setDownloadType(2);
						new OnlineBookDownloadImpl(mActivity, downloadParametersBean,
								business, httpListener).beginDealDoanloadBusiness();
						isSendGetSendBookReceiveInfo = true;

					}
					// 购买下载
					else if (localBookSource.equals("buyed_book")) {

						ErrorParametersBean.getInstance().setDownloadType(1);
						new BuyedBookImpl(mActivity, downloadParametersBean,
								business, httpListener).beginDealDoanloadBusiness();
						isSendGetSendBookReceiveInfo = true;
					}
					//借阅下载
					else if (localBookSource.equals("borrowed_book")) {

						ErrorParametersBean.getInstance().setDownloadType(4);

						new BorrowedBookDownloadImpl(mActivity, downloadParametersBean,
								business, httpListener).beginDealDoanloadBusiness();
						isSendGetSendBookMsg = false;
					}
					//试读书籍下载
					else if(localBookSource.equals("tryread_book")){

						ErrorParametersBean.getInstance().setDownloadType(3);
						new TryReadBookDownloadImpl(mActivity, downloadParametersBean,
								business, httpListener).beginDealDoanloadBusiness();
					}
					// 云存储书籍下载
					else if(localBookSource.equals("cloud_storage_book")){

						ErrorParametersBean.getInstance().setDownloadType(9);
						new CloudStorageBookDownloadImpl(mActivity, downloadParametersBean,
								business, httpListener).beginDealDoanloadBusiness();
						isSendGetSendBookMsg = false;
					}
					// 用户借阅书籍下载
					else if(localBookSource.equals("user_borrowed_book")){

						ErrorParametersBean.getInstance().setDownloadType(4);
						new UserBorrowedBookDownloadImpl(mActivity, downloadParametersBean,
								business, httpListener).beginDealDoanloadBusiness();
						isSendGetSendBookMsg = false;
					}
					// 对公出版说下载
					else if(localBookSource.equals("enterprise_publication")){
						ErrorParametersBean.getInstance().setDownloadType(6);
						new EnterprisePublicationBookDownloadImpl(mActivity, downloadParametersBean,
								business, httpListener).beginDealDoanloadBusiness();
						isSendGetSendBookMsg = false;
					}
					// 扫一扫赠书下载
					else if(localBookSource.equals("sweep_code_give_book")){
						ErrorParametersBean.getInstance().setDownloadType(7);
						new SweepCodeGiveBookDownloadImpl(mActivity, downloadParametersBean,
								business, httpListener).beginDealDoanloadBusiness();
						isSendGetSendBookMsg = false;
					}
					else {
						// 公益活动下载
						if(localBookSource.equals("public_benefit_activities")){
							new PublicBenefitActivitiesImpl(mActivity, downloadParametersBean,
									business, httpListener).beginDealDoanloadBusiness();
						}
						isSendGetSendBookMsg = false;
					}
					// Both requests run after the download implementation has been started and
					// pass a null callback.
					if(isSendGetSendBookReceiveInfo){
						SendBookMsgManager.getSendBookReceiveInfo(downloadParametersBean.getDownloadBookId(),null);
					}
					if(isSendGetSendBookMsg){
						SendBookMsgManager.getTobSendMessage(downloadParametersBean.getDownloadBookId(),null);
					}
				}
			}
		} else {
			LogUtils.e(TAG, "参数有误！");
		}
	}

	/**
	 * 解压缩书籍
	 *
	 * @param downloadParametersBean
	 */
	public void unzipEpub(InterfOnDownloadParameters downloadParametersBean, InterfUnZipListener unzipListener) {
		if(downloadParametersBean != null
				&& unzipListener != null) {
			// This overload accepts only format 2; the int overload below accepts only format 1.
			if(downloadParametersBean.getDownloadEbookFormat() != 2) {

				LogUtils.e(TAG, "===========" + "不支持的文件格式");
				unzipListener.unzipFailed("不支持的文件格式！");
			} else {
				String bookPath = downloadParametersBean.getEbookSavePath();
				if(TextUtils.isEmpty(bookPath)) {
					LogUtils.e(TAG, "===========" + "没有电子书路径");
					unzipListener.unzipFailed("没有电子书路径！");
				} else {
					File bookFile = new File(bookPath);
					if(!bookFile.exists()) {
						LogUtils.e(TAG, "===========" + "待解压文件不存在");
						unzipListener.unzipFailed("待解压文件不存在！");
					} else {
						// Extracts into a content folder next to the book: "/x/y/book.epub"
						// unpacks into "/x/y/content".
						String contentPath = bookFile.getParent() + File.separator + "content";
						FileInputStream bookFileIn = null;
						try {
							bookFileIn = new FileInputStream(bookFile);
							Unzip.unzip(bookFileIn, contentPath);
						} catch (Exception e) {
							e.printStackTrace();
							LogUtils.e(TAG, "===========" + "解压缩失败");
							unzipListener.unzipFailed("解压缩失败");
							return;
						} finally {
							// The stream is closed even when extraction fails; a close failure is
							// only printed and does not change the reported result.
							if(bookFileIn != null) {
								try {
									bookFileIn.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						// Success is reported with a null argument after the stream has been
						// closed.
						unzipListener.unzipSucceed(null);
					}
				}
			}
		} else {
			// Null parameters or a null listener are only logged, with no callback.
			LogUtils.e(TAG, "===========" + "解压缩epub书籍文件参数为空");
		}
	}

	/**
	 * 解压缩书籍
	 *
	 * @param bookFormat
	 * @param bookPath
	 * @param unzipListener
	 */
	public void unzipEpub(int bookFormat, String bookPath, InterfUnZipListener unzipListener) {
		// The listener is checked first so every failure branch below can call it.
		if(unzipListener == null) {
			LogUtils.e(TAG, "===========" + "解压缩epub书籍文件参数为空");
		} else if(bookFormat != 1) {
			LogUtils.e(TAG, "===========" + "不支持的文件格式");
			unzipListener.unzipFailed("不支持的文件格式！");
		} else if(TextUtils.isEmpty(bookPath)) {
			LogUtils.e(TAG, "===========" + "没有电子书路径");
			unzipListener.unzipFailed("没有电子书路径！");
		} else if(bookPath.endsWith(".pdf") || bookPath.endsWith(".PDF")){
			LogUtils.e(TAG, "===========" + "pdf格式电子书不需要解压");
		} else {
			File bookFile = new File(bookPath);
			if(!bookFile.exists()) {
				LogUtils.e(TAG, "===========" + "待解压文件不存在");
				unzipListener.unzipFailed("待解压文件不存在！");
			} else {
				String contentPath = bookFile.getParent() + File.separator + "content";
				FileInputStream bookFileIn = null;
				try {
					bookFileIn = new FileInputStream(bookFile);
					// Same extraction target and stream cleanup as the parameters-based overload.
					Unzip.unzip(bookFileIn, contentPath);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.e(TAG, "===========" + "解压缩失败");
					unzipListener.unzipFailed("解压缩失败");
					return;
				} finally {
					if(bookFileIn != null) {
						try {
							bookFileIn.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				unzipListener.unzipSucceed(null);
			}
		}
	}

	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * Does not update mContext, so the network and storage checks keep the context set at
	 * construction or by setContext.
	 */
	public void setActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}
}
