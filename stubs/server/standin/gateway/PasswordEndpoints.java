// Stand-in for the brokerage's HTTPS gateway (cust-gateway): passwords, device binding, fingerprint tokens.
package standin.gateway;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.gateway.GatewayServer.GatewayError;

import static standin.gateway.GatewayServer.map;

/**
 * The login-password, trade-password and device endpoints, with their rules: the login and trade
 * passwords of the seeded customers (passwords.json) are checked, and a reset or change replaces
 * them; SMS codes are the ones Accounts sent and are good once while fresh; a customer's first
 * device is bound at its first login and any other one only with a "bindDevice" code; the trade
 * session a login starts closed opens when the trade password is given; fingerprint tokens are
 * issued for a device and revoked.
 */
public final class PasswordEndpoints {

    /** A customer's secrets beyond the login password (which Accounts keeps). */
    static final class Security {
        String username;
        String tradePassword;
        String identityNo;
        String email;
        Set<String> devices = new HashSet<>();
    }

    /** The state of this JVM's gateway, for tests to look at. */
    public static PasswordEndpoints state;

    private final Accounts accounts;
    private final Map<String, Security> secrets = new HashMap<>();
    private final Map<String, String[]> fingerprintTokens = new HashMap<>();
    private final Map<String, String[]> resetTokens = new HashMap<>();

    private PasswordEndpoints(GatewayServer gateway) throws Exception {
        accounts = gateway.accounts;
        List<Security> list = GatewayServer.seed("passwords.json", new TypeToken<List<Security>>() { }.getType());
        for (Security s : list) {
            secrets.put(s.username, s);
        }
    }

    /** Whether the password is the customer's trade password (the trading endpoints ask). */
    synchronized boolean isTradePassword(String username, String password) {
        Security s = secrets.get(username);
        return s != null && password.equals(s.tradePassword);
    }

    /** The devices bound to the customer. */
    public synchronized Set<String> devices(String username) {
        return secrets.get(username).devices;
    }

    static void register(GatewayServer gateway) throws Exception {
        PasswordEndpoints p = new PasswordEndpoints(gateway);
        state = p;
        gateway.on("cust-info/oauth/token", p::login);
        gateway.on("cust-info/npi/basic/countryinfo", call -> GatewayServer.ok(countries()));
        gateway.on("cust-info/cust/bindDevice", call -> p.bindDevice(call));
        gateway.on("cust-info/cust/makeNewToken", call -> p.makeNewToken(call));
        gateway.on("cust-info/cust/disableToken", call -> p.disableToken(call));
        gateway.on("cust-info/cust/pwd/checkPwdStatus", call ->
                GatewayServer.ok(map("needSetLocalPwd", p.accounts.authenticate(call).loginPassword == null)));
        gateway.on("cust-info/cust/pwd/setLocalPwd", call -> p.setLocalPwd(call));
        gateway.on("cust-info/cust/pwd/updateLocalPwd", call -> p.updateLocalPwd(call));
        gateway.on("cust-info/npi/pwd/resetLocalPwdStep1", call -> p.resetLocal1(call));
        gateway.on("cust-info/npi/pwd/resetLocalPwdStep2", call -> p.resetLocal2(call));
        gateway.on("cust-info/npi/pwd/resetLocalPwdStep3", call -> p.resetLocal3(call));
        gateway.on("cust-info/cust/pwd/setTradePwd", call -> p.setTradePwd(call));
        gateway.on("cust-info/cust/pwd/conTradePwd", call -> p.confirmTradePwd(call, "500"));
        gateway.on("cust-info/cust/pwd/checkTradePwd", call -> p.confirmTradePwd(call, "990"));
        gateway.on("cust-info/cust/pwd/updateTradePwd", call -> p.updateTradePwd(call));
        gateway.on("cust-info/cust/pwd/resetTradePwdStep1", call -> p.resetTrade1(call));
        gateway.on("cust-info/cust/pwd/resetTradePwdStep2", call -> p.resetTrade2(call));
    }

