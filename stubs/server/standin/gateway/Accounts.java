// Stand-in for the brokerage's HTTPS gateway (cust-gateway): its customers and sessions.
package standin.gateway;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.gateway.GatewayServer.GatewayError;

/**
 * The customers (seeded from customers.json), their sessions and the SMS codes sent, with the rules
 * the gateway applies: one session per customer (a new login replaces the old one, whose token then
 * answers 697), access tokens that expire (997) and are renewed with the refresh token, unknown or
 * logged-out tokens (698). Time is the server's clock, which tests can move on.
 */
public final class Accounts {

    static final long ACCESS_TOKEN_SECONDS = 2 * 60 * 60;
    static final long REFRESH_TOKEN_MS = 30L * 24 * 60 * 60 * 1000;
    static final long SMS_CODE_MS = 5 * 60 * 1000;

    /**
     * A customer as seeded; ext holds the "yes"/"no" flags the app routes on after login, custParam
     * the query the account-opening pages are opened with.
     */
    static final class Customer {
        String username;
        String countryCode;
        String loginPassword;
        String fundAccount;
        String branchNo;
        String custType;
        String custParam;
        Map<String, String> ext;
    }

    private static final class Session {
        final Customer customer;
        final String accessToken;
        final String refreshToken;
        final long accessExpiry;
        final long refreshExpiry;
        boolean replaced;

        Session(Customer customer, String accessToken, String refreshToken, long now) {
            this.customer = customer;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.accessExpiry = now + ACCESS_TOKEN_SECONDS * 1000;
            this.refreshExpiry = now + REFRESH_TOKEN_MS;
        }
    }

    private final Map<String, Customer> customers = new HashMap<>();
    private final Map<String, Session> byAccessToken = new HashMap<>();
    private final Map<String, Session> byRefreshToken = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long clockOffset;

    Accounts(String seed) throws IOException {
        List<Customer> list = GatewayServer.seed(seed, new TypeToken<List<Customer>>() { }.getType());
        for (Customer customer : list) {
            customers.put(customer.username, customer);
        }
    }

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Moves the server's clock on, as if that much time had passed. */
    public synchronized void advanceClock(long millis) {
        clockOffset += millis;
    }

    /** The code last sent to the phone for the purpose ("login", "bindDevice", "resetpwd"), or null. */
    public synchronized String sentSmsCode(String phoneNo, String validType) {
        String[] sent = smsCodes.get(validType + ":" + phoneNo);
        return sent == null ? null : sent[0];
    }

    synchronized Customer customer(String username) {
        return customers.get(username);
    }

    /** True once for the code last sent to the phone for the purpose, while it is fresh. */
    synchronized boolean useSmsCode(String phoneNo, String validType, String code) {
        String[] sent = smsCodes.get(validType + ":" + phoneNo);
        if (sent == null || !sent[0].equals(code) || now() > Long.parseLong(sent[1])) {
            return false;
        }
        smsCodes.remove(validType + ":" + phoneNo);
        return true;
    }

    synchronized void sendSms(String validType, String phoneNo) throws GatewayError {
        if (!phoneNo.matches("\\d{5,15}")) {
            throw new GatewayError("1003", "手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(validType + ":" + phoneNo, new String[]{code, String.valueOf(now() + SMS_CODE_MS)});
    }

    /** A login with the password's MD5 ("PWD") or the login SMS code ("SMS"): a new session. */
    synchronized Map<String, Object> login(String username, String countryCode, String password, String loginType)
            throws GatewayError {
        Customer customer = customers.get(username);
        boolean countryMatches = customer != null && (countryCode.isEmpty() || countryCode.equals(customer.countryCode));
        if ("SMS".equals(loginType)) {
            if (!useSmsCode(username, "login", password)) {
                throw new GatewayError("1002", "验证码错误或已失效");
            }
            if (!countryMatches) {
                throw new GatewayError("1001", "账号不存在");
            }
        } else if (!countryMatches || !customer.loginPassword.equalsIgnoreCase(password)) {
            throw new GatewayError("1001", "账号或密码错误");
        }
        for (Session session : byAccessToken.values()) {
            if (session.customer == customer) {
                session.replaced = true;
            }
        }
        return gatewayBean(newSession(customer));
    }

    /** New tokens for a refresh token; the old pair stops working. */
    synchronized Map<String, Object> refresh(String refreshToken) throws GatewayError {
        Session session = byRefreshToken.get(refreshToken);
        if (session == null || session.replaced || now() > session.refreshExpiry) {
            throw new GatewayError("698", "登录已失效，请重新登录");
        }
        byAccessToken.remove(session.accessToken);
        byRefreshToken.remove(refreshToken);
        return gatewayBean(newSession(session.customer));
    }

    /** The customer whose access token the call carries in Authorization. */
    synchronized Customer authenticate(GatewayServer.Call call) throws GatewayError {
        Session session = byAccessToken.get(call.header("Authorization"));
        if (session == null) {
            throw new GatewayError("698", "登录已失效，请重新登录");
        }
        if (session.replaced) {
            throw new GatewayError("697", "您的账号已在其他设备登录");
        }
        if (now() > session.accessExpiry) {
            throw new GatewayError("997", "token已过期");
        }
        return session.customer;
    }

    synchronized void logout(GatewayServer.Call call) throws GatewayError {
        authenticate(call);
        Session session = byAccessToken.remove(call.header("Authorization"));
        byRefreshToken.remove(session.refreshToken);
    }

    private Session newSession(Customer customer) {
        Session session = new Session(customer, token(), token(), now());
        byAccessToken.put(session.accessToken, session);
        byRefreshToken.put(session.refreshToken, session);
        return session;
    }

    String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return Envelope.toHex(bytes).toLowerCase();
    }

    /** The token answer (the app's GatewayBean with its ExtBean). */
    private Map<String, Object> gatewayBean(Session session) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("access_token", session.accessToken);
        bean.put("token_type", "bearer");
        bean.put("refresh_token", session.refreshToken);
        bean.put("expires_in", String.valueOf(ACCESS_TOKEN_SECONDS));
        bean.put("scope", "all");
        bean.put("username", session.customer.username);
        Map<String, Object> ext = loginStatus(session.customer);
        ext.put("isFrozen", session.customer.ext.getOrDefault("isFrozen", "no"));
        ext.put("needTradePwd", session.customer.ext.getOrDefault("needTradePwd", "no"));
        ext.put("msg", "");
        bean.put("ext", ext);
        return bean;
    }

    /** The account status after login (the app's RefreshHsLoginBean). */
    Map<String, Object> loginStatus(Customer customer) {
        Map<String, Object> status = new LinkedHashMap<>();
        for (String flag : new String[]{"needBind", "needOpenAcc", "needQueryAcc", "hsLoginStatus",
                "needConTraPwd", "needSetTraPwd", "needSignContract"}) {
            status.put(flag, customer.ext.getOrDefault(flag, "no"));
        }
        status.put("fund_account", customer.fundAccount);
        status.put("branch_no", customer.branchNo);
        status.put("custType", customer.custType);
        status.put("cust_param", customer.custParam);
        status.put("openUrl", "");
        status.put("warning_days", "");
        status.put("expiry_date", "");
        status.put("expiry_days", "");
        return status;
    }
}
