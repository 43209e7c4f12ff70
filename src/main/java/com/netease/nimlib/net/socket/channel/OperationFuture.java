package com.netease.nimlib.net.socket.channel;

/**
 * The outcome of an operation on a channel: done once it succeeded or failed.
 */
public class OperationFuture {
    private final NetChannel channel;

    private volatile boolean done;

    private volatile Throwable cause;

    public OperationFuture(NetChannel channel) {
        this.channel = channel;
    }

    public boolean isDone() {
        return done;
    }

    public void setSuccess(Object result) {
        done = true;
    }

    public void setFailure(Throwable cause) {
        this.cause = cause;
        done = true;
    }
}
