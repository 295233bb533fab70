/*
 * Keeps at most one engine listener per mark. Registering wraps the caller's listener in an
 * InterfOnFileDownloadStatusListerImpl, stores the wrapper under getSingleMark() and registers it
 * with FileDownloader; unregistering finds the wrapper by the same mark and removes it from the
 * engine and from the map. The map is the only link from a caller's listener to its wrapper, so
 * unregistering works only with a listener that returns the same mark.
 */
package com.weltetia.sdk.jdreader.common.base.filedownloader.core.interfImpl;

import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfFileDownloadStatusListener;
import com.weltetia.sdk.jdreader.common.base.filedownloader.core.interf.InterfFileDownloadStatusListenerRegister;

import java.util.HashMap;
import java.util.Map;

import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

/**
 * 实现下载监听自定义注册方案
 * 
 */
public class FileDownloadStatusListenerRegisterImpl implements InterfFileDownloadStatusListenerRegister
{
	/**
	 * Maps each mark to the wrapper registered with the engine, not to the caller's own listener.
	 */
	private Map<String, OnFileDownloadStatusListener> mOnFileDownloadStatusListenerHashMap;
	
	public FileDownloadStatusListenerRegisterImpl()
	{
		mOnFileDownloadStatusListenerHashMap = new HashMap<String, OnFileDownloadStatusListener>();
	}

	@Override
	public void resigerDownloadListerCustom(InterfFileDownloadStatusListener singleOnFileDownloadStatusCustomListener)
	{
		if (singleOnFileDownloadStatusCustomListener != null)
		{
			// The wrapper is created before the checks and simply discarded if registration is
			// refused.
			InterfOnFileDownloadStatusListerImpl singleOnFileDownloadStatusCustomListenerBack = new InterfOnFileDownloadStatusListerImpl();
			singleOnFileDownloadStatusCustomListenerBack.setInterfDownloadRegister(singleOnFileDownloadStatusCustomListener);
			
			// An empty mark is never registered, and a duplicate mark is ignored, so the first
			// listener for that mark stays registered and the second receives nothing.
			if (!TextUtils.isEmpty(singleOnFileDownloadStatusCustomListener.getSingleMark())&&!mOnFileDownloadStatusListenerHashMap.containsKey(singleOnFileDownloadStatusCustomListener.getSingleMark()))
			{
				mOnFileDownloadStatusListenerHashMap.put(singleOnFileDownloadStatusCustomListener.getSingleMark(), singleOnFileDownloadStatusCustomListenerBack);
				FileDownloader.registerDownloadStatusListener(singleOnFileDownloadStatusCustomListenerBack);
			}
		}
	}
	@Override
	public void unresigerDownloadListerCustom(InterfFileDownloadStatusListener singleOnFileDownloadStatusCustomListener)
	{
		// A null listener, an empty mark or an unknown mark does nothing.
		if (singleOnFileDownloadStatusCustomListener!=null&&!TextUtils.isEmpty(singleOnFileDownloadStatusCustomListener.getSingleMark())&&mOnFileDownloadStatusListenerHashMap.containsKey(singleOnFileDownloadStatusCustomListener.getSingleMark()))
		{
			if(mOnFileDownloadStatusListenerHashMap.get(singleOnFileDownloadStatusCustomListener.getSingleMark())!=null)
			{
				// The wrapper is unregistered before its entry is removed, which frees the mark so
				// it can be registered again.
				FileDownloader.unregisterDownloadStatusListener(mOnFileDownloadStatusListenerHashMap.get(singleOnFileDownloadStatusCustomListener.getSingleMark()));
				mOnFileDownloadStatusListenerHashMap.remove(singleOnFileDownloadStatusCustomListener.getSingleMark());
			}
		}
	}
}
