/*
 * Wraps a single-thread executor and remembers its thread, so callers can test whether they are
 * running on it.
 */
package com.netease.nimlib.net.socket;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks in order on its own thread.
 */
public class EventLoop {
    private volatile Thread thread;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        // The factory records each thread it creates. Volatile lets other threads see the new
        // value. Before the first task the field is null, so inEventLoop returns false.
        thread = new Thread(runnable, "EventLoop");
        thread.setDaemon(true);
        return thread;
    });

    public boolean inEventLoop() {
        return Thread.currentThread() == thread;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
