// Stand-in for the brokerage's quote gateway (quote-gateway), which cannot be reached: STOMP 1.2
// over a WebSocket on loopback, pushing the quote stand-in's data as it moves.
package standin.quote;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import standin.gateway.Trading;
import standin.quote.QuoteMarket.Quote;
import ua.naiksoftware.stomp.dto.StompHeader;
import ua.naiksoftware.stomp.dto.StompMessage;

/**
 * The quote socket. The gateway's handshake endpoint hands out a one-use handshake id for the
 * caller's token; the socket at {@link #PATH} takes it with the same token (query token and
 * handshakeId), and the CONNECT frame must carry that token too. A subscription to a topic of
 * {@link QuoteMarket}'s instruments gets the topic's current state at once (the ticker: the next
 * trade) and then a MESSAGE after each move of the market, once a second; each move also sets the
 * trade home's last prices and triggers condition orders ({@link Trading#follow}). Bodies are
 * {"wsMessageType": ..., "data": ...}. The market event topic carries only what
 * {@link #announce(String)} sends.
 */
public final class QuoteServer {

    /** The host of the socket (wss://gateway.example/quote-gateway/stomp/websocket). */
    public static final String HOST = "gateway.example";
    static final String ENDPOINT = "/stomp";
    public static final String PATH = "/quote-gateway" + ENDPOINT + "/websocket";
    static final String BIZ_TYPE = "L1";
    static final String EVENT_TOPIC = "/topic/v1/event/message";

    private static QuoteServer running;

    public final QuoteMarket market;
    private final Gson gson = new Gson();
    /** handshake id → the token it was given for. */
    private final Map<String, String> handshakes = new ConcurrentHashMap<>();
    private final Set<Session> sessions = ConcurrentHashMap.newKeySet();
    private final AtomicLong messageSerial = new AtomicLong();

