/*
 * A static executor created when the class is first used; a slow task holds back every task queued
 * after it.
 */
package com.altelor.send;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the uploads, so queued files are sent in order.
 */
public class ThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
