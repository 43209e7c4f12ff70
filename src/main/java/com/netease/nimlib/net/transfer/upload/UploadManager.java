/*
 * Each upload reads its attachment's whole file into memory on one shared EventLoop, so uploads
 * queue behind each other. The caller gets an UploadTask back at once and can cancel through it.
 * Once the file is read, its bytes and the attachment's extension go to FileStorageServer, and a
 * null url from it is reported as a refusal.
 */
package com.netease.nimlib.net.transfer.upload;

import com.netease.nimlib.net.socket.EventLoop;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import server.FileStorageServer;

/**
 * Uploads attachments to the file storage server, one at a time, off the calling thread.
 */
public class UploadManager {
    /**
     * onFail's code when the file can't be read, and when the server refuses it.
     */
    public static final int CODE_READ_FAILED = 404;

    public static final int CODE_REFUSED = 500;

    private static final int CHUNK_SIZE = 8192;

    private static final UploadManager INSTANCE = new UploadManager();

    /**
     * One loop serves all uploads, so a long upload delays every later one.
     */
    private final EventLoop executor = new EventLoop();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the attachment's file, reporting progress after each chunk, and hands it to the server.
     */
    public <T> UploadTask upload(FileAttachment attachment, T tag, UploadCallback<T> callback) {
        UploadTask task = new UploadTask();
        executor.execute(() -> task.run(attachment, tag, callback));
        return task;
    }

    public static class UploadTask {
        private volatile boolean cancelled;

        /**
         * Stops the upload at its next chunk; it then ends with onCancel.
         */
        public void cancel() {
            cancelled = true;
        }

        private <T> void run(FileAttachment attachment, T tag, UploadCallback<T> callback) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (FileInputStream in = new FileInputStream(attachment.getPath())) {
                // The total is the file channel's size when the file is opened, and progress is
                // measured against it.
                long total = in.getChannel().size();
                byte[] chunk = new byte[CHUNK_SIZE];
                int n;
                // cancelled is checked before each read, so a cancel takes effect at the next
                // chunk. For example, a 20000-byte file reports 8192, 16384, then 20000 of 20000.
                while (!cancelled && (n = in.read(chunk)) != -1) {
                    bytes.write(chunk, 0, n);
                    callback.onProgress(tag, bytes.size(), total);
                }
            } catch (Exception e) {
                callback.onFail(tag, CODE_READ_FAILED, "can't read " + attachment.getPath() + ": " + e);
                return;
            }
            // Also reached when cancel came after the last chunk was read, so onCancel is reported
            // instead of an upload.
            if (cancelled) {
                callback.onCancel(tag);
                return;
            }
            String url = FileStorageServer.getInstance().store(bytes.toByteArray(), attachment.getExtension());
            if (url == null) {
                callback.onFail(tag, CODE_REFUSED, "refused by the file storage server");
            } else {
                callback.onSuccess(tag, url);
            }
        }
    }
}
