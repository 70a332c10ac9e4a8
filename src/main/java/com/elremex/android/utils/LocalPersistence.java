/*
 * Saves and loads one serialized Java object per file in the app's private storage. readObjectFile
 * returns the object, or null when the file is missing, unreadable or names an unknown class;
 * writeObjectFile replaces the file's contents, printing errors without rethrowing them.
 */
package com.elremex.android.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LocalPersistence {
	
	/**
	 * A missing file is silent, other failures print a stack trace; callers must cast the result
	 * and handle null.
	 */
	public static Object readObjectFile(Context ctx, String fileName) {
	    Object result = null;
	    ObjectInputStream istream = null;
	    FileInputStream fis = null;
	    try {
	        fis = ctx.getApplicationContext().openFileInput(fileName);
	        istream = new ObjectInputStream(fis);
	        result = istream.readObject();
	        
	    } catch (FileNotFoundException e) {
	    } catch (IOException ie) {
	    	ie.printStackTrace();
	    } catch (ClassNotFoundException ex) {
	    	ex.printStackTrace();
	    } finally {
	
	        // Closing the object stream also closes the file stream beneath it, so only one of
	        // them is closed.
	        if (istream != null) {
	            try {
	                istream.close();
	            } catch (IOException ie) {};
	        } else if (fis != null) {
	            // The object stream failed on the file's header, so the file is closed on its own.
	            try {
	                fis.close();
	            } catch (IOException ie) {};
	        }
	    }
	    return result;
	}
	
	public static void writeObjectFile(Context ctx, Object l, String fileName) {
	    ObjectOutputStream ostream = null;
	    try {
	        // MODE_PRIVATE truncates an existing file rather than appending to it.
	        FileOutputStream fos = ctx.openFileOutput(fileName, (Context.MODE_PRIVATE));
	        ostream = new ObjectOutputStream(fos);
	        ostream.writeObject(l);
	        fos.getFD().sync();             // ensures immediate write
	
	    } catch (IOException e) {
	    	e.printStackTrace();
	    } finally {
	
	        // Closing flushes the object stream and closes the file; if opening failed, ostream is
	        // null and nothing is closed.
	        if (ostream != null) {
	            try {
	                ostream.close();
	            } catch (IOException ie) {};
	        }
	    }
	}

}
