/*
 * Downloads three dictionary files into a "dict" folder under the app's external files directory
 * and reports combined progress over EventBus. onHandleIntent registers this service as a
 * download-status listener. For each URL it then wipes any earlier copy, leftover .temp file and
 * download record, and starts the download. The status callbacks are matched by URL. Downloading
 * updates one of three byte counters and posts their sum. Completion posts -1 once all three files
 * exist and may translate the requested word. Failure posts FAILED. The listener is unregistered
 * on full completion or on the first failure.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.dictionary;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.filedownloader.CommonDonwloadFileManager;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.FileDownloadManagerUtils;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfFileDownloadStatusListener;
import com.weltetia.sdk.jdreader.common.base.filedownloader.entity.DownloadFileParametersImpl;
import com.weltetia.sdk.jdreader.common.base.filedownloader.interf.OnCommonDownloadFileListener;
import com.weltetia.sdk.jdreader.common.base.utils.FileUtils;
import com.weltetia.sdk.jdreader.common.base.utils.KSICibaTranslate;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

/**
 * 下载字典service
 */
public class DictionaryDownloadService extends IntentService implements InterfFileDownloadStatusListener {
	//汉英字典
	private String ceUrl = URLText.STORAGE_URL + "/dic/C150C3832C00A0EA077C529FBC435873.dic";
	//英汉字典
	private String ecUrl = URLText.STORAGE_URL + "/dic/8077C06EDAAB508A0B47F5D01747842B.dic";
	private String ccUrl = URLText.STORAGE_URL + "/dic/02A0E9302D35F58F4479E61631FE6D0A.dic";
	DictionaryDao dictionary;
	private String dictPath;

	/**
	 * Filled in onHandleIntent with exactly three entries; the completion check relies on that
	 * size and on indices 0 to 2.
	 */
	private List<DictionaryDao> showDictionaryDaos = new ArrayList<DictionaryDao>();
	/**
	 * Bytes downloaded so far for each URL; the three are summed into every progress event.
	 */
	private long ecProgress = 0;
	private long ceProgress = 0;
	private long ccProgress = 0;
	private int retryCount = 0;
    /**
     * Optional word from the intent, looked up once every dictionary has arrived; null or empty
     * skips the lookup.
     */
    private String word;

	class DictionaryDao {
		private String url;
		private long progress;
		private String fileName;

		public DictionaryDao(String url, String fileName, long progress) {
			this.url = url;
			this.progress = progress;
			this.fileName = fileName;
		}
	}

