// Stand-in for the brokerage's HTTPS gateway (cust-gateway): the message centre and the pop-up
// (layer) messages of sms-core.
package standin.gateway;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.gateway.GatewayServer.GatewayError;

/**
 * Seeded from messages.json. Each customer's messages carry a tag (msgType) and a read flag: a page
 * is filtered by tag ("0" is every tag), newest first; the unread count is what is left unread;
 * marking one or all read changes the flag. Layer messages pop up on start: the public ones before
 * login, read per device (the deviceUuid header), and after login the public and the customers'
 * ones, read per customer.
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

    static final class Layer {
        String id;
        String title;
        String content;
        String layerPathFileId;
        String layerPathUrl;
        String redirectUrl;
        String mode;
        boolean afterLoginOnly;
        transient Set<String> readBy = new HashSet<>();
    }

    private static final class Seed {
        List<Map<String, String>> tags;
        Map<String, List<Message>> messages;
        List<Layer> layers;
    }

    private final Path seedFile;
    private final Gson gson;
    private Seed seed;

    Messages(GatewayServer gateway, Path seedFile) throws IOException {
        this.seedFile = seedFile;
        this.gson = gateway.gson;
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
            for (Message message : of(accounts.authenticate(call).username)) {
                message.isRead = "Y";
            }
            return GatewayServer.baseResp("200", "已全部标为已读", null);
        });
        gateway.on("sms-core/biz/msg/layer/beforelogin/{}", call -> GatewayServer.ok(layers("device:" + call.header("deviceUuid"), false)));
        gateway.on("sms-core/biz/msg/layer/afterlogin/{}", call -> GatewayServer.ok(layers(accounts.authenticate(call).username, true)));
        gateway.on("sms-core/biz/msg/layer/read/{}", call -> {
            String reader;
            try {
                reader = accounts.authenticate(call).username;
            } catch (GatewayError notLoggedIn) {
                reader = "device:" + call.header("deviceUuid");
            }
            layer(call.path.substring(call.path.lastIndexOf('/') + 1)).readBy.add(reader);
            return GatewayServer.ok(null);
        });
    }

    /** Back to the seeded messages, every read mark gone. */
    public synchronized void reset() throws IOException {
        try (Reader reader = Files.newBufferedReader(seedFile)) {
            seed = gson.fromJson(reader, Seed.class);
        }
        for (Layer layer : seed.layers) {
            layer.readBy = new HashSet<>();
        }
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

    private synchronized List<Layer> layers(String reader, boolean loggedIn) {
        List<Layer> unread = new ArrayList<>();
        for (Layer layer : seed.layers) {
            if ((loggedIn || !layer.afterLoginOnly) && !layer.readBy.contains(reader)) {
                unread.add(layer);
            }
        }
        return unread;
    }

    private synchronized Layer layer(String id) throws GatewayError {
        for (Layer layer : seed.layers) {
            if (layer.id.equals(id)) {
                return layer;
            }
        }
        throw new GatewayError("1101", "消息不存在");
    }
}
