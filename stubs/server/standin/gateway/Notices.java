// Stand-in for the brokerage's HTTPS gateway (cust-gateway): push and pop-ups.
package standin.gateway;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the gateway tells the app besides its answers (seeded from notices.json): the push id each
 * customer registered, the app layers (pop-ups for one customer, such as an allotment win; shown
 * once unless "always" is "Y"), the announcements (for every device before or after login, until
 * the device reads them).
 */
public final class Notices {

    private static final class Seed {
        List<JsonObject> layers;
        List<JsonObject> announcements;
    }

    private final Map<String, String> pushIds = new HashMap<>();
    private final String seed;
    private List<JsonObject> layers;
    private List<JsonObject> announcements;
    private final Set<String> readByDevice = new HashSet<>();

    Notices(String seed) throws IOException {
        this.seed = seed;
        reset();
    }

    /** Back to the seeded layers and announcements, none shown or read. */
    public synchronized void reset() throws IOException {
        Seed read = GatewayServer.seed(seed, Seed.class);
        layers = read.layers;
        announcements = read.announcements;
        readByDevice.clear();
    }

    synchronized void registerPush(Accounts.Customer customer, String registrationId) {
        pushIds.put(customer.username, registrationId);
    }

    /** The app's JpushTagBean: the customer's push id and the tags pushes are aimed by. */
    synchronized Map<String, Object> tags(Accounts.Customer customer) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("clientId", pushIds.getOrDefault(customer.username, ""));
        bean.put("tags", Arrays.asList(customer.custType, "branch_" + customer.branchNo));
        return bean;
    }

    /** The customer's layers still to show (the app's AppLayerBean); a shown one is marked so. */
    synchronized List<JsonObject> layers(Accounts.Customer customer, long now) {
        List<JsonObject> due = new ArrayList<>();
        for (JsonObject layer : layers) {
            if (layer.get("userNo").getAsString().equals(customer.username)
                    && "WAIT".equals(layer.get("layerStatus").getAsString())) {
                due.add(layer.deepCopy());
                if (!"Y".equals(layer.get("always").getAsString())) {
                    layer.addProperty("layerStatus", "SHOWN");
                }
                layer.addProperty("lastLayerTime", String.valueOf(now));
            }
        }
        return due;
    }

    /** The announcements (the app's MessageEntity) the device has not read, before or after login. */
    synchronized List<JsonObject> announcements(String device, boolean afterLogin) {
        List<JsonObject> unread = new ArrayList<>();
        for (JsonObject announcement : announcements) {
            boolean forAfterLogin = "after".equals(announcement.get("audience").getAsString());
            if (forAfterLogin == afterLogin && !readByDevice.contains(device + ":" + announcement.get("id").getAsString())) {
                unread.add(announcement);
            }
        }
        return unread;
    }

    synchronized void markAnnouncementRead(String device, String id) {
        readByDevice.add(device + ":" + id);
    }
}
