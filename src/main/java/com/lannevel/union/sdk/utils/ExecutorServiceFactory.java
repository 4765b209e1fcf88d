/*
 * Shares one fixed-size pool per key across all callers and threads.
 */
package com.lannevel.union.sdk.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One thread pool per key, made on its first request and reused after.
 */
public final class ExecutorServiceFactory {
    private static final Map<String, ExecutorService> POOLS = new ConcurrentHashMap<>();

    private ExecutorServiceFactory() {
    }

    public static ExecutorService getThreadPool(String key, int threads) {
        // threads counts only when the key is new; a later call with another count gets the
        // existing pool unchanged.
        return POOLS.computeIfAbsent(key, k -> Executors.newFixedThreadPool(threads));
    }
}
