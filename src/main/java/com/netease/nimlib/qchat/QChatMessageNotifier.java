/*
 * Keeps a process-wide list of observers and calls each of them in turn. Progress is stored in
 * TransferTaskManager before the observers hear of it.
 */
package com.netease.nimlib.qchat;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.session.TransferTaskManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the observers a caller registered of attachment progress and message status, on the
 * thread that reports it.
 */
public final class QChatMessageNotifier {
    /**
     * Both methods do nothing by default, so an observer overrides only what it needs.
     */
    public interface Observer {
        default void onAttachmentProgress(String uuid, long transferred, long total) {
        }

        default void onMessageStatus(QChatMessage message) {
        }
    }

    /**
     * Copy-on-write, so registering or unregistering during a notification takes effect from the
     * next one.
     */
    private static final List<Observer> OBSERVERS = new CopyOnWriteArrayList<>();

    private QChatMessageNotifier() {
    }

    public static void register(Observer observer) {
        // Duplicates are kept: an observer registered twice is called twice, and each unregister
        // call removes one entry.
        OBSERVERS.add(observer);
    }

    public static void unregister(Observer observer) {
        OBSERVERS.remove(observer);
    }

    public static void notifyAttachmentProgress(String uuid, long transferred, long total) {
        TransferTaskManager.getInstance().updateProgress(uuid, transferred, total);
        OBSERVERS.forEach(observer -> observer.onAttachmentProgress(uuid, transferred, total));
    }

    public static void notifyMessageStatus(QChatMessage message) {
        OBSERVERS.forEach(observer -> observer.onMessageStatus(message));
    }
}