	public DictionaryDownloadService() {
		super("DictionaryDownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// Registered before any download starts so no status callback is missed; it is
		// unregistered only in the completed or failed callbacks.
		FileDownloadManagerUtils.resigerDownloadListerCustom(this);
        if (intent!=null){
            word = intent.getStringExtra("word");
        }
		// Cleared so a repeated intent does not grow the list beyond three, which would make the
		// completion check's size test fail.
		showDictionaryDaos.clear();
		//下载英汉字典
		dictionary = new DictionaryDao(ecUrl, "ec_xiaobai.dic", 0);
		showDictionaryDaos.add(dictionary);
		//下载汉英字典
		dictionary = new DictionaryDao(ceUrl, "ce_xiaobai.dic", 0);
		showDictionaryDaos.add(dictionary);
		dictionary = new DictionaryDao(ccUrl, "cc.dic", 0);
		showDictionaryDaos.add(dictionary);
		// 初始化字典文件夹
		dictPath = JDReadApplicationLike.getInstance().getApplication().getExternalFilesDir(null) + File.separator + "dict";
		File dictfile = new File(dictPath);
		if (!dictfile.exists()) {
			dictfile.mkdir();
		}

		for (int i = 0; i < showDictionaryDaos.size(); i++) {
			dictionary = showDictionaryDaos.get(i);
			// 若存在該字典文件刪除該文件
			boolean isExist = FileUtils.isFileExist(dictPath, dictionary.fileName);
			if (isExist) {
				FileUtils.delFile(dictPath + File.separator + dictionary.fileName);
			}
			// 没有下载记录时删除残留的临时文件
			DownloadFileParametersImpl parameters = new DownloadFileParametersImpl(dictionary.url);
			DownloadFileInfo downloadFileInfo = FileDownloadManagerUtils.getDownloadFile(parameters);
			// Without a download record the downloader has nothing to resume, so a stray .temp
			// file from an earlier run is removed before restarting.
			if (null == downloadFileInfo) {
				boolean tempisExist = FileUtils.isFileExist(dictPath, dictionary.fileName + ".temp");
				if (tempisExist) {
					FileUtils.delFile(dictPath + File.separator + dictionary.fileName + ".temp");
				}
			}
			// Dropping the record makes the download below start from zero instead of resuming.
			FileDownloadManagerUtils.deleteFile(new DownloadFileParametersImpl(dictionary.url));
			// The start callbacks are empty; results arrive through this service's status listener
			// methods instead.
			CommonDonwloadFileManager.commonDownloadFileStart(dictionary.url, dictionary.fileName, dictPath, new
					OnCommonDownloadFileListener() {

						@Override
						public void executeDownloadSuccessed(int listId) {

						}

						@Override
						public void executeDownloadFailed(int listId) {

						}
					});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String getSingleMark() {
		// Distinct per instance, giving the download manager a mark for this listener.
		return "" + hashCode();
	}

	@Override
	public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {

	}

	@Override
	public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {

	}

	@Override
	public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {

	}

	@Override
	public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float v, long l) {
		// Example: ec at 4000 bytes, ce at 2500 and cc at 0 posts 6500; a URL matching none leaves
		// the counters unchanged but still posts the sum.
		if (downloadFileInfo.getUrl().equals(ecUrl)) {
			ecProgress = downloadFileInfo.getDownloadedSizeLong();
		} else if (downloadFileInfo.getUrl().equals(ceUrl)) {
			ceProgress = downloadFileInfo.getDownloadedSizeLong();
		} else if (downloadFileInfo.getUrl().equals(ccUrl)) {
			ccProgress = downloadFileInfo.getDownloadedSizeLong();
		}
		EventBus.getDefault().post(new UpdateProgressEvent(ecProgress + ceProgress + ccProgress));
	}

	@Override
	public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {

	}

	@Override
	public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
		// Completion fires per file, so nothing is posted until all three files are on disk; -1
		// then signals that every download finished.
		if (showDictionaryDaos != null && showDictionaryDaos.size() == 3
				&& FileUtils.isFileExist(dictPath, showDictionaryDaos.get(0).fileName)
				&& FileUtils.isFileExist(dictPath, showDictionaryDaos.get(1).fileName)
				&& FileUtils.isFileExist(dictPath, showDictionaryDaos.get(2).fileName)) {
			//下载完成
			EventBus.getDefault().post(new UpdateProgressEvent(-1));
			FileDownloadManagerUtils.unresigerDownloadListerCustom(this);
			if (!TextUtils.isEmpty(word)){
	            // refreshEngine runs before the lookup, so the translation happens after the new
	            // dictionary files are in place.
	            KSICibaTranslate.getInstance();
	            KSICibaTranslate.refreshEngine();
	            KSICibaTranslate.getInstance().getTranslateResult(word,true,false);
	        }
		}
	}

	@Override
	public void onFileDownloadStatusFailed(String s, DownloadFileInfo downloadFileInfo, OnFileDownloadStatusListener.FileDownloadStatusFailReason fileDownloadStatusFailReason) {
		// Only failures of these three URLs end the run; one failure unregisters the listener, so
		// later progress for the other two is no longer reported.
		if (s.equals(ecUrl) || s.equals(ceUrl) || s.equals(ccUrl)) {
			EventBus.getDefault().post(new UpdateProgressEvent(UpdateProgressEvent.FAILED));
			FileDownloadManagerUtils.unresigerDownloadListerCustom(this);
		}
	}
}
