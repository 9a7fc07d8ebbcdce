/*
 * Loads key and value pairs from a stream and closes the stream in finally, even when load throws,
 * so callers must not use the stream again.
 */
package com.sdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 配置文件工具
 */
public class PropertiesUtils {
	/**
	 * 从输入流读取配置，读完后关闭流
	 */
	public static Properties load(InputStream inputStream) throws IOException {
		Properties prop = new Properties();
		try {
			prop.load(inputStream);
		} finally {
			inputStream.close();
		}
		return prop;
	}
}
