/*
 * Base for requests that carry an optional Transaction. It stays null until set, and QChatCore's
 * dispatcher then skips the reply.
 */
package com.netease.nimlib.biz.task;

import com.netease.nimlib.invocation.Transaction;

/**
 * A request to a server, and the transaction its answer replies through.
 */
public abstract class RequestTask {
    private Transaction transaction;

    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }
}
