/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread shared by
 * all callers.
 */
package com.garmetro.jktt.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * <p>Title: ThreadPools</p>
 * <p>Description: 线程池</p>
 */

public class ThreadPools {
    private static Executor executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable command){
        executor.execute(command);
    }
}
