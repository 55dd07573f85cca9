package com.quasator.upload;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the uploads one after another on a background thread; a waiting upload can be taken off the queue.
 */
public class UploadExecutor {

	private static UploadExecutor instance;

	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	public static synchronized UploadExecutor getInstance() {
		if (instance == null)
			instance = new UploadExecutor();
		return instance;
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}

	public void remove(Runnable runnable) {
		executor.remove(runnable);
	}
}
