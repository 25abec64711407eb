/*
 * Runs Task objects on a fixed pool of daemon worker threads and posts each outcome to the main
 * thread. doInBackground runs on a worker, and then either onSuccess with its result or onFail
 * with what it threw is posted through Deliver. The pool is static and shared by all callers, so
 * long tasks can delay later ones once every thread is busy.
 */
package com.jalrelia.adsdk.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on a worker pool and hands their results to the main thread.
 */
public final class ThreadUtils {
    /**
     * At least 4 threads, else twice the processor count: 2 cores give 4 and 8 cores give 16.
     */
    private static final int POOL_SIZE = Math.max(4, Runtime.getRuntime().availableProcessors() * 2);
    private static final ExecutorService CPU_POOL = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "jalrelia-cpu-" + count.incrementAndGet());
            // Daemon threads do not keep the process alive once other threads end.
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadUtils() {
    }

    public static void executeByCpu(Task task) {
        CPU_POOL.execute(task);
    }

    /**
     * doInBackground runs on a worker; then onSuccess or onFail runs on the main thread.
     */
    public abstract static class Task<T> implements Runnable {

        @Nullable
        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(@Nullable T result);

        /**
         * By default only logs the failure, so override it to react to errors.
         */
        public void onFail(Throwable t) {
            L.loge(String.valueOf(t));
        }

        public void onCancel() {
        }

        /**
         * Final so that subclasses cannot bypass the thread hand-off. Only doInBackground runs
         * inside this try: onSuccess and onFail run later on the main thread, so an exception
         * thrown there is not caught here.
         */
        @Override
        public final void run() {
            try {
                final T result = doInBackground();
                Deliver.post(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess(result);
                    }
                });
            } catch (final Throwable t) {
                Deliver.post(new Runnable() {
                    @Override
                    public void run() {
                        onFail(t);
                    }
                });
            }
        }
    }

    /**
     * Posts to the main thread.
     */
    public static final class Deliver {
        private Deliver() {
        }

        /**
         * Creates a Handler on the main Looper for each post, so runnables reach the main thread
         * in the order they were posted from one thread.
         */
        public static void post(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
