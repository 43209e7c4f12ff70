/*
 * Names each kind of stored file and the folder name that StorageUtil creates for it under its nim
 * directory.
 */
package com.netease.nimlib.util.storage;

/**
 * The kinds of file the SDK keeps, each in its own folder.
 */
public enum StorageType {
    TYPE_FILE("file"),
    TYPE_AUDIO("audio"),
    TYPE_IMAGE("image"),
    TYPE_VIDEO("video");

    private final String folder;

    StorageType(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        return folder;
    }
}
