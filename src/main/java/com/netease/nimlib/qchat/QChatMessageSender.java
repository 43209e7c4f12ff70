/*
 * Sends QChat messages, first uploading a file attachment that has no URL yet. Both sendMessage
 * overloads mark the message as sending and call sendFileAttachment. When it returns false,
 * dispatchMessage wraps the message in a send request bound to the caller's Transaction and queues
 * it on the QChat dispatcher. Otherwise the attachment gets an extension and an MD5-named cached
 * copy if either is missing, and is uploaded. On upload success the URL is stored and the message
 * is dispatched through resend. On failure or cancel the message is marked failed, the cache and
 * notifier are updated, and the transaction gets an error code. Upload tasks are kept in
 * TransferTaskManager under the message UUID until a terminal callback removes them.
 */
package com.netease.nimlib.qchat;

import android.text.TextUtils;

import com.netease.nimlib.NimGlobal;
import com.netease.nimlib.biz.option.RequestOption;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.log.core.impl.NimLog;
import com.netease.nimlib.net.transfer.file.FileCopyUtils;
import com.netease.nimlib.net.transfer.upload.UploadCallback;
import com.netease.nimlib.net.transfer.upload.UploadManager;
import com.netease.nimlib.qchat.cache.QChatMessageCache;
import com.netease.nimlib.qchat.protocol.request.QChatSendMessageRequest;
import com.netease.nimlib.qchat.task.QChatRequestTask;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.param.QChatSendMessageParam;
import com.netease.nimlib.sdk.util.UriUtils;
import com.netease.nimlib.session.TransferTaskManager;
import com.netease.nimlib.util.FileUtils;
import com.netease.nimlib.util.MD5Utils;
import com.netease.nimlib.util.storage.StorageType;
import com.netease.nimlib.util.storage.StorageUtil;

import java.io.File;

public class QChatMessageSender {

    /**
     * Converts the parameter into a new message first, so the status and attachment handling act
     * on that object.
     */
    public static void sendMessage(QChatSendMessageParam param, Transaction callback) {
        QChatMessage message = param.toQChatMessage();
        message.setStatus(MsgStatusEnum.sending);
        if (!sendFileAttachment(message, callback)) {
            dispatchMessage(message, callback);
        }
    }

    /**
     * Skips the status and attachment handling and sends the message as it is; the upload success
     * callback uses it once the URL is set.
     */
    public static void resend(QChatMessage message, Transaction callback) {
        dispatchMessage(message, callback);
    }

    private static void dispatchMessage(QChatMessage message, Transaction callback) {
        RequestTask task = new QChatSendMessageRequest(message);
        task.setTransaction(callback);
        enqueue(task);
    }

    /**
     * Returns true when an upload was started, in which case dispatch happens later from the
     * upload callback. Returns false for non-file attachments (including null, since instanceof
     * fails) and for attachments that already have a URL, so the caller dispatches at once.
     */
    private static boolean sendFileAttachment(final QChatMessage message, final Transaction callback) {
        MsgAttachment msgAttachment = message.getAttachment();

        if (!(msgAttachment instanceof FileAttachment)) {
            return false;
        }

        FileAttachment attachment = (FileAttachment) msgAttachment;

        // 已有 URL 的附件无需上传
        if (!TextUtils.isEmpty(attachment.getUrl())) {
            return false;
        }

        // Set before the MD5 and copy work below, which may read the whole file.
        message.setAttachStatus(AttachStatusEnum.transferring);

        // Runs before prepareAttachment so the cached filename can use the result. Attachments
        // other than image or video get an empty string here, and prepareAttachment then derives
        // the extension from the URI or path.
        if (TextUtils.isEmpty(attachment.getExtension())) {
            attachment.setExtension(guessExtension(attachment));
        }

        // An attachment that already has an MD5 keeps its current path and is uploaded without
        // hashing or copying.
        if (TextUtils.isEmpty(attachment.getMd5())) {
            prepareAttachment(message);
        }

        uploadAttachment(message, callback);

        return true;
    }

