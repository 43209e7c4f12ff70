/*
 * UploadManager calls onProgress after each chunk is read, then one of onSuccess, onFail or
 * onCancel, all on its loop thread.
 */
package com.netease.nimlib.net.transfer.upload;

/**
 * Told of an upload's progress and its end; {@code tag} is what the caller handed to the upload.
 */
public interface UploadCallback<T> {
    void onProgress(T tag, long transferred, long total);

    void onSuccess(T tag, String url);

    void onFail(T tag, int code, String desc);

    void onCancel(T tag);
}
