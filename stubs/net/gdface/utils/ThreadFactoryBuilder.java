// Stand-in for the maker's net.gdface.utils.ThreadFactoryBuilder (not published here): hands on to Guava's.
package net.gdface.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import com.google.common.util.concurrent.MoreExecutors;

public class ThreadFactoryBuilder {
    private final com.google.common.util.concurrent.ThreadFactoryBuilder builder =
            new com.google.common.util.concurrent.ThreadFactoryBuilder();

    public ThreadFactoryBuilder setNameFormat(String nameFormat) {
        builder.setNameFormat(nameFormat);
        return this;
    }
    public ThreadFactoryBuilder setDaemon(boolean daemon) {
        builder.setDaemon(daemon);
        return this;
    }
    public ThreadFactory build() {
        return builder.build();
    }
    /** On exit, shuts {@code service} down and waits at most the given time for its tasks. */
    public static void addDelayedShutdownHook(ExecutorService service, long terminationTimeout, TimeUnit timeUnit) {
        MoreExecutors.addDelayedShutdownHook(service, terminationTimeout, timeUnit);
    }
}
