/*
 * Runs QChat sends one at a time on a single EventLoop. dispatch queues the task and returns. The
 * loop then sends the message to QChatServer, records the outcome on the message, caches it, tells
 * observers, and finally replies through the transaction.
 */
package com.netease.nimlib.qchat;

import com.netease.nimlib.net.socket.EventLoop;
import com.netease.nimlib.qchat.cache.QChatMessageCache;
import com.netease.nimlib.qchat.protocol.request.QChatSendMessageRequest;
import com.netease.nimlib.qchat.task.QChatRequestTask;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;


import server.QChatServer;

public final class QChatCore {
    private static final Dispatcher DISPATCHER = new Dispatcher();

    private QChatCore() {
    }

    public static Dispatcher getDispatcher() {
        return DISPATCHER;
    }

    /**
     * Sends queued requests to the QChat server in order, off the caller's thread, and replies each
     * answer through the request's transaction.
     */
    public static class Dispatcher {
        private final EventLoop executor = new EventLoop();

        public void dispatch(QChatRequestTask task) {
            // Only QChatSendMessageRequest tasks are handled; any other type throws
            // ClassCastException on the loop thread.
            executor.execute(() -> send((QChatSendMessageRequest) task.getTask()));
        }

        private static void send(QChatSendMessageRequest request) {
            QChatMessage message = request.getMessage();
            // Only a FileAttachment supplies a url. Any other attachment, or none, sends null.
            String url = message.getAttachment() instanceof FileAttachment
                    ? ((FileAttachment) message.getAttachment()).getUrl() : null;
            int code = QChatServer.getInstance().sendMessage(message.getQChatServerId(),
                    message.getQChatChannelId(), message.getUuid(), message.getContent(), url);
            message.setServerStatus(code);
            // Any code other than CODE_SUCCESS marks the message fail. The raw code stays in
            // serverStatus.
            message.setStatus(code == QChatServer.CODE_SUCCESS ? MsgStatusEnum.success : MsgStatusEnum.fail);
            QChatMessageCache.updateMessage(message);
            // Observers run before the transaction replies, so they see the final status first.
            QChatMessageNotifier.notifyMessageStatus(message);
            if (request.getTransaction() != null) {
                request.getTransaction().setResultCode(code).reply();
            }
        }
    }
}
