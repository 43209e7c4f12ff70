/*
 * One process-wide instance keeps two separate maps keyed by message uuid: the upload tasks, so
 * they can be found again, and the last progress reported for each.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.net.transfer.upload.UploadManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The uploads under way, and their last progress, by message uuid.
 */
public class TransferTaskManager {
    private static final TransferTaskManager INSTANCE = new TransferTaskManager();

    /**
     * A null uuid throws NullPointerException, and adding a second task under the same uuid
     * replaces the first.
     */
    private final Map<String, UploadManager.UploadTask> tasks = new ConcurrentHashMap<>();

    /**
     * Each update stores a new pair, so 8192 and 20000 give [8192, 20000]. Removing a task leaves
     * its progress here until removeProgress is called.
     */
    private final Map<String, long[]> progress = new ConcurrentHashMap<>();

    public static TransferTaskManager getInstance() {
        return INSTANCE;
    }

    public void addTask(String uuid, UploadManager.UploadTask task) {
        tasks.put(uuid, task);
    }

    public UploadManager.UploadTask getTask(String uuid) {
        return tasks.get(uuid);
    }

    public void removeTask(String uuid) {
        tasks.remove(uuid);
    }

    public void updateProgress(String uuid, long transferred, long total) {
        progress.put(uuid, new long[]{transferred, total});
    }

    public void removeProgress(String uuid) {
        progress.remove(uuid);
    }
}
