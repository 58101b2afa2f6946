// Stand-in for the brokerage's HTTPS gateway (cust-gateway): SMS codes, login status and logout.
package standin.gateway;

/**
 * The cust-info endpoints around a login (PasswordEndpoints answers the login itself).
 */
final class AuthEndpoints {

    private AuthEndpoints() {
    }

    static void register(GatewayServer gateway) {
        Accounts accounts = gateway.accounts;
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
