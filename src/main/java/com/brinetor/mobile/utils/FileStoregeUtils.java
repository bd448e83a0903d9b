/*
 * Stores, loads and deletes byte content by file name in the app's private files directory. write
 * replaces any earlier content because MODE_APPEND is not set. read returns the whole file. Both
 * methods close their stream in finally and pass any IOException on to the caller.
 */
package com.brinetor.mobile.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileStoregeUtils {  
  
    /** 
     * 把byte[]类型的源数据(可能是从assets|raw里取的，也可能是从asyncTask取的)写入文件并存储到关联的data/data目录下 
     */  
    public static void write(Context mContext, String fileName, byte[] content)  
            throws IOException {  
        FileOutputStream fos = null;  
        // 以第二个参数指定的操作模式，打开或创建一个第一个参数指定文件名的文件，并返回FileOutputStream  
        // 其中Context.MODE_PRIVATE= 0,其静态常量定义如下：  
        // public static final int MODE_PRIVATE = 0X0000;  
        // public static final int MODE_APPEND = 0X8000;  
        // public static final int MODE_WORLD_READABLE = 0X0001;  
        // public static final int MODE_WORLD_WRITEABLE = 0X0002;  
        try {  
            fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);  
            fos.write(content);  
        } finally {  
            // fos is still null if openFileOutput threw, so only a stream that was actually opened
            // gets closed.
            if (fos != null) {  
                fos.close();  
            }  
        }  
    }  
   
	/** 
	 * 从文件中读取原数据，转换为byte[]类型 
	 */
	public static byte[] read(Context mContext, String fileName)
			throws IOException {
		FileInputStream fis = null;
		// 此类将数据写入字节数组中
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			// A missing file makes openFileInput throw FileNotFoundException to the caller. fis is
			// then still null, so finally skips close.
			fis = mContext.openFileInput(fileName);
			int len = buffer.length;
			int nrb = fis.read(buffer, 0, len);
			while (nrb != -1) {
				baos.write(buffer, 0, nrb);
				nrb = fis.read(buffer, 0, len);
			}
			// 创建新的byte数组，将baos数组中的内容拷贝过去，然后返回
			byte[] result = baos.toByteArray();
			baos.close();
			return result;
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
	}
  
    /** 
     * 删除文件 
     */  
    public static void delete(Context mContext, String fileName) {  
        // Resolves the name in the same private directory that write and read use. A missing file
        // is a no-op, and the result of delete is ignored.
        File file = mContext.getFileStreamPath(fileName);  
        if (file != null && file.exists()) {  
            file.delete();  
        }  
    }  
}
