package com.sdk.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton key/value store in which a caller can block until another thread puts a value under a
 * key.
 */
public class ResultCache {
	private static ResultCache instance;
	private static int DEFAULT_TIMEOUT_MS = 50*1000; // 默认50秒
	private static byte[] LOCK = new byte[0];

	// An entry stays until get returns it or remove drops it.
	private Map<String, Object> cache = Collections.synchronizedMap(new HashMap<String, Object>());
	
	// 等待返回的值
	private Map<String, Object> pendingKeys = Collections.synchronizedMap(new HashMap<String, Object>());
	
	private ResultCache() {
	}
	
	public static synchronized ResultCache getInstance() {
		if(instance==null) {
			instance = new ResultCache();
		}
		return instance;
	}

	public Object get(String key) throws Exception {
		return getWithTimeout(key, 0);
	}
	
	/**
	 * 根据key获取返回值对象
	 * 
	 * @param key
	 *            键值.
	 * @param timeoutMs
	 *            超时(ms)
	 * @return
	 */
	public Object getWithTimeout(String key, int timeoutMs) throws Exception {
		
		try {
			// A timeout of 0 selects the 50-second default.
			if (timeoutMs == 0) {
				timeoutMs = DEFAULT_TIMEOUT_MS;
			}
			
			long now = System.currentTimeMillis();
			long deadline = now + timeoutMs;
			
			// 放入待返回列表
			pendingKeys.put(key, "");
			
			// 每次wait的时间
			long singleWaitTime = Math.max(1, timeoutMs/5);
			
			// Waits in slices of a fifth of the timeout, at least 1 ms, e.g. 50000 ms gives
			// 10000 ms waits; put wakes the waiters at once.
			while(now < deadline) {
				synchronized (LOCK) {
					try {
						if(cache.containsKey(key)) {
							return cache.get(key);
						}
						
						LOCK.wait(singleWaitTime);
						

						now = System.currentTimeMillis();
					} catch (InterruptedException e) {
						throw new Exception("内部处理异常."+e);
					}
				}
			}
			
			throw new Exception("获取值fail");
		}finally {
			// The key is removed whether the value was returned or the wait timed out.
			cache.remove(key);
			pendingKeys.remove(key);
		}
	}
	
	public Object peek(String key) {
		// Unlike getWithTimeout, this leaves the entry in place and returns null at once if it is
		// absent.
		return cache.containsKey(key) ? cache.get(key) : null;
	}
	
	/**
	 * 压数据
	 */
	public void put(String key, Object value) {
		synchronized (LOCK) {
			cache.put(key, value);
			LOCK.notifyAll();
		}
	}
	
	/**
	 * 移除数据
	 */
	public void remove(String key) {
		cache.remove(key);
	}
}
