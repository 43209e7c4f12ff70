// Stand-in for the file storage server that attachments are uploaded to (a server that can't be
// had): stores the bytes it is given and answers a URL for them; it refuses an empty file.
package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FileStorageServer {
    private static final FileStorageServer INSTANCE = new FileStorageServer();

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private final AtomicLong nextId = new AtomicLong(1);

    public static FileStorageServer getInstance() {
        return INSTANCE;
    }

    /**
     * The URL of the stored bytes, or null when refused.
     */
    public String store(byte[] bytes, String extension) {
        if (bytes.length == 0) {
            return null;
        }
        String url = "https://files.localhost/" + nextId.getAndIncrement() + "." + extension;
        files.put(url, bytes);
        return url;
    }

    public byte[] get(String url) {
        return files.get(url);
    }
}
