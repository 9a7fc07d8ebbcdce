/*
 * Static helpers with no shared state: a reflective Environment lookup that returns a File,
 * stack-trace capture, a map lookup with a default, blank and null-safe string checks, a
 * reflective system-property read, a SHA-1 hex digest, and two gzip-plus-Base64 encoders. The
 * blank test a(String) is the common guard, reused by b, d and f. Every method that can throw
 * catches the exception and returns a fallback value instead.
 */
package com.alipay.b.a.a.a;

import android.os.Environment;
import android.util.Base64;

import com.alipay.b.a.a.a.a.a;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * 工具类
 */
public final class a_2 {
    /**
     * The method name comes from a.a. It is looked up as a no-argument static method on
     * Environment, invoked reflectively, and the result is cast to File. Any lookup, invocation or
     * cast failure returns null.
     */
    public static File a() {
        try {
            String str = new String(a.a(""));
            return (File) Environment.class.getMethod(str).invoke(
                null);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * 
     * @param th 异常对象
     * @return 返回异常信息
     */
    public static String a(Throwable th) {
        // The trace, including causes, is printed into an in-memory writer so the caller gets it
        // as one string. th must be non-null.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        th.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * A null map, a missing key and a key mapped to null all return defaultValue, so the caller
     * cannot tell these cases apart.
     */
    public static String a(Map<String, String> params, String name,
                                     String defaultValue) {
        if (params == null) {
            return defaultValue;
        }

        String result = params.get(name);

        if (result == null) {
            return defaultValue;
        } else {
            return result;
        }
    }

    /**
     * Returns true for null, empty or all-whitespace input as judged by Character.isWhitespace.
     * For example, " \t" gives true and " a" gives false.
     */
    public static boolean a(String input) {
        int length = 0;
        if (input == null || (length = input.length()) == 0) {
            return true;
        }

        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(input.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Null-safe equality: two nulls are equal, and null never equals a non-null string.
     */
    public static boolean a(String s1, String s2) {
        if (s1 == null)
            return s2 == null;
        else {
            return s1.equals(s2);
        }
    }

    /**
     * Calls SystemProperties.get(key, default) through reflection. If the class or method cannot
     * be reached, or the call throws, defaultValue is returned.
     */
    public static String b(String key, String defaultValue) {
        try {
            return (String) Class.forName("android.os.SystemProperties")
                .getMethod("get", String.class, String.class)
                .invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * True only when the input has at least one non-whitespace character.
     */
    public static boolean b(String input) {
        return !a(input);
    }

    public static String c(String input) {
        return (input == null ? "" : input);
    }

    /**
     * Blank input returns null before any hashing is done.
     */
    public static String d(String input) {
        if (a(input)) {
            return null;
        }

        try {
            MessageDigest digester = MessageDigest.getInstance("SHA-1");
            // UTF-8 is fixed so the digest does not depend on the device's default charset.
            byte[] data = input.getBytes("UTF-8");
            digester.update(data);
            byte[] sha1BinHash = digester.digest();
            StringBuilder hexBuilder = new StringBuilder();

            for (int i = 0; i < sha1BinHash.length; i++) {
                hexBuilder.append(String.format("", sha1BinHash[i]));
            }

            return hexBuilder.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 压缩字符串
     */
    public static String e(String text) {
        try {
        	//分配自己的byte数组
            byte[] intBuffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(text.length()).array();
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream(text.length());
            GZIPOutputStream gzip = new GZIPOutputStream(arrayOutputStream);
            gzip.write(text.getBytes("UTF-8"));
            // Closing the gzip stream writes its trailer, so this must happen before the buffer is
            // copied out.
            gzip.close();
            arrayOutputStream.close();

            // The output is 4 header bytes followed by the compressed bytes, which is why the
            // second copy starts at offset 4.
            byte[] binaryData = new byte[4 + arrayOutputStream.toByteArray().length];

            System.arraycopy(intBuffer, 0, binaryData, 0, 4);
            System.arraycopy(arrayOutputStream.toByteArray(), 0, binaryData, 4, arrayOutputStream.toByteArray().length);

            // URL_SAFE without NO_WRAP uses '-' and '_' and still inserts line breaks. A null text
            // throws and ends in the empty-string return.
            return Base64.encodeToString(binaryData, Base64.URL_SAFE);
        } catch (Exception exception) {
            return "";
        }
    }
    
	public static String f(String src) {
		// Blank input returns "" without compressing. Unlike e, no length header is added.
		if(a(src)){
			return "";
		}
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(src.getBytes("utf-8"));
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(output);
			int BUFFER_SIZE = 1024;
			byte[] buffer = new byte[BUFFER_SIZE];
			int count = 0;
			// The UTF-8 bytes are fed to gzip in chunks of up to 1024 bytes until read returns -1.
			while ((count = is.read(buffer, 0, BUFFER_SIZE)) != -1) {
				gzip.write(buffer, 0, count);
			}
			gzip.flush();
			gzip.close();
			// The bytes are read only after gzip.close() so the gzip trailer is included.
			byte[] gzipdata = output.toByteArray();
			output.flush();
			output.close();
			is.close();
			// NO_WRAP gives a single line in the standard Base64 alphabet.
			return new String(Base64.encode(gzipdata,
					Base64.NO_WRAP));
		} catch (Exception e) {
			return "";
		}

	}
}
