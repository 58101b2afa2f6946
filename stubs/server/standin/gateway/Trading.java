// Stand-in for the brokerage's HTTPS gateway (cust-gateway): the trading book behind the order endpoints.
package standin.gateway;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.gateway.GatewayServer.GatewayError;
import standin.gateway.TradeHome.Account;
import standin.gateway.TradeHome.Holding;
import standin.quote.QuoteMarket;

/**
 * Orders and condition orders on the fund accounts and holdings of TradeHome, quoted from
 * trading.json, with the rules the gateway applies to them: an order's quantity is a whole number
 * of lots and its price sits on the price step (the HK spread table, 0.01 for A shares); a buy needs
 * the spendable cash, a sell the sellable holding; an order at or through the last price fills at
 * once (a deal of TradeHome), any other one waits and holds back its cash or shares; only a waiting
 * order can be changed or cancelled; a dark-pool stock trades only with the dark-pool agreement;
 * the trade password, once given in a session, is good there for 30 minutes, after which an order
 * must carry it again.
 * Callers hold TradeHome's lock (TradeEndpoints does).
 */
public final class Trading {

    static final long TRADE_PASSWORD_MS = 30 * 60 * 1000;

    /** What the quote service knows of a security beyond TradeHome's name, exchange and last price. */
    static final class Instrument {
        String securityCode;
        int lotSize;
        boolean dark;
        transient TradeHome.Security security;

        String name() {
            return security.name;
        }

        /** "K" Hong Kong, "t" Shanghai, "v" Shenzhen. */
        String exchange() {
            return security.exchange;
        }

        BigDecimal lastPrice() {
            return security.lastPrice;
        }

        String exchangeComplex() {
            return "K".equals(exchange()) ? "HK" : "t".equals(exchange()) ? "SH" : "SZ";
        }

        /** The price step at this price: the HK spread table, or 0.01 for A shares (the quote market's). */
        BigDecimal step(BigDecimal price) {
            return BigDecimal.valueOf(QuoteMarket.step(exchange(), price.doubleValue()));
        }

        String price(BigDecimal price) {
            return price.setScale("K".equals(exchange()) ? 3 : 2, RoundingMode.HALF_UP).toPlainString();
        }
    }

    /** An order. status: "2" reported (waiting), "5" partly cancelled, "6" cancelled, "8" filled. */
    public static final class Order {
        String id;
        String entrustNo;
        Account account;
        Instrument instrument;
        String entrustBs;
        String entrustProp;
        BigDecimal price;
        long amount;
        long originalAmount;
        long businessAmount;
        BigDecimal businessPrice = BigDecimal.ZERO;
        public String status;
        long time;

        boolean waiting() {
            return "2".equals(status);
        }
    }

    /** A condition sell order; conStatus is the text the app shows ("待触发", "已撤销", …). */
    static final class ConditionOrder {
        String conOrderNo;
        Account account;
        Instrument instrument;
        String conType;
        long amount;
        BigDecimal entrustPrice;
        /** The price that triggers a take profit (at or above) or a stop loss (at or below). */
        BigDecimal triggerPrice;
        String triggerTime;
        /** When an open- or close-sell goes out: 09:30 or 16:00 of its trigger day. */
        long triggerAt;
        String conStatus;
        long createTime;
        long expireTime;
        /** The sell placed when it triggered. */
        Order order;
    }

    private static final class Seed {
        List<Instrument> instruments;
    }

    /** The condition types (conType) and their names. */
    static final Map<String, String> CON_TYPES = new LinkedHashMap<>();
    /** The condition-order list filters. */
    static final Map<String, String> CON_FILTERS = new LinkedHashMap<>();

    static {
        CON_TYPES.put("TAKE_PROFIT", "止盈卖出");
        CON_TYPES.put("STOP_LOSS", "止损卖出");
        CON_TYPES.put("OPEN_SELL", "开盘卖出");
        CON_TYPES.put("CLOSE_SELL", "收盘卖出");
        CON_FILTERS.put("ALL", "全部订单");
        CON_FILTERS.put("EXECUTE", "进行中");
        CON_FILTERS.put("EXPIRED", "已过期");
        CON_FILTERS.put("REVOKE", "已撤销");
        CON_FILTERS.put("FINISH", "已完成");
        CON_FILTERS.put("REJECT", "已拒绝");
    }

