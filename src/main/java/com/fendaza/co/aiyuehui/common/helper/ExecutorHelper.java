package com.fendaza.co.aiyuehui.common.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one thread pool shared by all background tasks. It is a cached pool, because the services
 * submit endless polling loops that would starve a small fixed pool.
 */
public class ExecutorHelper {

    private static ExecutorService sExecutorService;

    public static synchronized ExecutorService getExecutorService() {
        if (sExecutorService == null) {
            sExecutorService = Executors.newCachedThreadPool();
        }
        return sExecutorService;
    }
}