    private static void uploadAttachment(final QChatMessage message, final Transaction callback) {

        final FileAttachment attachment = (FileAttachment) message.getAttachment();
        final String uuid = message.getUuid();

        // The callbacks run after this method returns. They capture message, uuid and attachment,
        // and on success the message is re-dispatched with the same transaction.
        UploadManager.UploadTask transfer = UploadManager.getInstance().upload(attachment, callback, new UploadCallback<Transaction>() {
            // Records whether a progress event already reached transferred == total. For events
            // 50/100 then success, onSuccess adds a size/size event; for events 50/100 and
            // 100/100, it adds none.
            private boolean finished = false;

            @Override
            public void onProgress(Transaction transaction, long transferred, long total) {
                if (transferred == total) {
                    finished = true;
                }
                QChatMessageNotifier.notifyAttachmentProgress(uuid, transferred, total);
            }

            @Override
            public void onSuccess(Transaction transaction, String url) {
                if (!finished) {
                    QChatMessageNotifier.notifyAttachmentProgress(uuid, attachment.getSize(), attachment.getSize());
                }

                // Every terminal callback clears both task and progress entries, so the UUID no
                // longer counts as an active transfer.
                TransferTaskManager.getInstance().removeTask(uuid);
                TransferTaskManager.getInstance().removeProgress(uuid);

                // With the URL stored, a later sendMessage of this message skips the upload,
                // because sendFileAttachment returns false for attachments that have a URL.
                attachment.setUrl(url);
                message.setAttachment(attachment);
                message.setAttachStatus(AttachStatusEnum.transferred);

                resend(message, callback);
            }

            /**
             * 上传操作失败
             *
             * @param code
             * @param desc
             */
            @Override
            public void onFail(Transaction transaction, int code, String desc) {
                TransferTaskManager.getInstance().removeTask(uuid);
                TransferTaskManager.getInstance().removeProgress(uuid);

                // The failed states, including server status -1, are pushed to listeners and
                // written to the cache before the transaction is answered with result code 7.
                message.setStatus(MsgStatusEnum.fail);
                message.setServerStatus(-1);
                message.setAttachStatus(AttachStatusEnum.fail);
                QChatMessageNotifier.notifyMessageStatus(message);

                QChatMessageCache.updateMessage(message);

                // When transaction is null the reply is skipped, but the status updates above
                // still happen.
                if (transaction != null) {
                    transaction.setResultCode(7).reply();
                }
            }

            @Override
            public void onCancel(Transaction transaction) {
                TransferTaskManager.getInstance().removeTask(uuid);
                TransferTaskManager.getInstance().removeProgress(uuid);

                message.setStatus(MsgStatusEnum.fail);
                message.setServerStatus(-1);
                // Same path as onFail, except that the attach status is cancel and the reply code
                // is 400.
                message.setAttachStatus(AttachStatusEnum.cancel);
                QChatMessageNotifier.notifyMessageStatus(message);

                QChatMessageCache.updateMessage(message);

                if (transaction != null) {
                    transaction.setResultCode(400).reply();
                }
            }
        });

        // Registered after upload() returns; the success, fail and cancel callbacks remove it.
        TransferTaskManager.getInstance().addTask(uuid, transfer);
    }

    /**
     * Same flow as the parameter overload, but for an already built message such as one that
     * failed earlier. An attachment that already has a URL is not uploaded again.
     */
    public static void sendMessage(QChatMessage message, Transaction callback) {
        message.setStatus(MsgStatusEnum.sending);

        if (sendFileAttachment(message, callback)) {
            return;
        }

        dispatchMessage(message, callback);
    }

    /**
     * 进入发送队列
     */
    private static void enqueue(RequestTask task) {
        // Every request goes to the dispatcher under the same fixed id with default options.
        QChatCore.getDispatcher().dispatch(new QChatRequestTask("Default_QChat_Id", task, RequestOption.DEFAULT));
    }

    /**
     * 多媒体消息发送时，需要预处理，1.计算md5 2. 根据md5 重新命名文件
     */
    public static void prepareAttachment(QChatMessage message) {
        // Precondition: the attachment is a FileAttachment or null. Null passes the cast and is
        // handled by the check below.
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        if (attachment == null) {
            NimLog.d("QChatMessageSender", "calculateMd5 FileAttachment == null");
            return;
        }

        // The URI takes priority over the path for both hashing and the extension. When neither is
        // set, md5 stays null and the extension may stay empty.
        String md5 = null;
        String extension = attachment.getExtension();
        if (attachment.getUri() != null) {
            md5 = MD5Utils.getUriMD5(NimGlobal.getContext(), attachment.getUri());
            if (TextUtils.isEmpty(extension)) {
                extension = UriUtils.getFileExtensionFromUri(NimGlobal.getContext(), attachment.getUri());
            }
        } else if (!TextUtils.isEmpty(attachment.getPath())) {
            md5 = MD5Utils.getFileMD5(attachment.getPath());
            if (TextUtils.isEmpty(extension)) {
                extension = FileUtils.getExtension(attachment.getPath());
            }
        }
        attachment.setMd5(md5);
        // Picks the cache directory by attachment subclass; a plain FileAttachment, or any other
        // subclass, falls back to TYPE_FILE.
        StorageType fileType = StorageType.TYPE_FILE;
        if (attachment instanceof AudioAttachment) {
            fileType = StorageType.TYPE_AUDIO;
        } else if (attachment instanceof ImageAttachment) {
            fileType = StorageType.TYPE_IMAGE;
        } else if (attachment instanceof VideoAttachment) {
            fileType = StorageType.TYPE_VIDEO;
        }

        // Files are named by content hash, so identical content maps to one cached file. For an
        // image with hash h and extension jpg the name is getWritePath(h, TYPE_IMAGE) + ".jpg"; an
        // empty extension leaves a trailing dot.
        String filename = StorageUtil.getWritePath(md5, fileType) + "." + extension;
        // When the cached file already exists, the copy and the size update are skipped, and the
        // attachment keeps its previous size.
        if (!FileCopyUtils.exists(filename)) {
            // 还需要把文件移入可缓存的目录
            if (attachment.getUri() != null) {
                FileCopyUtils.copyFromUri(NimGlobal.getContext(), attachment.getUri(), filename);
            } else if (!TextUtils.isEmpty(attachment.getPath())) {
                FileCopyUtils.copyFile(attachment.getPath(), filename);
            }
            // Size is read from the copy, so it reflects the bytes actually written.
            attachment.setSize(new File(filename).length());
        }

        // The path switches to the cached file even when that file already existed, so the upload
        // reads from there; the URI field is left unchanged.
        attachment.setPath(filename);
    }

    /**
     * 如果后缀名为空，根据类型尝试调整后缀名
     */
    public static String guessExtension(FileAttachment attach) {
       // Only image and video get defaults. The empty string returned for other types lets
       // prepareAttachment derive the extension from the URI or path.
       if (attach instanceof ImageAttachment) {
            return "jpg";
        } else if (attach instanceof VideoAttachment) {
            return "mp4";
        }

        return "";
    }
}
