/*
 * Lets pipeline code run a task on an EventLoop from any thread.
 */
package com.netease.nimlib.net.socket.util;

import com.netease.nimlib.net.socket.EventLoop;

public final class EventLoopUtil {
    private EventLoopUtil() {
    }

    /**
     * Runs the task at once when already on the loop's thread, else posts it to the loop.
     */
    public static void execute(EventLoop eventLoop, Runnable task) {
        if (eventLoop.inEventLoop()) {
            // Running inline puts this task ahead of any tasks already queued on the loop.
            task.run();
        } else {
            eventLoop.execute(task);
        }
    }
}
