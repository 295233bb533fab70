/*
 * Fetches a bitmap for a path through ImageManager's cache on a background thread. On the UI
 * thread, it then trims any image wider than 0.68 of its height to a centred strip and hands the
 * result to an ImageAsyncTask.ICallBack. The path is saved in doInBackground and read back in
 * onPostExecute, which AsyncTask runs afterwards.
 */
package com.weltetia.sdk.jdreader.common.base.album;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class DownloadAsyncTask extends AsyncTask<String, String, Bitmap> {

	public static final float RADIO_CROP_WIDTH = 0.68f;
	private String path = null;
	private int imageWidth = 0;
	private ImageAsyncTask.ICallBack mICallBack = null;

	public DownloadAsyncTask(int imageWidth, ImageAsyncTask.ICallBack _ICallBack) {
		this.imageWidth = imageWidth;
		mICallBack = _ICallBack;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		path = params[0];
		// A width of 0 picks the one-argument cache lookup; any other width is passed on.
		if (imageWidth == 0) { // 使用一级缓存
			return ImageManager.getBitmapFromCache(path);
		} else {
			return ImageManager.getBitmapFromCache(path, imageWidth);
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (mICallBack != null) {
			// 裁剪多余宽度，失败时回调原图
			Bitmap afterBitmap = cropForExtraWidth(result, false);
			// cropForExtraWidth was called with isRecycle false, so the original bitmap is still
			// usable as the fallback here.
			if (afterBitmap != null) {
				mICallBack.SuccessCallback(path, afterBitmap);
			} else {
				mICallBack.SuccessCallback(path, result);
			}
		}
	}
	
	/**
	 * 移动要显示的截图的位置
	 * 
	 * @param bitmap
	 *            原图
	 * @param isRecycle
	 *            是否回收
	 * @return 裁剪后的图像，
	 */
	public static Bitmap cropForExtraWidth(Bitmap bitmap, boolean isRecycle) {
		Bitmap zoombitmap = null;
		if (bitmap == null)
			return null;
		try {
			float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
			if (ratio <= RADIO_CROP_WIDTH) {
				return bitmap;
			}
			int width = (int) (bitmap.getHeight() * RADIO_CROP_WIDTH);
			// For example, a 1000x1000 image has ratio 1.0, so width is 680 and startx is
			// (1.0-0.68)/2*1000 = 160, keeping columns 160 to 839.
			int startx = (int) ((ratio - RADIO_CROP_WIDTH) / 2 * bitmap.getHeight());

			if (null != bitmap && !bitmap.isRecycled()) {
				zoombitmap = Bitmap.createBitmap(bitmap, startx, 0, width, bitmap.getHeight());
			} else {
				return null;
			}
			if (bitmap.equals(zoombitmap)) {
				zoombitmap.recycle();
				return bitmap;
			}
			if (isRecycle) {
				bitmap.recycle();
			}
		} catch (OutOfMemoryError e) {
		}
		return zoombitmap;
	}
}