    /** The state of this JVM's gateway, for tests to look at. */
    public static Trading state;

    final TradeHome home;
    private final Accounts accounts;
    private final Map<String, Long> tradePasswordGiven = new LinkedHashMap<>();
    private final Map<String, String> orderTokens = new LinkedHashMap<>();
    final List<Instrument> instruments;
    final List<Order> orders = new ArrayList<>();
    final List<ConditionOrder> conditionOrders = new ArrayList<>();
    /** Login names of the customers who have bought real-time quotes. */
    final Set<String> quotesPaid = new HashSet<>();
    private long serial = 100000;

    Trading(String seedFile, Accounts accounts, TradeHome home) throws IOException {
        this.accounts = accounts;
        this.home = home;
        Seed seed = GatewayServer.seed(seedFile, Seed.class);
        instruments = seed.instruments;
        for (Instrument i : instruments) {
            i.security = home.security(i.securityCode);
        }
    }

    /** The orders placed on a fund account, oldest first. */
    public List<Order> orders(String fundCode) {
        synchronized (home) {
            List<Order> list = new ArrayList<>();
            for (Order o : orders) {
                if (o.account.fundCode.equals(fundCode)) {
                    list.add(o);
                }
            }
            return list;
        }
    }

    Instrument instrument(String securityCode) {
        for (Instrument i : instruments) {
            if (i.securityCode.equals(securityCode)) {
                return i;
            }
        }
        return null;
    }

    /** The instrument, when the fund account trades its market ("t" accounts trade SSE and SZSE). */
    Instrument tradable(Account account, String securityCode) throws GatewayError {
        Instrument i = instrument(securityCode);
        if (i == null) {
            throw new GatewayError("1102", "证券代码不存在");
        }
        if ("K".equals(account.securityExchange) != "K".equals(i.exchange())) {
            throw new GatewayError("1102", "该账户不能交易此证券");
        }
        return i;
    }

    /** Instruments the fund account trades whose code or name holds the text. */
    List<Instrument> search(Account account, String text) {
        List<Instrument> found = new ArrayList<>();
        for (Instrument i : instruments) {
            boolean market = "K".equals(account.securityExchange) == "K".equals(i.exchange());
            if (market && !text.isEmpty() && (i.securityCode.contains(text) || i.name().contains(text))) {
                found.add(i);
            }
        }
        return found;
    }

    /** Base-currency cash the account may spend now (TradeHome's rule, less what waiting buys hold). */
    BigDecimal spendable(Account account) {
        return home.enableBalance(account, TradeHome.baseCurrency(account));
    }

    static long sellable(Account account, String securityCode) {
        Holding h = holding(account, securityCode);
        return h == null ? 0 : h.amount - h.frozen;
    }

    private static Holding holding(Account account, String securityCode) {
        for (Holding h : account.holdings) {
            if (h.securityCode.equals(securityCode)) {
                return h;
            }
        }
        return null;
    }

    /** Shares a buy could take at the price: whole lots of the spendable cash (plus a changed order's own). */
    long buyable(Account account, Instrument i, BigDecimal price, Order changing) {
        BigDecimal cash = spendable(account);
        if (changing != null && changing.waiting() && "1".equals(changing.entrustBs)) {
            cash = cash.add(changing.price.multiply(BigDecimal.valueOf(changing.amount - changing.businessAmount)));
        }
        BigDecimal lot = price.multiply(BigDecimal.valueOf(i.lotSize));
        return lot.signum() <= 0 ? 0 : cash.divide(lot, 0, RoundingMode.DOWN).longValue() * i.lotSize;
    }

    /** "Y" while the session's next order must carry the trade password (not given in its last 30 minutes). */
    String needsTradePassword(GatewayServer.Call call) {
        Long given = tradePasswordGiven.get(call.header("Authorization"));
        return given == null || accounts.now() - given > TRADE_PASSWORD_MS ? "Y" : "N";
    }

    /** A one-use token standing for the trade password the session gave in the last 30 minutes. */
    String orderToken(GatewayServer.Call call) {
        String token = "OT" + (++serial) + Long.toHexString(accounts.now());
        orderTokens.put(token, call.header("Authorization"));
        return token;
    }