    /** The quote server of this JVM, started on first use; its market moves from then on. */
    public static synchronized QuoteServer get() {
        if (running == null) {
            try {
                running = new QuoteServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    private QuoteServer() throws IOException {
        market = new QuoteMarket("trade-home.json", "trading.json", "brokers.json", gson);
        Executors.newSingleThreadScheduledExecutor(task -> {
            Thread thread = new Thread(task, "quote-market");
            thread.setDaemon(true);
            return thread;
        }).scheduleAtFixedRate(this::move, 1, 1, TimeUnit.SECONDS);
    }

    /** A handshake for a logged-in caller's token: the app's SocketHandshakeEntity. */
    public Map<String, Object> handshake(String token) {
        String id = UUID.randomUUID().toString();
        handshakes.put(id, token);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("endpoint", ENDPOINT);
        m.put("handshakeId", id);
        m.put("bizType", BIZ_TYPE);
        m.put("quoteMsgType", "JSON");
        return m;
    }

    /** The answer to a request for PATH: the WebSocket, for a handshake id given out for the token in the query. */
    public MockResponse upgrade(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String token = url.queryParameter("token");
        String id = url.queryParameter("handshakeId");
        if (id == null || token == null || !token.equals(handshakes.remove(id))) {
            return new MockResponse().setResponseCode(401);
        }
        return new MockResponse().withWebSocketUpgrade(new Session(token));
    }

    /** Closes every socket, as the gateway does when it goes down (close code 1001). */
    public void dropConnections() {
        for (Session session : sessions) {
            session.socket.close(1001, "going away");
        }
    }

    /** Whether an open session is subscribed to the destination. */
    public boolean subscribed(String destination) {
        for (Session session : sessions) {
            if (session.subscriptions.containsValue(destination)) {
                return true;
            }
        }
        return false;
    }

    /** Sends a market event ("PRE_MARKET", "OPEN_MARKET" …) to the subscribers of the event topic. */
    public void announce(String wsMessageType) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("wsMessageType", wsMessageType);
        for (Session session : sessions) {
            session.subscriptions.forEach((id, destination) -> {
                if (EVENT_TOPIC.equals(destination)) {
                    session.message(id, destination, gson.toJson(body));
                }
            });
        }
    }

    private void move() {
        try {
            List<Quote> moved = market.move();
            if (Trading.state != null) {
                Trading.state.follow(market, moved);
            }
            for (Session session : sessions) {
                session.subscriptions.forEach((id, destination) -> session.push(id, destination, false, moved));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The body for a quote topic now: /topic/v1/{snapshot|orderbook|brokerbook|timeshare|ticker}/
     * {biz}/{market}/{code} or /topic/v1/kline/{biz}/{market}/{type}/{code}. null for another
     * destination, another biz type, an unknown instrument, one not among {@code moved} (when
     * given), or nothing to send yet.
     */
    private String body(String destination, boolean first, List<Quote> moved) {
        String[] part = destination.split("/");
        if (part.length < 7 || !"topic".equals(part[1]) || !"v1".equals(part[2]) || !BIZ_TYPE.equals(part[4])) {
            return null;
        }
        boolean kline = "kline".equals(part[3]);
        if (part.length != (kline ? 8 : 7)) {
            return null;
        }
        Quote q = market.quote(part[5], part[part.length - 1]);
        if (q == null || moved != null && !moved.contains(q)) {
            return null;
        }
        Object data;
        String type;
        switch (part[3]) {
            case "snapshot":
                data = market.snapshot(q);
                type = "SNAPSHOT";
                break;
            case "orderbook":
                data = market.orderBook(q);
                type = "ORDER_BOOK";
                break;
            case "brokerbook":
                data = market.brokerQueue(q);
                type = "BROKER_QUEUE";
                break;
            case "timeshare":
                data = market.currentMinute(q);
                type = "TIME_SHARE";
                break;
            case "ticker":
                data = first ? null : market.lastTick(q);
                type = "TICKER";
                break;
            case "kline":
                data = market.currentCandle(q, part[6]);
                type = "KLINE";
                break;
            default:
                return null;
        }
        if (data == null) {
            return null;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("wsMessageType", type);
        body.put("data", data);
        return gson.toJson(body);
    }

    /** One client's STOMP session over its WebSocket. */
    private final class Session extends WebSocketListener {
        final String token;
        /** subscription id → destination */
        final Map<String, String> subscriptions = new ConcurrentHashMap<>();
        volatile WebSocket socket;
        volatile boolean connected;

        Session(String token) {
            this.token = token;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            sessions.add(this);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            StompMessage frame;
            try {
                frame = StompMessage.from(text);
            } catch (IllegalArgumentException e) {
                error("malformed frame");
                return;
            }
            if (frame == null) {
                return; // heart-beat
            }
            String command = frame.getStompCommand();
            if (!connected && !"CONNECT".equals(command) && !"STOMP".equals(command)) {
                error("not connected");
                return;
            }
            switch (command) {
                case "CONNECT":
                case "STOMP":
                    if (!token.equals(frame.findHeader("token"))) {
                        error("token does not match the handshake");
                        return;
                    }
                    connected = true;
                    // no heart-beats from the server; the client's every 10 s at most
                    send(new StompMessage("CONNECTED", List.of(new StompHeader("version", "1.2"),
                            new StompHeader("heart-beat", "0,10000")), null));
                    break;
                case "SUBSCRIBE":
                    String id = frame.findHeader("id");
                    String destination = frame.findHeader("destination");
                    if (id == null || destination == null) {
                        error("SUBSCRIBE needs id and destination");
                        return;
                    }
                    subscriptions.put(id, destination);
                    push(id, destination, true, null);
                    break;
                case "UNSUBSCRIBE":
                    subscriptions.remove(String.valueOf(frame.findHeader("id")));
                    break;
                case "DISCONNECT":
                    connected = false;
                    subscriptions.clear();
                    webSocket.close(1000, null);
                    break;
                default:
                    error("unsupported command " + command);
                    break;
            }
        }

        void push(String id, String destination, boolean first, List<Quote> moved) {
            String body = body(destination, first, moved);
            if (body != null) {
                message(id, destination, body);
            }
        }

        void message(String id, String destination, String body) {
            send(new StompMessage("MESSAGE", List.of(new StompHeader("destination", destination),
                    new StompHeader("subscription", id),
                    new StompHeader("message-id", String.valueOf(messageSerial.incrementAndGet())),
                    new StompHeader("content-type", "application/json;charset=UTF-8")), body));
        }

        private void send(StompMessage frame) {
            socket.send(frame.compile());
        }

        /** An ERROR frame, then the socket closes (STOMP). */
        private void error(String message) {
            send(new StompMessage("ERROR", List.of(new StompHeader("message", message)), null));
            socket.close(1002, message);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            sessions.remove(this);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sessions.remove(this);
        }
    }
}
