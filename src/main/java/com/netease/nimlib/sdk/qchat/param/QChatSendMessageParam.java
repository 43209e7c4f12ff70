/*
 * Collects a server id, a channel id, an optional body and an optional attachment, then turns them
 * into a QChatMessage in draft status.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.util.UUID;

/**
 * What to send to a QChat channel: a text, an attachment, or both.
 */
public class QChatSendMessageParam {
    private final long serverId;

    private final long channelId;

    private String body;

    private MsgAttachment attachment;

    public QChatSendMessageParam(long serverId, long channelId) {
        this.serverId = serverId;
        this.channelId = channelId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    /**
     * A new message with its own uuid.
     */
    public QChatMessage toQChatMessage() {
        // Each call draws a fresh random UUID, so two calls give messages with different uuids
        // that share one attachment object. An unset body stays null.
        return new QChatMessage(UUID.randomUUID().toString(), serverId, channelId, body, attachment);
    }
}
