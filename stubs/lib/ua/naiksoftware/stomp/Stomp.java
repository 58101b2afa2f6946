// Stand-in for the STOMP client ua.naiksoftware.stomp (StompProtocolAndroid): not on Maven Central
// (JitPack only). Written over okhttp 3.12's WebSocket with real STOMP 1.2 frames.
package ua.naiksoftware.stomp;

public final class Stomp {

    /** The transport the app asks for; in this stand-in every client runs over okhttp's WebSocket. */
    public enum ConnectionProvider {
        /**
         * The library also offers OKHTTP, and there JWS means a Java-WebSocket connection, not
         * okhttp.
         */
        JWS
    }

    private Stomp() {
    }

    /** A client for the STOMP endpoint at the ws:// or wss:// address {@code uri}; not yet connected. */
    public static StompClient over(ConnectionProvider provider, String uri) {
        return new StompClient(uri);
    }
}
