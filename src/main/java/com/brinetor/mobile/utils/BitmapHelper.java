/*
 * Decodes bitmaps either from a resource ID or from an absolute file path. The overloads without
 * options build RGB_565, purgeable options and then delegate. The path variant first reads the
 * whole file into memory through getImage, and returns null when getImage yields no bytes.
 */
package com.brinetor.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapHelper {

	private final static String TAG = BitmapHelper.class.getSimpleName();

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param drawableId
	 *            图片资源ID
	 * @return 返回值为Bitmap
	 */
	public static Bitmap readBitMap(Context context, int drawableId) {
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves memory but
		// drops the alpha channel.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return readBitMap(context, drawableId, opt);
	}

	/**
	 * 
	 * @param drawableId
	 *            图片资源ID
	 * @param opt
	 *            BitmapFactory.Options
	 * @return Bitmap
	 */
	public static Bitmap readBitMap(Context context, int drawableId,
			BitmapFactory.Options opt) {

		// The caller's options go straight to decodeStream, which returns null when the resource
		// cannot be decoded. The stream is closed after decoding.
		InputStream is = context.getResources().openRawResource(drawableId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			// The stream is closed in finally even when decoding throws. A failure to close is
			// only logged and does not replace the returned bitmap.
			try {
				is.close();
			} catch (IOException e) {
				MLog.e(TAG, e.getLocalizedMessage(), e);
			}
		}
	}

	/**
	 * 文件绝对路径创建图片
	 * 
	 * @param path
	 * @return
	 */
	public static Bitmap readBitMap(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// getImage returns null when there is no SD card, the file is missing or a read fails, and
		// in those cases decoding is skipped.
		byte[] data = getImage(path);
		return data != null ? BitmapFactory.decodeByteArray(data, 0,
				data.length, opt) : null;
	}

	/**
	 * 取得指定路径的图片
	 */
	public static byte[] getImage(String path) {
		byte[] bs = null;
		try {
			// The file is read only when isSdcardEnable() reports true. This check applies to
			// every path; otherwise the method returns null.
			if (MobileInfoUtils.isSdcardEnable()) {
				File file = new File(path);
				if (file.exists()) {
					FileInputStream inStream = new FileInputStream(file);
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = -1;
					// Copies up to 1024 bytes per read until read returns -1. Example: a 2500-byte
					// file takes reads of 1024, 1024 and 452.
					while (true) {
						len = inStream.read(buffer);
						if (len == -1) {
							break;
						} else {
							outStream.write(buffer, 0, len);
						}
					}
					outStream.close();
					inStream.close();
					return outStream.toByteArray();
				}
			}
		} catch (FileNotFoundException e) {
			MLog.e(TAG, e.getLocalizedMessage(), e);
		} catch (IOException e) {
			MLog.e(TAG, e.getLocalizedMessage(), e);
		} catch (Exception e) {
			MLog.e(TAG, e.getLocalizedMessage(), e);
		}
		return bs;
	}
}
