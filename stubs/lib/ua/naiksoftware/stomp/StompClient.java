// Stand-in for the STOMP client ua.naiksoftware.stomp (StompProtocolAndroid): not on Maven Central
// (JitPack only). Written over okhttp 3.12's WebSocket with real STOMP 1.2 frames.
package ua.naiksoftware.stomp;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.eightbitlab.rxbus.Bus;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import ua.naiksoftware.stomp.dto.LifecycleEvent;
import ua.naiksoftware.stomp.dto.StompHeader;
import ua.naiksoftware.stomp.dto.StompMessage;
import ua.naiksoftware.stomp.event.SocketNotConnectedEvent;

/**
 * One STOMP 1.2 session over one WebSocket. {@link #lifecycle()} reports the socket opening,
 * closing and failing; the session itself starts with the server's CONNECTED frame
 * ({@link #isConnected()}). Host names resolve through HttpDns (its host table, else the system
 * resolver).
 */
public class StompClient {

    private static final OkHttpClient HTTP = new OkHttpClient.Builder().dns(StompClient::lookup).build();

    private final String url;
    private final FlowableProcessor<LifecycleEvent> lifecycle = PublishProcessor.<LifecycleEvent>create().toSerialized();
    private final FlowableProcessor<StompMessage> messages = PublishProcessor.<StompMessage>create().toSerialized();
    /** Subscribed destination → subscription id. */
    private final ConcurrentHashMap<String, String> topics = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Flowable<StompMessage>> streams = new ConcurrentHashMap<>();

    private int clientHeartbeat;
    private List<StompHeader> connectHeaders = Collections.emptyList();
    private WebSocket socket;
    private volatile boolean connected;
    private Disposable heartbeat;

    StompClient(String url) {
        this.url = url;
    }

    /** How often, in ms, this client offers to send heart-beats (0: never). */
    public StompClient withClientHeartbeat(int ms) {
        clientHeartbeat = ms;
        return this;
    }

    public Flowable<LifecycleEvent> lifecycle() {
        return lifecycle.onBackpressureBuffer();
    }

    /** Opens the socket; once it is open, sends CONNECT with {@code headers}. No-op while a socket is open. */
    public synchronized void connect(List<StompHeader> headers) {
        if (socket != null) {
            return;
        }
        connectHeaders = headers == null ? Collections.emptyList() : new ArrayList<>(headers);
        socket = HTTP.newWebSocket(new Request.Builder().url(url).build(), new Listener());
    }

    public boolean isConnected() {
        return connected;
    }

    /** Ends the session with DISCONNECT and closes the socket; lifecycle() then reports CLOSED. */
    public synchronized void disconnect() {
        if (socket == null) {
            return;
        }
        if (connected) {
            socket.send(new StompMessage("DISCONNECT", Collections.emptyList(), null).compile());
        }
        endSession();
        socket.close(1000, null);
    }

    /**
     * The MESSAGE frames of {@code destination}. The first subscriber sends SUBSCRIBE (id: the
     * "id" header if given, else a new one; the other headers go along), the last one to leave
     * sends UNSUBSCRIBE. Subscribing without a session fails with IllegalStateException and sends
     * a {@link SocketNotConnectedEvent} on the Bus.
     */
    public Flowable<StompMessage> topic(String destination, List<StompHeader> headers) {
        return streams.computeIfAbsent(destination, dest -> {
            String id = subscriptionId(headers);
            // messages is subscribed before SUBSCRIBE goes out, so no early MESSAGE is missed
            return messages.onBackpressureBuffer()
                    .filter(message -> id.equals(message.findHeader("subscription")))
                    .mergeWith(Completable.fromAction(() -> subscribe(dest, id, headers)))
                    .doFinally(() -> unsubscribe(dest, id))
                    .share();
        });
    }

    /** Subscribed destination → subscription id. */
    public ConcurrentHashMap<String, String> getTopics() {
        return topics;
    }

