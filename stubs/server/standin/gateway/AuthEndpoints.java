// Stand-in for the brokerage's HTTPS gateway (cust-gateway): login, tokens and SMS codes.
package standin.gateway;

import standin.gateway.GatewayServer.GatewayError;

/**
 * The cust-info endpoints of logging in and staying logged in.
 */
final class AuthEndpoints {

    private AuthEndpoints() {
    }

    static void register(GatewayServer gateway) {
        Accounts accounts = gateway.accounts;
        // grant_type "password" logs in (login_type PWD or SMS); "refresh_token" renews the tokens
        gateway.on("cust-info/oauth/token", call -> {
            switch (call.param("grant_type")) {
                case "password":
                    return accounts.login(call.param("username"), call.param("countryCode"),
                            call.param("password"), call.param("login_type"));
                case "refresh_token":
                    return accounts.refresh(call.param("refresh_token"));
                default:
                    throw new GatewayError("1000", "不支持的授权方式");
            }
        });
        gateway.on("cust-info/cust/sendSms", call -> {
            accounts.sendSms(call.param("validtype"), call.param("phoneNo"));
            return GatewayServer.baseResp("200", "验证码已发送", null);
        });
        gateway.on("cust-info/cust/refreshHsLogin", call -> GatewayServer.ok(accounts.loginStatus(accounts.authenticate(call))));
        gateway.on("cust-info/oauth/logout", call -> {
            accounts.logout(call);
            return GatewayServer.ok(null);
        });
    }
}
