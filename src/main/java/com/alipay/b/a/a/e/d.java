/*
 * Appends single-line log records to a file whose directory, name and line prefix live in static
 * fields set by the three-argument a. The two public logging methods wrap their text in a list and
 * pass it to the private writer. Every method synchronizes on the class, so records from different
 * threads do not interleave.
 */
package com.alipay.b.a.a.e;

import com.alipay.b.a.a.a.a_2;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public final class d {
	private static String logDir = "";
	private static String fileName = "";      
	private static String logPrefix = "";
	public static synchronized void a(String e) {
		List<String> list = new ArrayList<String>();
		list.add(e);
		d.a(list);
	}

	public synchronized static void a(String logDir, String fileName, String logPrefix) {
		d.logDir = logDir;
		d.fileName = fileName;  
		d.logPrefix = logPrefix;  
	}

	public static synchronized void a(Throwable e) { 
		List<String> list = new ArrayList<String>();
		String text = "";
		// A null throwable is still logged, as an empty item.
		if (e != null) {
	        StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter(sw);
	        e.printStackTrace(pw);	
	        text =  sw.toString();
		}
		list.add(text);
		d.a(list);
	}

	private static synchronized void a(List<String> log) {
		// Nothing is written until a non-blank file name and prefix are set. Each record is
		// written as "prefix, item" followed by a newline.
		if (a_2.a(fileName) || a_2.a(logPrefix)) {
			return;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(logPrefix);
		for (String item : log) {
			buffer.append(", " + item);
		}
		buffer.append("\n");
		try {
			File dir = new File(logDir);
			if (!dir.exists()){
				dir.mkdirs();
			}                            
			File file = new File(logDir, fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			long fileSize = file.length();
			FileWriter writer = null; 
			// The file's size in bytes plus the record's length in chars is compared to 51200. For
			// example, 51000 + 300 exceeds it, so the file is overwritten instead of appended.
			if (fileSize + buffer.length() > 50 * 1024) {
				writer = new FileWriter(file);  
			} else {
				writer = new FileWriter(file, true);
			}
			writer.write(buffer.toString());
			writer.flush();
			writer.close();  
		} catch (Exception e) {
			// I/O errors are dropped, so a failed write loses the record without any notice.
			return;
		}
	}
}