    /** ORIGINAL: the trade password itself (990 when wrong); TOKEN: a token the session got in the 30 minutes (991 if not). */
    void checkPassword(Accounts.Customer customer, GatewayServer.Call call, String password, String passwordType)
            throws GatewayError {
        String session = call.header("Authorization");
        if ("TOKEN".equals(passwordType)) {
            if (!session.equals(orderTokens.remove(password)) || "Y".equals(needsTradePassword(call))) {
                throw new GatewayError("991", "交易登录已失效，请重新登录");
            }
        } else if (!PasswordEndpoints.state.isTradePassword(customer.username, password)) {
            throw new GatewayError("990", "交易密码错误");
        } else {
            tradePasswordGiven.put(session, accounts.now());
        }
    }

    private static void checkAmount(Instrument i, long amount) throws GatewayError {
        if (amount <= 0 || amount % i.lotSize != 0) {
            throw new GatewayError("1103", "委托数量须为每手股数(" + i.lotSize + ")的整数倍");
        }
    }

    private static void checkPrice(Instrument i, BigDecimal price) throws GatewayError {
        BigDecimal step = i.step(price);
        if (price.signum() <= 0 || price.remainder(step).signum() != 0) {
            throw new GatewayError("1104", "委托价格不符合最小价格变动单位(" + step.stripTrailingZeros().toPlainString() + ")");
        }
    }

    /** Market ("w") and auction ("d") orders carry no price and go at the last price. */
    private static boolean priced(String entrustProp) {
        return !"w".equals(entrustProp) && !"d".equals(entrustProp);
    }

    /** Places an order after the quantity, price, dark-pool, cash and holding rules. */
    Order place(Account account, Instrument i, String entrustBs, String entrustProp, String price, String amountText,
                String darkFlag, String darkProtocol) throws GatewayError {
        long amount = parseAmount(amountText);
        checkAmount(i, amount);
        BigDecimal orderPrice = priced(entrustProp) ? parsePrice(price) : i.lastPrice();
        checkPrice(i, orderPrice);
        if (i.dark && !("Y".equals(darkFlag) && "Y".equals(darkProtocol))) {
            throw new GatewayError("1105", "暗盘交易须先签署暗盘协议");
        }
        Order o = new Order();
        o.id = String.valueOf(++serial);
        o.entrustNo = String.valueOf(serial + 100000);
        o.account = account;
        o.instrument = i;
        o.entrustBs = entrustBs;
        o.entrustProp = entrustProp;
        o.price = orderPrice;
        o.amount = amount;
        o.originalAmount = amount;
        o.time = accounts.now();
        reserve(o);
        o.status = "2";
        orders.add(o);
        fillIfMarketable(o);
        return o;
    }

    /** Holds back what a waiting order needs: its cash for a buy, its shares for a sell. */
    private void reserve(Order o) throws GatewayError {
        long open = o.amount - o.businessAmount;
        if ("1".equals(o.entrustBs)) {
            BigDecimal cost = o.price.multiply(BigDecimal.valueOf(open));
            if (cost.compareTo(spendable(o.account)) > 0) {
                throw new GatewayError("1106", "可用资金不足");
            }
            o.account.frozenCash = o.account.frozenCash.add(cost);
        } else {
            if (open > sellable(o.account, o.instrument.securityCode)) {
                throw new GatewayError("1107", "可卖数量不足");
            }
            holding(o.account, o.instrument.securityCode).frozen += open;
        }
    }

    private static void release(Order o) {
        long open = o.amount - o.businessAmount;
        if ("1".equals(o.entrustBs)) {
            o.account.frozenCash = o.account.frozenCash.subtract(o.price.multiply(BigDecimal.valueOf(open)));
        } else {
            holding(o.account, o.instrument.securityCode).frozen -= open;
        }
    }

