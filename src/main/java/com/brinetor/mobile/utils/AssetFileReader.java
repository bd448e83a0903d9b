package com.brinetor.mobile.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetFileReader {
	private final static String TAG = AssetFileReader.class.getSimpleName();
	/**
     * 读取asset目录下文件。
     * 
     * @return content
     **/
    public static byte[] read(Context context,String path) {
    	byte[] buffer = null;
    	  try{
      		AssetManager mngr=context.getAssets();
        	InputStream is=mngr.open(path);
        	ByteArrayOutputStream bo=new ByteArrayOutputStream();
        	// The returned array is this 3072-byte buffer, filled by a single read call. Bytes
        	// that call does not fill stay zero, and content past 3072 bytes is not read. If the
        	// asset cannot be opened, null is returned.
        	buffer = new byte[3072];
        	is.read(buffer);
        	bo.write(buffer);
        	bo.close();
        	is.close();
      }catch (IOException e) {
    	  com.rensalia.power.mobileservice.log.MLog.e(TAG, e.getLocalizedMessage(), e);
      }      
        return buffer;
    }
}
