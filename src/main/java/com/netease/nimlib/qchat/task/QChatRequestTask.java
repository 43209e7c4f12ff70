/*
 * Bundles a queued RequestTask with an id and a RequestOption. The dispatcher reads only the task;
 * id and option appear only in toString.
 */
package com.netease.nimlib.qchat.task;

import com.netease.nimlib.biz.option.RequestOption;
import com.netease.nimlib.biz.task.RequestTask;

/**
 * A request queued for the QChat server under an id, with its options.
 */
public class QChatRequestTask {
    private final String id;

    private final RequestTask task;

    private final RequestOption option;

    public QChatRequestTask(String id, RequestTask task, RequestOption option) {
        this.id = id;
        this.task = task;
        this.option = option;
    }

    /**
     * QChatCore's dispatcher expects a QChatSendMessageRequest here.
     */
    public RequestTask getTask() {
        return task;
    }

    @Override
    public String toString() {
        return "QChatRequestTask{" + id + ", " + task + ", " + option + "}";
    }
}
