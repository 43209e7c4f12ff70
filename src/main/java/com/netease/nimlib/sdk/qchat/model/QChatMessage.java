/*
 * Holds one message. Its uuid, server id, channel id and content are fixed at construction. Its
 * attachment, send status, server code and attachment status can change. QChatCore's dispatcher
 * writes serverStatus and status once the server answers.
 */
package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

/**
 * A message in a QChat channel, with its send and attachment states.
 */
public class QChatMessage {
    /**
     * The key under which QChatMessageCache and TransferTaskManager store this message.
     */
    private final String uuid;

    private final long qChatServerId;

    private final long qChatChannelId;

    private final String content;

    private MsgAttachment attachment;

    /**
     * Starts at draft. The dispatcher sets success only when the server's code equals
     * QChatServer.CODE_SUCCESS, and fail otherwise.
     */
    private MsgStatusEnum status = MsgStatusEnum.draft;

    /**
     * Holds 0 until setServerStatus is called.
     */
    private int serverStatus;

    /**
     * Stays def until setAttachStatus is called.
     */
    private AttachStatusEnum attachStatus = AttachStatusEnum.def;

    public QChatMessage(String uuid, long qChatServerId, long qChatChannelId, String content, MsgAttachment attachment) {
        this.uuid = uuid;
        this.qChatServerId = qChatServerId;
        this.qChatChannelId = qChatChannelId;
        this.content = content;
        this.attachment = attachment;
    }

    public String getUuid() {
        return uuid;
    }

    public long getQChatServerId() {
        return qChatServerId;
    }

    public long getQChatChannelId() {
        return qChatChannelId;
    }

    public String getContent() {
        return content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    public MsgStatusEnum getStatus() {
        return status;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    /**
     * The server's answer to the send, or -1 when the message never reached it.
     */
    public int getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(int serverStatus) {
        this.serverStatus = serverStatus;
    }

    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }
}
