/*
 * A mutable set of file details; every field starts null or 0 until set. UploadManager reads path
 * and extension, and QChatCore's dispatcher sends url with the message.
 */
package com.netease.nimlib.sdk.msg.attachment;

import android.net.Uri;

/**
 * A file sent with a message: its local path or uri, and once uploaded its url.
 */
public class FileAttachment implements MsgAttachment {
    private String path;

    private long size;

    private String md5;

    /**
     * While null, the message is sent without a url.
     */
    private String url;

    private String extension;

    /**
     * UploadManager doesn't read this; it opens the file only through path.
     */
    private Uri uri;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
