/*
 * Wraps the message to send as a RequestTask. QChatCore's dispatcher casts queued tasks to this
 * type and reads the message from it.
 */
package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;

public class QChatSendMessageRequest extends RequestTask {
    private final QChatMessage message;

    public QChatSendMessageRequest(QChatMessage message) {
        this.message = message;
    }

    public QChatMessage getMessage() {
        return message;
    }
}