    /** A buy at or above, or a sell at or below, the last price fills at the last price. */
    private void fillIfMarketable(Order o) {
        BigDecimal last = o.instrument.lastPrice();
        int side = o.price.compareTo(last);
        if (priced(o.entrustProp) && ("1".equals(o.entrustBs) ? side < 0 : side > 0)) {
            return;
        }
        release(o);
        long open = o.amount - o.businessAmount;
        BigDecimal value = last.multiply(BigDecimal.valueOf(open));
        String currency = TradeHome.baseCurrency(o.account);
        BigDecimal cash = o.account.cash.getOrDefault(currency, BigDecimal.ZERO);
        Holding h = holding(o.account, o.instrument.securityCode);
        if ("1".equals(o.entrustBs)) {
            o.account.cash.put(currency, cash.subtract(value));
            if (h == null) {
                h = new Holding();
                h.securityCode = o.instrument.securityCode;
                h.costPrice = BigDecimal.ZERO;
                o.account.holdings.add(h);
            }
            BigDecimal cost = h.costPrice.multiply(BigDecimal.valueOf(h.amount)).add(value);
            h.amount += open;
            h.costPrice = cost.divide(BigDecimal.valueOf(h.amount), 3, RoundingMode.HALF_UP);
        } else {
            o.account.cash.put(currency, cash.add(value));
            h.amount -= open;
            if (h.amount == 0) {
                o.account.holdings.remove(h);
            }
        }
        o.businessPrice = last;
        o.businessAmount = o.amount;
        o.status = "8";
        TradeHome.Deal deal = new TradeHome.Deal();
        deal.fundCode = o.account.fundCode;
        deal.securityCode = o.instrument.securityCode;
        deal.entrustBs = o.entrustBs;
        deal.amount = open;
        deal.price = last;
        deal.at = accounts.now();
        home.addDeal(deal);
    }

    /** The account's order by its id or, when none is given, its entrust number. */
    Order order(Account account, String orderId, String entrustNo) throws GatewayError {
        for (Order o : orders) {
            if (o.account == account && (orderId.isEmpty() ? o.entrustNo.equals(entrustNo) : o.id.equals(orderId))) {
                return o;
            }
        }
        throw new GatewayError("1108", "委托不存在");
    }

    /** Cancels a waiting order: "6", or "5" when part of it had filled. */
    void cancel(Order o) throws GatewayError {
        if (!o.waiting()) {
            throw new GatewayError("1109", "该委托当前状态不可撤单");
        }
        release(o);
        o.status = o.businessAmount > 0 ? "5" : "6";
    }

    /** Changes a waiting order's price and quantity under the same rules as a new order. */
    void change(Order o, String price, String amountText) throws GatewayError {
        if (!o.waiting()) {
            throw new GatewayError("1109", "该委托当前状态不可改单");
        }
        long amount = parseAmount(amountText);
        checkAmount(o.instrument, amount);
        BigDecimal newPrice = priced(o.entrustProp) ? parsePrice(price) : o.price;
        checkPrice(o.instrument, newPrice);
        if (amount < o.businessAmount) {
            throw new GatewayError("1103", "委托数量不能少于已成交数量");
        }
        release(o);
        BigDecimal oldPrice = o.price;
        long oldAmount = o.amount;
        o.price = newPrice;
        o.amount = amount;
        try {
            reserve(o);
        } catch (GatewayError e) {
            o.price = oldPrice;
            o.amount = oldAmount;
            reserve(o);
            throw e;
        }
        fillIfMarketable(o);
    }

    /** A sell condition order: checked against the holding, lot size, price step and trigger. */
    ConditionOrder createCondition(Account account, Instrument i, String conType, String amountText, String price,
                                   String triggerPrice, String triggerTime, String validDays) throws GatewayError {
        if (!CON_TYPES.containsKey(conType)) {
            throw new GatewayError("1201", "不支持的条件单类型");
        }
        long amount = parseAmount(amountText);
        checkAmount(i, amount);
        if (amount > sellable(account, i.securityCode)) {
            throw new GatewayError("1107", "可卖数量不足");
        }
        ConditionOrder c = new ConditionOrder();
        if (conType.equals("TAKE_PROFIT") || conType.equals("STOP_LOSS")) {
            BigDecimal trigger = parsePrice(triggerPrice);
            checkPrice(i, trigger);
            if (conType.equals("TAKE_PROFIT") == (trigger.compareTo(i.lastPrice()) <= 0)) {
                throw new GatewayError("1202", conType.equals("TAKE_PROFIT") ? "止盈触发价须高于现价" : "止损触发价须低于现价");
            }
            c.entrustPrice = parsePrice(price);
            checkPrice(i, c.entrustPrice);
            c.triggerPrice = trigger;
        } else {
            try {
                c.triggerAt = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .parse(triggerTime + (conType.equals("OPEN_SELL") ? " 09:30" : " 16:00")).getTime();
            } catch (ParseException e) {
                throw new GatewayError("1203", "请选择触发日期");
            }
        }
        c.conOrderNo = "C" + (++serial);
        c.account = account;
        c.instrument = i;
        c.conType = conType;
        c.amount = amount;
        c.triggerTime = triggerTime;
        c.conStatus = "待触发";
        c.createTime = accounts.now();
        int days = validDays.matches("\\d+") ? Integer.parseInt(validDays) : 1;
        // valid through the whole of its last day, and a timed one at least through its trigger day
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(Math.max(c.createTime + days * 24L * 60 * 60 * 1000, c.triggerAt));
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        c.expireTime = end.getTimeInMillis();
        conditionOrders.add(0, c);
        return c;
    }

