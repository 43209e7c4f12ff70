/*
 * Stores each message by uuid, so an update with the same uuid replaces the earlier entry.
 * ConcurrentHashMap rejects a null uuid with NullPointerException.
 */
package com.netease.nimlib.qchat.cache;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The messages sent in this process, by uuid, as last updated.
 */
public final class QChatMessageCache {
    private static final Map<String, QChatMessage> MESSAGES = new ConcurrentHashMap<>();

    private QChatMessageCache() {
    }

    public static void updateMessage(QChatMessage message) {
        MESSAGES.put(message.getUuid(), message);
    }
}