    /** Accounts logs in by password or SMS; a fingerprint token logs in as its customer on its device. */
    private synchronized Object login(GatewayServer.Call call) throws GatewayError {
        if ("refresh_token".equals(call.param("grant_type"))) {
            return accounts.refresh(call.param("refresh_token"));
        }
        String device = call.param("deviceUuid");
        Accounts.Customer customer = accounts.customer(call.param("username"));
        Object bean;
        if ("TOKEN".equals(call.param("login_type"))) {
            String[] owner = fingerprintTokens.get(call.param("password"));
            if (customer == null || owner == null || !owner[0].equals(customer.username) || !owner[1].equals(device)) {
                throw new GatewayError("1001", "指纹登录已失效，请使用其他登录方式");
            }
            bean = accounts.login(customer.username, "", customer.loginPassword, "PWD");
        } else {
            bean = accounts.login(call.param("username"), call.param("countryCode"), call.param("password"),
                    call.param("login_type"));
        }
        Security s = secrets.get(customer.username);
        if (s == null) {
            return bean;
        }
        if (s.devices.isEmpty()) {
            s.devices.add(device);
        }
        boolean bound = s.devices.contains(device);
        // a login starts with the trade session closed; a device to bind comes first
        customer.ext.put("needBind", yes(!bound));
        customer.ext.put("needSetTraPwd", yes(bound && s.tradePassword == null));
        customer.ext.put("needConTraPwd", yes(bound && s.tradePassword != null));
        customer.ext.put("hsLoginStatus", "no");
        castMap(castMap(bean).get("ext")).putAll(accounts.loginStatus(customer));
        return bean;
    }

    private synchronized Object bindDevice(GatewayServer.Call call) throws GatewayError {
        Accounts.Customer customer = accounts.authenticate(call);
        code(customer.username, "bindDevice", call.param("smscode"));
        secrets.get(customer.username).devices.add(call.header("deviceUuid"));
        customer.ext.put("needBind", "no");
        return GatewayServer.baseResp("200", "设备绑定成功", null);
    }

    private synchronized Object makeNewToken(GatewayServer.Call call) throws GatewayError {
        Accounts.Customer customer = accounts.authenticate(call);
        String token = accounts.token();
        fingerprintTokens.put(token, new String[]{customer.username, call.header("deviceUuid")});
        return GatewayServer.ok(token);
    }

    private synchronized Object disableToken(GatewayServer.Call call) throws GatewayError {
        accounts.authenticate(call);
        fingerprintTokens.remove(call.param("oldtoken"));
        return GatewayServer.ok("");
    }

    private synchronized Object setLocalPwd(GatewayServer.Call call) throws GatewayError {
        Accounts.Customer customer = accounts.authenticate(call);
        if (customer.loginPassword != null) {
            throw new GatewayError("1004", "已设置登录密码");
        }
        customer.loginPassword = call.param("localPwd");
        return GatewayServer.ok(null);
    }

    private synchronized Object updateLocalPwd(GatewayServer.Call call) throws GatewayError {
        Accounts.Customer customer = accounts.authenticate(call);
        if (!call.param("oldpwd").equalsIgnoreCase(String.valueOf(customer.loginPassword))) {
            throw new GatewayError("1005", "原登录密码错误");
        }
        customer.loginPassword = call.param("newpwd");
        return GatewayServer.baseResp("200", "修改成功", null);
    }

    private synchronized Object resetLocal1(GatewayServer.Call call) throws GatewayError {
        Accounts.Customer customer = registered(call.param("phoneNo"));
        code(customer.username, "resetpwd", call.param("smscode"));
        boolean account = customer.fundAccount != null;
        return GatewayServer.ok(map("has_fund_account", yes(account),
                "reset_pwd_token", resetToken(customer.username, account ? "identity" : "local")));
    }

    private synchronized Object resetLocal2(GatewayServer.Call call) throws GatewayError {
        String username = useResetToken(call.param("uuidToken"), "identity");
        if (!call.param("identityNo").equalsIgnoreCase(secrets.get(username).identityNo)) {
            resetTokens.put(call.param("uuidToken"), new String[]{username, "identity"});
            throw new GatewayError("1006", "证件号码不正确");
        }
        return GatewayServer.ok(map("reset_pwd_token", resetToken(username, "local")));
    }

    private synchronized Object resetLocal3(GatewayServer.Call call) throws GatewayError {
        accounts.customer(useResetToken(call.param("uuidToken"), "local")).loginPassword = call.param("newpwd");
        return GatewayServer.baseResp("200", "重置成功", null);
    }

    private synchronized Object setTradePwd(GatewayServer.Call call) throws GatewayError {
        Accounts.Customer customer = accounts.authenticate(call);
        Security s = secrets.get(customer.username);
        if (s.tradePassword != null) {
            throw new GatewayError("1004", "已设置交易密码");
        }
        s.tradePassword = sixDigits(call.param("tradePwd"));
        return openTradeSession(customer);
    }

