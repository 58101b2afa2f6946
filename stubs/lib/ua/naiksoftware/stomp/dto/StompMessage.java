// Stand-in for the STOMP client ua.naiksoftware.stomp (StompProtocolAndroid): not on Maven Central.
package ua.naiksoftware.stomp.dto;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A STOMP 1.2 frame: command, headers and body, with its text form. */
public class StompMessage {

    private final String stompCommand;
    private final List<StompHeader> stompHeaders;
    private final String payload;

    public StompMessage(String stompCommand, List<StompHeader> stompHeaders, String payload) {
        this.stompCommand = stompCommand;
        this.stompHeaders = stompHeaders;
        this.payload = payload;
    }

    public String getStompCommand() {
        return stompCommand;
    }

    /** The body, or null if the frame has none. */
    public String getPayload() {
        return payload;
    }

    /** The value of the first header named {@code key} (STOMP 1.2: the first one counts), or null. */
    public String findHeader(String key) {
        for (StompHeader header : stompHeaders) {
            if (header.getKey().equals(key)) {
                return header.getValue();
            }
        }
        return null;
    }

    /** The frame as sent on the wire, NUL-terminated. */
    public String compile() {
        boolean escape = usesEscapes(stompCommand);
        StringBuilder frame = new StringBuilder(stompCommand).append('\n');
        for (StompHeader header : stompHeaders) {
            frame.append(escape ? escape(header.getKey()) : header.getKey())
                    .append(':')
                    .append(escape ? escape(header.getValue()) : header.getValue())
                    .append('\n');
        }
        frame.append('\n');
        if (payload != null) {
            frame.append(payload);
        }
        return frame.append('\0').toString();
    }

    /**
     * Parses one received frame. Returns null for a heart-beat (nothing but line ends). Header
     * lines without a colon are skipped.
     */
    public static StompMessage from(String frame) {
        int pos = 0;
        while (pos < frame.length() && (frame.charAt(pos) == '\n' || frame.charAt(pos) == '\r')) {
            pos++;
        }
        if (pos == frame.length()) {
            // A heart-beat gives null in this stub, unlike the library, which returns a frame with
            // the command UNKNOWN for blank text.
            return null;
        }
        String command = null;
        List<StompHeader> headers = new ArrayList<>();
        while (true) {
            int end = frame.indexOf('\n', pos);
            if (end < 0) {
                throw new IllegalArgumentException("STOMP frame without a blank line after its headers");
            }
            String line = frame.substring(pos, end);
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            pos = end + 1;
            if (command == null) {
                command = line;
            } else if (line.isEmpty()) {
                break;
            } else {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon);
                String value = line.substring(colon + 1);
                boolean escaped = usesEscapes(command);
                headers.add(new StompHeader(escaped ? unescape(key) : key, escaped ? unescape(value) : value));
            }
        }
        StompMessage headersOnly = new StompMessage(command, headers, null);
        String rest = frame.substring(pos);
        String length = headersOnly.findHeader("content-length");
        String body;
        if (length != null) {
            // content-length counts octets of the UTF-8 body
            byte[] bytes = rest.getBytes(StandardCharsets.UTF_8);
            body = new String(bytes, 0, Math.min(Integer.parseInt(length.trim()), bytes.length), StandardCharsets.UTF_8);
        } else {
            int nul = rest.indexOf('\0');
            body = nul < 0 ? rest : rest.substring(0, nul);
        }
        return new StompMessage(command, headers, body);
    }

    /** CONNECT and CONNECTED frames carry their headers as they are, the others escape them. */
    private static boolean usesEscapes(String command) {
        return !"CONNECT".equals(command) && !"CONNECTED".equals(command);
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
    }

    private static String unescape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                switch (next) {
                    case 'r': out.append('\r'); break;
                    case 'n': out.append('\n'); break;
                    case 'c': out.append(':'); break;
                    default: out.append(next); break;
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
