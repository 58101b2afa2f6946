// Stand-in for the STOMP client ua.naiksoftware.stomp (StompProtocolAndroid): not on Maven Central.
package ua.naiksoftware.stomp.event;

/**
 * Sent on the rxbus {@code Bus} when a subscription needs the STOMP session and there is none, so
 * the app can reconnect.
 */
public class SocketNotConnectedEvent {
}
