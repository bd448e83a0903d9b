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
        	// The whole asset is read, 3072 bytes at a time. If the asset cannot be opened or
        	// read, null is returned.
        	byte[] chunk = new byte[3072];
        	int n;
        	while ((n = is.read(chunk)) != -1) {
        		bo.write(chunk, 0, n);
        	}
        	bo.close();
        	is.close();
        	buffer = bo.toByteArray();
      }catch (IOException e) {
    	  com.rensalia.power.mobileservice.log.MLog.e(TAG, e.getLocalizedMessage(), e);
      }      
        return buffer;
    }
}
