/*
 * Queues book downloads for a service. onStart looks up a LocalBook from the long "key" extra and
 * marks it loading. It saves the book, records it in requestsByKey and offers it to a priority
 * queue ordered by LocalBook's comparator, starting a DownloadThread the first time.
 * takeNextRequest hands out the head entry and drops its key. stopBook and closeThread2 pull
 * entries back out, mark them stopped and save them. Every state change goes to the static
 * listener, and most queue and map changes run while locking the application instance.
 */
package com.weltetia.app.reader.client;

import android.content.Intent;
import android.os.IBinder;

import com.weltetia.app.reader.MyApplication;
import com.weltetia.app.reader.data.LocalBook;
import com.weltetia.app.reader.util.Logger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DownloadServiceE extends DownloadService {

	/**
	 * Receives each state change sent through notifyListener; while it is null, changes are only
	 * saved and never reported.
	 */
	public static DownloadListener listener = null;

	public static DownloadListener fallbackListener = null;

	/**
	 * Maps a book id, written as a decimal string, to the queued LocalBook. onStart refuses a book
	 * whose key is present. The key is dropped when the book is taken, stopped or the queue is
	 * closed.
	 */
	public static Hashtable requestsByKey = new Hashtable();

	// LocalBook also serves as the comparator that orders pending downloads
	private static PriorityBlockingQueue pendingQueue = new PriorityBlockingQueue(
			20, new LocalBook());

	private static ArrayList finishedList = new ArrayList();

	/**
	 * Worker running the active download, cleared by onWorkerFinished. Readers copy it into a
	 * local before the null check, so a clear made in between cannot reach the later calls.
	 */
	public static DownloadWorker currentWorker;
	static boolean closing = false;
	static boolean running = false;

	static LocalBook localBook;
	/**
	 * Lets onStart start downloadThread only once. closeThread2 clears it, so the next accepted
	 * onStart creates and starts a new thread.
	 */
	static boolean threadStarted = false;

	public static DownloadThread downloadThread;

	@Override
	public final void onWorkerFinished() {
		currentWorker = null;
		running = false;
	}

	public static void notifyListener(LocalBook localBook) {
		// Reads the static listener once, so the null check and the call use the same reference. A
		// null book or a null listener makes this a no-op.
		DownloadListener listener = DownloadServiceE.listener;
		com.weltetia.app.reader.util.Logger.log("DownloadServiceE", "aaaaaaaaaaaaaaa");
		if (localBook != null && listener != null) {
			com.weltetia.app.reader.util.Logger.log("DownloadServiceE", "bbbbbbbbbbbbbbbbbb");
			listener.onBookStateChanged(localBook);
		}
	}

	/**
	 * Returns true when the active worker was stopped or the book was found in the queue.
	 * Otherwise it reloads the book by id, marks it stopped, resets and saves it, and returns
	 * false. Example: with ids 3, 7 and 9 queued, stopping 7 drains all three, stops and saves 7,
	 * and re-offers 3 and 9.
	 */
	public static boolean stopBook(Long bookId) {
		com.weltetia.app.reader.util.Logger.log("DownloadServiceE", "stop(Long bookId) 66666666666666666");
		DownloadWorker downloadWorker = currentWorker;
		if (downloadWorker != null
				&& downloadWorker.getLocalBook().bookId == bookId.longValue()
				&& downloadWorker.getLocalBook().state == LocalBook.STATE_LOADING) {
			com.weltetia.app.reader.util.Logger.log("DownloadServiceE", "stop(Long bookId) 222222222");
			downloadWorker.stop();
			return true;
		}
		boolean flag = false;
		synchronized (MyApplication.getInstance()) {
		// Entries are matched on bookId, so the queue is drained into an array and rebuilt from
		// the entries that remain, all under the application lock.
		Object pendingRequests[] = pendingQueue.toArray();
		pendingQueue.clear();
		final Vector v = new Vector();
		for (int i = 0; i < pendingRequests.length; i++) {
			LocalBook downloadEntry = (LocalBook) pendingRequests[i];
			com.weltetia.app.reader.util.Logger.log("DownloadServiceE", "stop(Long bookId) in _pendingRequests00000");
			if (downloadEntry.bookId == bookId.longValue()) {
				flag = true;
				// Dropping the key lets a later onStart queue this book again.
				requestsByKey.remove("" + downloadEntry.bookId);
				downloadEntry.state = LocalBook.STATE_STOPPED;
				com.weltetia.app.reader.util.Logger.log("DownloadServiceE", "stop(Long bookId) in _pendingRequests");
			    downloadEntry.save();
				notifyListener(downloadEntry);
				continue;
			}
			v.add(downloadEntry);
		}

		final Enumeration e = v.elements();
		while (e.hasMoreElements()) {
			LocalBook entry = (LocalBook) e.nextElement();
			pendingQueue.offer(entry);
		}
		}
		if (!flag) {
			LocalBook book = LocalBook.findById(bookId.longValue());
			book.state = LocalBook.STATE_STOPPED;
			book.reset();
			book.save();
			notifyListener(book);
		}
		return flag;
	}

	public static void refreshAll() {
		synchronized (MyApplication.getInstance()) {
			final Iterator iterator = pendingQueue.iterator();
			while (iterator.hasNext()) {
				final LocalBook localBook = (LocalBook) iterator.next();
				notifyListener(localBook);
			}
			final DownloadWorker downloadWorker1 = currentWorker;
			if (downloadWorker1 != null) {
				final LocalBook localBook = downloadWorker1.getLocalBook();
				if (localBook != null)
					notifyListener(localBook);
			}
		}
	}

	/**
	 * Waits at most 100 ms for the head entry by LocalBook's ordering, and returns null on timeout
	 * or interrupt. Removing the key means the taken book no longer counts as pending.
	 */
	public static LocalBook takeNextRequest() {
		synchronized (MyApplication.getInstance()) {
			LocalBook e;
			try {
				e = (LocalBook) pendingQueue.poll(100L,
						TimeUnit.MILLISECONDS);
				if (e != null && requestsByKey.containsKey("" + e.bookId)) {
					requestsByKey.remove("" + e.bookId);
				}
			} catch (InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
				return null;
			}
			return e;
		}
	}

	/**
	 * Only a book in the not-loaded, failed, stopped, canceled or ready state is queued. A null
	 * intent, or the -1 default when "key" is absent, leaves everything unchanged.
	 */
	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);
		com.weltetia.app.reader.util.Logger.log("DownloadServiceE", "onStart。。。。。。。。。");
		finishedList = null;
		LocalBook lb = null;
		if (intent == null)
			return;
		Long bookId = intent.getLongExtra("key", -1);
		if (bookId > -1) {
			lb = LocalBook.findById(bookId);
		}

		if (lb != null) {
			com.weltetia.app.reader.util.Logger.log("DownloadServiceE", "localBook.state===" + lb.state);
			com.weltetia.app.reader.util.Logger.log("DownloadServiceE", "localBook.title===" + lb.title);
			if (!(lb.state == LocalBook.STATE_NOT_LOADED || lb.state == LocalBook.STATE_FAILED
					|| lb.state == LocalBook.STATE_STOPPED || lb.state == LocalBook.STATE_CANCELED
					|| lb.state == LocalBook.STATE_READY)) {
				return;
			}

			lb.state = LocalBook.STATE_LOADING;
			if (!threadStarted) {
				downloadThread = new DownloadThread(this);
				downloadThread.start();
				threadStarted = true;

			}

			// A book already in the queue or the key map is not added twice. Otherwise it is saved
			// as loading, reported, keyed and then offered, in that order.
			synchronized (MyApplication.getInstance()) {
				if (pendingQueue.contains(lb)
						|| requestsByKey.containsKey("" + lb.bookId)) {
					com.weltetia.app.reader.util.Logger.log("DownloadServiceE", "offer(LocalBook localBook) is no");
					return;
				}
				lb.state = LocalBook.STATE_LOADING;
				lb.save();
				notifyListener(lb);
				requestsByKey.put("" + lb.bookId, lb);
				pendingQueue.offer(lb);
				com.weltetia.app.reader.util.Logger.log("DownloadServiceE", "offer(LocalBook localBook) is ok");
			}
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Sets closing, empties the queue and the key map, and marks each drained book stopped,
	 * reporting and saving it. It then stops the active worker and clears threadStarted, so a
	 * later onStart starts a fresh thread.
	 */
	public static void closeThread2() {
		Logger.log("DownloadServiceE","closeThread()............");
		closing = true;
		Object items[] = pendingQueue.toArray();
		pendingQueue.clear();
		requestsByKey.clear();
		Logger.log("DownloadServiceE","requestEntryList.length=="+items.length);
        for (int i=0;i<items.length;i++) {
        	LocalBook localBook=(LocalBook)items[i];
			localBook.state = LocalBook.STATE_STOPPED;
			notifyListener(localBook);
			localBook.save();
		}
		DownloadWorker downloadWorker = currentWorker;
		if (downloadWorker != null) {
			downloadWorker.stop();
		}
		threadStarted = false;
	}
}
