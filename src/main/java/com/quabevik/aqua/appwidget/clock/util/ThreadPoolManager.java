package com.quabevik.aqua.appwidget.clock.util;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared thread pool for network work (weather fetch, push registration, install report). Up to
 * NETWORK_POOL_SIZE tasks run at once; further tasks wait in the queue. Idle threads end after
 * KEEP_ALIVE_SECONDS, so the pool holds no thread while there is nothing to do.
 */
public class ThreadPoolManager {
	private static final int NETWORK_POOL_SIZE = 3;
	private static final long KEEP_ALIVE_SECONDS = 30;

	private static ThreadPoolExecutor networkExecutor;

	public static synchronized Executor getNetworkExecutor() {
		if (networkExecutor == null) {
			networkExecutor = new ThreadPoolExecutor(NETWORK_POOL_SIZE, NETWORK_POOL_SIZE,
					KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
					new NamedThreadFactory("network"));
			networkExecutor.allowCoreThreadTimeOut(true);
		}
		return networkExecutor;
	}

	private static class NamedThreadFactory implements ThreadFactory {
		private final AtomicInteger count = new AtomicInteger(1);
		private final String prefix;

		NamedThreadFactory(String prefix) {
			this.prefix = prefix;
		}

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, prefix + "-" + count.getAndIncrement());
			// Background threads must not keep the process alive on their own.
			thread.setDaemon(true);
			return thread;
		}
	}
}
