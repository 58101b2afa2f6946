// Stand-in for the STOMP client ua.naiksoftware.stomp (StompProtocolAndroid): not on Maven Central.
package ua.naiksoftware.stomp.dto;

/** What happened to the client's socket. */
public class LifecycleEvent {

    public enum Type {
        /** The WebSocket opened; the STOMP session follows with the server's CONNECTED frame. */
        OPENED,
        /** The WebSocket closed. */
        CLOSED,
        /** The WebSocket failed, or the server sent an ERROR frame. */
        ERROR,
        /**
         * The server's heart-beats stopped. This client asks the server for none (heart-beat
         * "cx,0"), so it never reports this type.
         */
        FAILED_SERVER_HEARTBEAT
    }

    private final Type type;

    /**
     * This stub carries no cause, while the library's LifecycleEvent can also hold the exception
     * behind an ERROR.
     */
    public LifecycleEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