    /** conTradePwd answers a wrong password with 500, checkTradePwd with 990. */
    private synchronized Object confirmTradePwd(GatewayServer.Call call, String wrongCode) throws GatewayError {
        Accounts.Customer customer = accounts.authenticate(call);
        if (!call.param("tradePwd").equals(secrets.get(customer.username).tradePassword)) {
            throw new GatewayError(wrongCode, "交易密码错误");
        }
        return openTradeSession(customer);
    }

    private synchronized Object updateTradePwd(GatewayServer.Call call) throws GatewayError {
        Security s = secrets.get(accounts.authenticate(call).username);
        if (!call.param("oldpwd").equals(s.tradePassword)) {
            throw new GatewayError("1005", "原交易密码错误");
        }
        s.tradePassword = sixDigits(call.param("newpwd"));
        return GatewayServer.baseResp("200", "修改成功", null);
    }

    /** Phone, the login SMS code, e-mail and identity number on file give the reset token. */
    private synchronized Object resetTrade1(GatewayServer.Call call) throws GatewayError {
        Accounts.Customer customer = registered(call.param("phoneNo"));
        code(customer.username, "login", call.param("smscode"));
        Security s = secrets.get(customer.username);
        if (!call.param("email").equalsIgnoreCase(s.email) || !call.param("identityNo").equalsIgnoreCase(s.identityNo)) {
            throw new GatewayError("1006", "身份信息与开户资料不一致");
        }
        return GatewayServer.ok(map("reset_trd_pwd_token", resetToken(customer.username, "trade")));
    }

    private synchronized Object resetTrade2(GatewayServer.Call call) throws GatewayError {
        String username = useResetToken(call.param("uuidToken"), "trade");
        secrets.get(username).tradePassword = sixDigits(call.param("newpwd"));
        Accounts.Customer customer = accounts.customer(username);
        customer.ext.put("hsLoginStatus", "no");
        customer.ext.put("needConTraPwd", "yes");
        return GatewayServer.baseResp("200", "重置成功", null);
    }

    private Object openTradeSession(Accounts.Customer customer) {
        customer.ext.put("needSetTraPwd", "no");
        customer.ext.put("needConTraPwd", "no");
        customer.ext.put("hsLoginStatus", "yes");
        return GatewayServer.ok(map("hsLoginStatus", "yes", "branch_no", customer.branchNo));
    }

    private Accounts.Customer registered(String phone) throws GatewayError {
        Accounts.Customer customer = accounts.customer(phone);
        if (customer == null || !secrets.containsKey(phone)) {
            throw new GatewayError("1001", "该手机号未注册");
        }
        return customer;
    }

    private void code(String phone, String validType, String code) throws GatewayError {
        if (!accounts.useSmsCode(phone, validType, code)) {
            throw new GatewayError("1002", "验证码错误或已失效");
        }
    }

    private static String sixDigits(String password) throws GatewayError {
        if (!password.matches("\\d{6}")) {
            throw new GatewayError("1007", "交易密码须为6位数字");
        }
        return password;
    }

    private String resetToken(String username, String step) {
        String token = accounts.token();
        resetTokens.put(token, new String[]{username, step});
        return token;
    }

    /** A reset token is good once, for its step. */
    private String useResetToken(String token, String step) throws GatewayError {
        String[] reset = resetTokens.remove(token);
        if (reset == null || !reset[1].equals(step)) {
            throw new GatewayError("1008", "操作已失效，请重新验证");
        }
        return reset[0];
    }

    private static Map<String, Object> countries() {
        String[][] all = {
                {"CHINA", "86", "中国大陆"}, {"HONGKONG", "852", "中国香港"}, {"MACAO", "853", "中国澳门"},
                {"TAIWAN", "886", "中国台湾"}, {"USA", "1", "美国"}, {"SINGAPORE", "65", "新加坡"},
                {"UK", "44", "英国"}, {"JAPAN", "81", "日本"}, {"AUSTRALIA", "61", "澳大利亚"}};
        List<Object> items = new ArrayList<>();
        for (String[] c : all) {
            items.add(map("countryCode", c[0], "phoneCode", c[1], "name", c[2]));
        }
        return map("often", items.subList(0, 4), "all", items);
    }

    private static String yes(boolean b) {
        return b ? "yes" : "no";
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }
}
