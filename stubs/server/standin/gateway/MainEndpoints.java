// Stand-in for the brokerage's HTTPS gateway (cust-gateway): what the main screen asks at start.
package standin.gateway;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * The endpoints of the main screen: update check and the package, push registration and tags, app
 * layers, announcements, and the broker names (brokers.json); the
 * unread count is the message centre's (Messages).
 */
final class MainEndpoints {

    private MainEndpoints() {
    }

    static void register(GatewayServer gateway, Notices notices) throws IOException {
        Accounts accounts = gateway.accounts;
        JsonObject brokers = GatewayServer.seed("brokers.json", JsonObject.class);
        gateway.on("cust-info/res/update", call -> GatewayServer.ok(gateway.release.check(call.header("appVersion"))));
        gateway.on("cust-info/res/apk/*", call -> gateway.release.download(call.path));
        gateway.on("sms-core/push/msg/registry", call -> {
            notices.registerPush(accounts.authenticate(call), call.param("registrationId"));
            return GatewayServer.ok(null);
        });
        gateway.on("sms-core/push/msg/getTags", call -> GatewayServer.ok(notices.tags(accounts.authenticate(call))));
        gateway.on("sms-core/appLayer", call -> GatewayServer.ok(notices.layers(accounts.authenticate(call), accounts.now())));
        // the device is the one the request comes from (its deviceUuid header)
        gateway.on("sms-core/biz/msg/layer/beforelogin/*",
                call -> GatewayServer.ok(notices.announcements(call.header("deviceUuid"), false)));
        gateway.on("sms-core/biz/msg/layer/afterlogin/*", call -> {
            accounts.authenticate(call);
            return GatewayServer.ok(notices.announcements(call.header("deviceUuid"), true));
        });
        gateway.on("sms-core/biz/msg/layer/read/*", call -> {
            notices.markAnnouncementRead(call.header("deviceUuid"), call.path.substring(call.path.lastIndexOf('/') + 1));
            return GatewayServer.ok(null);
        });
        gateway.on("quote-service/quoteData/queryBrokerNameList", call -> GatewayServer.ok(brokers));
    }
}