    private static String subscriptionId(List<StompHeader> headers) {
        if (headers != null) {
            for (StompHeader header : headers) {
                if ("id".equals(header.getKey())) {
                    return header.getValue();
                }
            }
        }
        return UUID.randomUUID().toString();
    }

    private void subscribe(String destination, String id, List<StompHeader> headers) {
        List<StompHeader> frameHeaders = new ArrayList<>();
        frameHeaders.add(new StompHeader("id", id));
        frameHeaders.add(new StompHeader("destination", destination));
        if (headers != null) {
            for (StompHeader header : headers) {
                if (!"id".equals(header.getKey()) && !"destination".equals(header.getKey())) {
                    frameHeaders.add(header);
                }
            }
        }
        if (!sendInSession(new StompMessage("SUBSCRIBE", frameHeaders, null))) {
            Bus.INSTANCE.send(new SocketNotConnectedEvent());
            throw new IllegalStateException("STOMP client not connected: cannot subscribe to " + destination);
        }
        topics.put(destination, id);
    }

    private void unsubscribe(String destination, String id) {
        if (topics.remove(destination, id)) {
            List<StompHeader> frameHeaders = Collections.singletonList(new StompHeader("id", id));
            sendInSession(new StompMessage("UNSUBSCRIBE", frameHeaders, null));
        }
    }

    /** Sends a frame if the session is up; false if it is not, or the socket refused the frame. */
    private synchronized boolean sendInSession(StompMessage frame) {
        return connected && socket.send(frame.compile());
    }

    private synchronized void sendConnect(WebSocket ws) {
        List<StompHeader> headers = new ArrayList<>();
        headers.add(new StompHeader("accept-version", "1.2"));
        headers.add(new StompHeader("host", ws.request().url().host()));
        // this client's offer, and no heart-beats wanted from the server
        headers.add(new StompHeader("heart-beat", clientHeartbeat + ",0"));
        headers.addAll(connectHeaders);
        ws.send(new StompMessage("CONNECT", headers, null).compile());
    }

    /** Starts the session; {@code serverHeartbeat} is the server's "sx,sy" offer. */
    private synchronized void startSession(WebSocket ws, String serverHeartbeat) {
        connected = true;
        long wanted = 0;
        if (serverHeartbeat != null && serverHeartbeat.contains(",")) {
            wanted = Long.parseLong(serverHeartbeat.substring(serverHeartbeat.indexOf(',') + 1).trim());
        }
        // STOMP: the client sends every max(cx, sy) ms, or never if either side says 0
        long interval = clientHeartbeat == 0 || wanted == 0 ? 0 : Math.max(clientHeartbeat, wanted);
        if (interval > 0) {
            heartbeat = Flowable.interval(interval, interval, TimeUnit.MILLISECONDS)
                    .subscribe(tick -> ws.send("\n"));
        }
    }

    private synchronized void endSession() {
        connected = false;
        topics.clear();
        if (heartbeat != null) {
            heartbeat.dispose();
            heartbeat = null;
        }
    }

    private synchronized void socketGone(WebSocket ws) {
        if (socket == ws) {
            endSession();
            socket = null;
        }
    }

    private static List<InetAddress> lookup(String host) throws UnknownHostException {
        String ip = HttpDns.getService(null, "", "").getIpByHostAsync(host);
        return Dns.SYSTEM.lookup(ip == null ? host : ip);
    }

    private class Listener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket ws, Response response) {
            lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED));
            sendConnect(ws);
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            StompMessage frame;
            try {
                frame = StompMessage.from(text);
            } catch (IllegalArgumentException e) {
                return; // not a STOMP frame
            }
            if (frame == null) {
                return; // server heart-beat
            }
            switch (frame.getStompCommand()) {
                case "CONNECTED":
                    startSession(ws, frame.findHeader("heart-beat"));
                    break;
                case "MESSAGE":
                    messages.onNext(frame);
                    break;
                case "ERROR":
                    // the server closes the socket after an ERROR frame
                    lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            socketGone(ws);
            lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED));
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            socketGone(ws);
            lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR));
        }
    }
}
