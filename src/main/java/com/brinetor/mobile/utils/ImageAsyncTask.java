/*
 * Downloads and decodes one image on a background thread, taking the URL from the first execute
 * argument. It then hands the bitmap to the callback on the main thread; the bitmap is null when
 * the URL, the connection or the decode fails.
 */
package com.brinetor.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageAsyncTask extends AsyncTask<String, Integer, Bitmap> {
	// 实现结果接口回调
	public interface ImageAsyncTaskInterface {
		public void notifyMessage(Bitmap bitmap);
	}

	private ImageAsyncTaskInterface imageAsyncTaskInterface;

	public ImageAsyncTask(ImageAsyncTaskInterface imageAsyncTaskInterface) {
		this.imageAsyncTaskInterface = imageAsyncTaskInterface;
	}

	// 实现从网络下载图片操作
	@Override
	protected Bitmap doInBackground(String... params) {
		// Only the first argument is used; any further URLs are ignored.
		String imgUrl = params[0];
		HttpURLConnection httpURLConnection = null;
		InputStream inputStream = null;
		try {
			URL url = new URL(imgUrl);
			httpURLConnection = (HttpURLConnection) url.openConnection();
			inputStream = httpURLConnection.getInputStream();
			return BitmapFactory.decodeStream(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			// Running out of memory while decoding ends in the final return of null, after a GC
			// request and a log entry.
			System.gc();
			MLog.e("ImageAsyncTask", "加载图片内存溢出!");
		} finally {
			// httpURLConnection释放连接
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// Runs on the main thread, and the callback must accept a null bitmap.
		imageAsyncTaskInterface.notifyMessage(result);
	}
}
