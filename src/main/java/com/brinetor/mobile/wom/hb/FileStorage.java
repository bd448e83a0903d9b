/*
 * Reads, appends to and deletes files in the app's private file directory through the stored
 * Context. The class is abstract but declares no abstract method, so callers work through a
 * subclass.
 */
package com.brinetor.mobile.wom.hb;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class FileStorage
{

    private Context mContext;

    public FileStorage(final Context mContext)
    {
	this.mContext = mContext;
    }

    public void write(final String filename, final byte[] content) throws IOException
    {
	// MODE_APPEND adds to the end of an existing file, so two writes with the same name keep both
	// chunks; call delete first to replace the contents.
	FileOutputStream fos=mContext.openFileOutput(filename, Context.MODE_APPEND);
	try {
	    fos.write(content);
	} finally {
	    fos.close();
	}
    }

    public byte[] read(final String filename) throws IOException
    {
	File file=mContext.getFileStreamPath(filename);
	// A missing file yields null rather than an empty array, so callers must check for null.
	if(file!= null && file.exists()){
	    byte[] buffer=new byte[1024];
	    FileInputStream fis=mContext.openFileInput(filename);
	    try {
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		// Copies in 1024-byte chunks until read returns -1; for example, a 2500-byte file is read
		// as 1024, 1024 and 452 bytes.
		int nrb=fis.read(buffer, 0, buffer.length);
		while(nrb!=-1){
		    baos.write(buffer, 0, nrb);
		    nrb=fis.read(buffer, 0, buffer.length);
		}
		return baos.toByteArray();
	    } finally {
		fis.close();
	    }
	}else{
	    return null;
	}
    }

    public void delete(final String filename)
    {
	File file=mContext.getFileStreamPath(filename);
	if(file!= null && file.exists()){
	    file.delete();
	}
	
    }

}
