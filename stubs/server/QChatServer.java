// Stand-in for the QChat server (a server that can't be had): keeps each message it accepts under
// its server and channel, and answers a code computed from the request.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QChatServer {
    public static final int CODE_SUCCESS = 200;

    /**
     * A message with neither text nor an uploaded attachment.
     */
    public static final int CODE_EMPTY_MESSAGE = 414;

    public record Message(String uuid, String text, String attachmentUrl) {
    }

    private static final QChatServer INSTANCE = new QChatServer();

    private final Map<String, List<Message>> channels = new ConcurrentHashMap<>();

    public static QChatServer getInstance() {
        return INSTANCE;
    }

    public int sendMessage(long serverId, long channelId, String uuid, String text, String attachmentUrl) {
        if (isEmpty(text) && isEmpty(attachmentUrl)) {
            return CODE_EMPTY_MESSAGE;
        }
        channels.computeIfAbsent(serverId + "/" + channelId, key -> new ArrayList<>())
                .add(new Message(uuid, text, attachmentUrl));
        return CODE_SUCCESS;
    }

    public List<Message> getMessages(long serverId, long channelId) {
        return channels.getOrDefault(serverId + "/" + channelId, List.of());
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
