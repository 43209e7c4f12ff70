/*
 * Delivers a request's result code to one IntConsumer callback at most once, however many threads
 * call reply.
 */
package com.netease.nimlib.invocation;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.IntConsumer;

/**
 * A caller's pending request: its result code reaches the caller's callback once.
 */
public class Transaction {
    private final IntConsumer callback;

    private final AtomicBoolean replied = new AtomicBoolean();

    private volatile int resultCode;

    public Transaction(IntConsumer callback) {
        this.callback = callback;
    }

    public Transaction setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public void reply() {
        // compareAndSet lets only the first reply through, with the last code set, or 0 if none
        // was set. For example, setResultCode(7).reply() followed by reply() calls back once, with
        // 7.
        if (replied.compareAndSet(false, true)) {
            callback.accept(resultCode);
        }
    }
}
