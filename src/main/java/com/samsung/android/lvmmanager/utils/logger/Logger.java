package com.samsung.android.lvmmanager.utils.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the log items of each request under its log id; an item of a class replaces the earlier
 * item of that class.
 */
public class Logger {
    private static final Logger INSTANCE = new Logger();

    private final Map<String, Log> mLogs = new ConcurrentHashMap<>();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void put(@Nullable String logId, @NonNull LogItemTemplate item) {
        if (logId == null) {
            return;
        }
        mLogs.computeIfAbsent(logId, id -> new Log()).put(item);
    }

    @Nullable
    public Log getLog(@Nullable String logId) {
        return logId == null ? null : mLogs.get(logId);
    }


    /** The items of one request, by class name. */
    public static class Log {
        private final Map<String, LogItemTemplate> mItems = new LinkedHashMap<>();

        synchronized void put(@NonNull LogItemTemplate item) {
            mItems.put(item.getClass().getSimpleName(), item);
        }

        @Nullable
        public synchronized LogItemTemplate getLogItem(@NonNull String name) {
            return mItems.get(name);
        }
    }
}