    /** The account's condition orders that the filter takes in, newest first (lapsed ones marked expired). */
    List<ConditionOrder> conditionOrders(Account account, String filter) {
        List<ConditionOrder> list = new ArrayList<>();
        for (ConditionOrder c : conditionOrders) {
            if ("待触发".equals(c.conStatus) && accounts.now() > c.expireTime) {
                c.conStatus = "已过期";
            }
            boolean in = "ALL".equals(filter) || filter.isEmpty()
                    || ("EXECUTE".equals(filter) && ("待触发".equals(c.conStatus) || "委托中".equals(c.conStatus)))
                    || ("EXPIRED".equals(filter) && "已过期".equals(c.conStatus))
                    || ("REVOKE".equals(filter) && "已撤销".equals(c.conStatus))
                    || ("FINISH".equals(filter) && "全成".equals(c.conStatus))
                    || ("REJECT".equals(filter) && "已拒绝".equals(c.conStatus));
            if (c.account == account && in) {
                list.add(c);
            }
        }
        return list;
    }

    /** Revokes a condition order of the customer's that is still waiting for its trigger. */
    void revoke(Accounts.Customer customer, String conOrderNo) throws GatewayError {
        for (ConditionOrder c : conditionOrders) {
            if (c.conOrderNo.equals(conOrderNo) && c.account.owner.equals(customer.fundAccount)) {
                conditionOrders(c.account, "ALL");
                if (!"待触发".equals(c.conStatus)) {
                    throw new GatewayError("1204", "该条件单" + c.conStatus + "，不能撤销");
                }
                c.conStatus = "已撤销";
                return;
            }
        }
        throw new GatewayError("1205", "条件单不存在");
    }

    /**
     * The quote market has moved: the trade home's last prices follow it, and a kept condition order
     * whose trigger price is reached, or whose open or close has come, places its sell ("全成" once it
     * fills, "委托中" while it waits, "已拒绝" when the sell is refused). Runs on the quote market's thread.
     */
    public void follow(QuoteMarket market, List<QuoteMarket.Quote> moved) {
        synchronized (home) {
            for (QuoteMarket.Quote q : moved) {
                home.setLastPrice(q.code, (String) market.snapshot(q).get("curPrice"));
            }
            conditionOrders(null, "ALL"); // lapsed ones expire first
            for (ConditionOrder c : conditionOrders) {
                int side = c.triggerPrice == null ? 0 : c.instrument.lastPrice().compareTo(c.triggerPrice);
                boolean due = c.triggerPrice == null ? accounts.now() >= c.triggerAt
                        : side == 0 || side == ("TAKE_PROFIT".equals(c.conType) ? 1 : -1);
                if ("待触发".equals(c.conStatus) && due) {
                    try {
                        c.order = place(c.account, c.instrument, "2", c.entrustPrice == null ? "d" : "e",
                                String.valueOf(c.entrustPrice), String.valueOf(c.amount), "N", "N");
                        c.conStatus = "8".equals(c.order.status) ? "全成" : "委托中";
                    } catch (GatewayError e) {
                        c.conStatus = "已拒绝";
                    }
                }
            }
        }
    }

    /** Marks the customer (by login name) as having bought real-time quotes; no one has at start. */
    public void payQuotes(String username) {
        synchronized (home) {
            quotesPaid.add(username);
        }
    }

    String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(time);
    }

    private static long parseAmount(String text) throws GatewayError {
        try {
            return new BigDecimal(text.trim()).longValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw new GatewayError("1103", "委托数量不正确");
        }
    }

    private static BigDecimal parsePrice(String text) throws GatewayError {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw new GatewayError("1104", "委托价格不正确");
        }
    }
}
