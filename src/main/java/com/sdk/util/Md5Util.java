/*
 * Hashes a string with MD5 and renders the 16 digest bytes as 32 lowercase hex characters, two per
 * byte, high nibble first. Both entry points return an empty string instead of throwing.
 */
package com.sdk.util;

import java.security.MessageDigest;

public class Md5Util {
	private static char[] HEX_DIGITS = {
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
	};
	
	/**
	 * 对指定字符串进行MD5加密，并使用{@link #HEX_DIGITS}进行展示
	 * 如果为空，或加密失败都返回空字符串
	 * @param txt
	 * @return
	 */
	public static String md5(String txt) {
        try{
        	MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset; a null txt throws inside the try and so
            // yields "".
            md.update(txt.getBytes());
            return toHex(md.digest());
        }catch(Exception e) {
        	return "";
        } 
    }  
	
	public static String md5WithCharset(String content, String charset) {
        try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// An unsupported charset name also ends in "".
			md.update(content.getBytes(charset));
			return toHex(md.digest());
		} catch (Exception e) {
			return "";
		}
    }
	
    private static String toHex(byte[] data) throws Exception {  
        StringBuilder r = new StringBuilder(data.length*2);
        for (int i = 0; i < data.length; i++) {  
            // The shift works on the sign-extended int and the mask keeps only the high nibble, so
            // byte -1 gives index 15 both times, "ff".
            r.append(HEX_DIGITS[(data[i] >>> 4) & 0X0F]);  
            r.append(HEX_DIGITS[data[i] & 0X0F]);
        } 
        return r.toString();
    }
}
