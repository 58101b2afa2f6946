// Stand-in for the brokerage's HTTPS gateway (cust-gateway): the message centre of sms-core.
package standin.gateway;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.gateway.GatewayServer.GatewayError;

/**
 * Seeded from messages.json. Each customer's messages carry a tag (msgType) and a read flag: a page
 * is filtered by tag ("0" is every tag), newest first; the unread count is what is left unread;
 * marking one or all read changes the flag.
 */
public final class Messages {

    static final class Message {
        String id;
        String bizMsgId;
        String sendTime;
        String title;
        String content;
        String isRead;
        String msgType;
        String msgSource;
    }

    private static final class Seed {
        List<Map<String, String>> tags;
        Map<String, List<Message>> messages;
    }

    private final String seedFile;
    private Seed seed;

    Messages(GatewayServer gateway, String seedFile) throws IOException {
        this.seedFile = seedFile;
        reset();
        Accounts accounts = gateway.accounts;
        gateway.on("sms-core/push/msg/magTypes", call -> {
            accounts.authenticate(call);
            Map<String, Object> types = new LinkedHashMap<>();
            types.put("types", seed.tags);
            return GatewayServer.ok(types);
        });
        gateway.on("sms-core/push/msg/pageList", call -> GatewayServer.ok(page(accounts.authenticate(call).username,
                call.param("msgType"), Integer.parseInt(call.param("page")), Integer.parseInt(call.param("pageSize")))));
        gateway.on("sms-core/push/msg/unreadCount", call -> GatewayServer.ok(unreadCount(accounts.authenticate(call).username)));
        gateway.on("sms-core/push/msg/markread", call -> {
            markRead(accounts.authenticate(call).username, call.param("msgId"));
            return GatewayServer.ok(null);
        });
        gateway.on("sms-core/push/msg/markreadAll", call -> {
            markAllRead(accounts.authenticate(call).username);
            return GatewayServer.baseResp("200", "已全部标为已读", null);
        });
    }

    /** Back to the seeded messages, every read mark gone. */
    public synchronized void reset() throws IOException {
        seed = GatewayServer.seed(seedFile, Seed.class);
    }

    public synchronized int unreadCount(String username) {
        int count = 0;
        for (Message message : of(username)) {
            if ("N".equals(message.isRead)) {
                count++;
            }
        }
        return count;
    }

    private List<Message> of(String username) {
        List<Message> list = seed.messages.get(username);
        return list == null ? new ArrayList<>() : list;
    }

    private synchronized Map<String, Object> page(String username, String msgType, int page, int pageSize) {
        List<Message> matching = new ArrayList<>();
        for (Message message : of(username)) {
            if ("0".equals(msgType) || message.msgType.equals(msgType)) {
                matching.add(message);
            }
        }
        matching.sort(Comparator.comparing((Message message) -> message.sendTime).reversed());
        int from = Math.min(matching.size(), Math.max(0, (page - 1) * pageSize));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("total", matching.size());
        result.put("rows", matching.subList(from, Math.min(matching.size(), from + pageSize)));
        return result;
    }

    private synchronized void markRead(String username, String msgId) throws GatewayError {
        for (Message message : of(username)) {
            if (message.id.equals(msgId)) {
                message.isRead = "Y";
                return;
            }
        }
        throw new GatewayError("1101", "消息不存在");
    }

    private synchronized void markAllRead(String username) {
        for (Message message : of(username)) {
            message.isRead = "Y";
        }
    }
}
