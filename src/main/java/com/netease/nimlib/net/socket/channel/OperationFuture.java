/*
 * Tracks only whether an operation has finished. done is volatile, so isDone on another thread
 * sees a setSuccess or setFailure made on the loop.
 */
package com.netease.nimlib.net.socket.channel;

/**
 * The outcome of an operation on a channel: done once it succeeded or failed.
 */
public class OperationFuture {
    private volatile boolean done;

    public OperationFuture(NetChannel channel) {
    }

    public boolean isDone() {
        return done;
    }

    public void setSuccess(Object result) {
        done = true;
    }

    public void setFailure(Throwable cause) {
        done = true;
    }
}
