/*
 * Wraps one process-wide cached thread pool, created on the first getInstance call. Because
 * getInstance is synchronized, concurrent first callers share a single instance, and tasks run on
 * pool threads that are reused or started as needed.
 */
package com.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class TaskExecutor {
	private static TaskExecutor instance;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	private TaskExecutor() {}

	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	/**
	 * 在后台线程执行任务
	 */
	public void execute(Runnable task) {
		executor.execute(task);
	}
}
