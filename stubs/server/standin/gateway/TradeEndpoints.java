// Stand-in for the brokerage's HTTPS gateway (cust-gateway): the trading and quote endpoints.
package standin.gateway;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.gateway.GatewayServer.Call;
import standin.gateway.GatewayServer.GatewayError;
import standin.gateway.TradeHome.Account;
import standin.gateway.Trading.ConditionOrder;
import standin.gateway.Trading.Instrument;
import standin.gateway.Trading.Order;

import static standin.gateway.GatewayServer.map;

/**
 * cust-core (stock lookup, order preview, place, list, change and cancel), condition-core
 * (condition orders) and the customer's quote level, answered from Trading's book and quotes under
 * TradeHome's lock. Each answer is the app's own bean, as a map.
 */
final class TradeEndpoints {

    private TradeEndpoints() {
    }

    /** Registers an endpoint that runs under TradeHome's lock, so orders and accounts move together. */
    private static void on(GatewayServer gateway, Trading t, String path, GatewayServer.Handler handler) {
        gateway.on(path, call -> {
            synchronized (t.home) {
                return handler.handle(call);
            }
        });
    }

    static void register(GatewayServer gateway) throws Exception {
        Accounts accounts = gateway.accounts;
        TradeHome home = TradeHome.state;
        Trading t = new Trading("trading.json", accounts, home);
        Trading.state = t;

        on(gateway, t, "cust-core/stock/fullText", call -> {
            Account account = home.account(accounts.authenticate(call), call.param("fundCode"));
            List<Object> list = new ArrayList<>();
            for (Instrument i : t.search(account, call.param("fullText").trim())) {
                list.add(map("securityCode", i.securityCode, "securityCodeTitle", i.securityCode,
                        "securityExchange", i.exchange(), "securityExchangeComplex", i.exchangeComplex(),
                        "securityExchangeShort", i.exchangeComplex(), "securityName", i.name()));
            }
            return GatewayServer.ok(list);
        });
        on(gateway, t, "cust-core/stock/securityCode", call -> {
            Account account = home.account(accounts.authenticate(call), call.param("fundCode"));
            Instrument i = t.tradable(account, call.param("securityCode"));
            return GatewayServer.ok(map("securityCode", i.securityCode, "securityExchange", i.exchange(),
                    "securityCodeTitle", i.securityCode, "securityExchangeComplex", i.exchangeComplex(),
                    "securityName", i.name()));
        });
        on(gateway, t, "cust-core/entrust/number", call -> {
            Account account = home.account(accounts.authenticate(call), call.param("fundCode"));
            Instrument i = t.tradable(account, call.param("securityCode"));
            return GatewayServer.ok(map("buyUnit", lot(i), "sellUnit", lot(i)));
        });
        on(gateway, t, "cust-core/entrust/v2/entrustBuyinNumber", call -> {
            Account account = home.account(accounts.authenticate(call), call.param("fundCode"));
            Instrument i = t.tradable(account, call.param("securityCode"));
            Order changing = call.param("orderId").isEmpty() ? null : t.order(account, call.param("orderId"), "");
            long buyable = t.buyable(account, i, new BigDecimal(call.param("entrustPrice")), changing);
            return GatewayServer.ok(map("enableAmount", String.valueOf(buyable), "maxAmount", String.valueOf(buyable),
                    "minAmount", lot(i), "defaultAmount", changing != null && changing.waiting()
                            ? String.valueOf(changing.amount - changing.businessAmount) : lot(i)));
        });
        on(gateway, t, "cust-core/entrust/v2/order/preQuery", call -> {
            Account account = home.account(accounts.authenticate(call), call.param("fundCode"));
            Instrument i = t.tradable(account, call.param("securityCode"));
            boolean buy = "1".equals(call.param("entrustBs"));
            String enable = buy ? t.spendable(account).toPlainString() : String.valueOf(Trading.sellable(account, i.securityCode));
            return GatewayServer.ok(map("buyUnit", lot(i), "darkFlag", i.dark ? "Y" : "N", "enableAmount", enable,
                    "entrustProps", props(i), "lastPrice", i.price(i.lastPrice()), "sellUnit", lot(i)));
        });
        on(gateway, t, "cust-core/entrust/v2/order/preConfirmOrder", call -> {
            Accounts.Customer customer = accounts.authenticate(call);
            Instrument i = t.tradable(home.account(customer, call.param("fundCode")), call.param("securityCode"));
            return GatewayServer.ok(map("dark", i.dark && "Y".equals(call.param("darkFlag")) ? "Y" : "N",
                    "orderPassword", t.needsTradePassword(call), "orderPasswordToken", t.orderToken(call)));
        });
        on(gateway, t, "cust-core/entrust/v2/order", call -> {
            Accounts.Customer customer = accounts.authenticate(call);
            Account account = home.account(customer, call.param("fundCode"));
            Instrument i = t.tradable(account, call.param("securityCode"));
            t.checkPassword(customer, call, call.param("orderPassWord.password"), call.param("orderPassWord.passwordType"));
            Order o = t.place(account, i, call.param("entrustBs"), call.param("entrustProp"), call.param("entrustPrice"),
                    call.param("entrustAmount"), call.param("darkFlag"), call.param("darkProtocol"));
            return GatewayServer.baseResp("200", "委托已提交，委托号" + o.entrustNo, true);
        });
        on(gateway, t, "cust-core/entrust/v2/order/query", call -> {
            Account account = home.account(accounts.authenticate(call), call.param("fundCode"));
            List<Object> list = new ArrayList<>();
            String today = t.day(accounts.now());
            for (int k = t.orders.size() - 1; k >= 0; k--) {
                Order o = t.orders.get(k);
                if (o.account == account && t.day(o.time).equals(today)) {
                    list.add(order(o));
                }
            }
            return GatewayServer.ok(list);
        });
        on(gateway, t, "cust-core/entrust/v2/order/change/query", call -> {
            Accounts.Customer customer = accounts.authenticate(call);
            Account account = home.account(customer, call.param("fundCode"));
            Order o = t.order(account, call.param("orderId"), "");
            if (!o.waiting()) {
                throw new GatewayError("1109", "该委托当前状态不可改单或撤单");
            }
            Instrument i = o.instrument;
            long enable = "1".equals(o.entrustBs) ? t.buyable(account, i, o.price, o)
                    : Trading.sellable(account, i.securityCode) + o.amount - o.businessAmount;
            return GatewayServer.ok(map("defaultAmount", String.valueOf(o.amount - o.businessAmount),
                    "enableAmount", String.valueOf(enable), "maxAmount", String.valueOf(enable), "minAmount", lot(i),
                    "orderPassword", t.needsTradePassword(call), "orderPasswordToken", t.orderToken(call),
                    "lastPrice", i.price(i.lastPrice()), "buyUnit", lot(i), "sellUnit", lot(i)));
        });
        // entrustType "2" cancels the order, "B" changes its price and quantity
        on(gateway, t, "cust-core/entrust/v2/withdraw", call -> {
            Accounts.Customer customer = accounts.authenticate(call);
            Account account = home.account(customer, call.param("fundCode"));
            Order o = t.order(account, call.param("orderId"), call.param("entrustNo"));
            t.checkPassword(customer, call, call.param("orderPassWord.password"), call.param("orderPassWord.passwordType"));
            if ("2".equals(call.param("entrustType"))) {
                t.cancel(o);
                return GatewayServer.baseResp("200", "撤单已提交", o.entrustNo);
            }
            t.change(o, call.param("entrustPrice"), call.param("entrustAmount"));
            return GatewayServer.baseResp("200", "改单已提交", o.entrustNo);
        });

        on(gateway, t, "condition-core/condition/order/conType", call -> GatewayServer.ok(names(Trading.CON_TYPES)));
        on(gateway, t, "condition-core/condition/order/queryType", call -> GatewayServer.ok(names(Trading.CON_FILTERS)));
        // the day a time-triggered sell goes out: the next weekday
        on(gateway, t, "cust-core/shares/calendar", call -> {
            accounts.authenticate(call);
            java.util.Calendar day = java.util.Calendar.getInstance();
            day.setTimeInMillis(accounts.now());
            do {
                day.add(java.util.Calendar.DATE, 1);
            } while (day.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY
                    || day.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY);
            return GatewayServer.ok(map("date", t.day(day.getTimeInMillis())));
        });
        on(gateway, t, "condition-core/condition/order/preConfirmOrder", call -> {
            Accounts.Customer customer = accounts.authenticate(call);
            home.account(customer, call.param("fundCode"));
            return GatewayServer.ok(map("dark", "N", "orderPassword", t.needsTradePassword(call),
                    "orderPasswordToken", t.orderToken(call)));
        });
        on(gateway, t, "condition-core/condition/order/create", call -> {
            Accounts.Customer customer = accounts.authenticate(call);
            Account account = home.account(customer, call.param("fundCode"));
            Instrument i = t.tradable(account, call.param("entrustSecurityCode"));
            JsonObject pwd = call.params.getAsJsonObject("conditionRequest");
            t.checkPassword(customer, call, pwd.get("password").getAsString(), pwd.get("passwordType").getAsString());
            if (!"2".equals(call.param("entrustBs"))) {
                throw new GatewayError("1201", "条件单仅支持卖出");
            }
            ConditionOrder c = t.createCondition(account, i, call.param("bussinessType"), call.param("entrustAmount"),
                    call.param("entrustPrice"), call.param("triggerPrice"), call.param("triggerTime"), call.param("conValidTime"));
            return GatewayServer.baseResp("200", "条件单已提交", map("id", c.conOrderNo, "alert", "N", "alertMsg", ""));
        });
        on(gateway, t, "condition-core/condition/order/pageList", call -> {
            Account account = home.account(accounts.authenticate(call), call.param("fundCode"));
            int page = Integer.parseInt(call.param("page"));
            int size = Integer.parseInt(call.param("pageSize"));
            List<Object> list = new ArrayList<>();
            List<ConditionOrder> all = t.conditionOrders(account, call.param("status"));
            for (int k = (page - 1) * size; k < Math.min(all.size(), page * size); k++) {
                list.add(condition(t, all.get(k)));
            }
            return GatewayServer.ok(map("list", list));
        });
        on(gateway, t, "condition-core/condition/order/revoke", call -> {
            t.revoke(accounts.authenticate(call), call.param("conOrderNo"));
            return GatewayServer.baseResp("200", "撤销成功！", null);
        });

        // real-time quotes only for a customer who has bought them (Trading.payQuotes)
        on(gateway, t, "quote-service/clientQuoteMarket/query", call -> {
            String paid = t.quotesPaid.contains(accounts.authenticate(call).username) ? "Y" : "N";
            return GatewayServer.ok(map("openGlobalEdtion", paid, "openChinaEdtion", "N", "ipChinaFlag", "0"));
        });
    }

    private static String lot(Instrument i) {
        return String.valueOf(i.lotSize);
    }

    /** The order types: HK enhanced limit, auction limit, auction, special limit; A-share limit and market. */
    private static List<Object> props(Instrument i) {
        Map<String, String> props = new LinkedHashMap<>();
        if ("K".equals(i.exchange())) {
            props.put("e", "增强限价单");
            props.put("g", "竞价限价单");
            props.put("d", "竞价单");
            props.put("j", "特别限价单");
        } else {
            props.put("h", "限价单");
            props.put("w", "市价单");
        }
        return names(props);
    }

    private static List<Object> names(Map<String, String> codes) {
        List<Object> list = new ArrayList<>();
        codes.forEach((code, name) -> list.add(map("code", code, "name", name, "checked", false)));
        return list;
    }

    /** An order as the app's EntrustOrderEntity; the app fills in its display fields. */
    private static Map<String, Object> order(Order o) {
        Instrument i = o.instrument;
        return map("businessAmount", String.valueOf(o.businessAmount),
                "businessBalance", o.businessPrice.multiply(BigDecimal.valueOf(o.businessAmount)).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                "businessPrice", i.price(o.businessPrice), "entrustAmount", String.valueOf(o.amount), "entrustBs", o.entrustBs,
                "entrustNo", o.entrustNo, "entrustPrice", i.price(o.price), "entrustProp", o.entrustProp,
                "entrustStatus", o.status, "entrustTime", String.valueOf(o.time), "id", o.id,
                "originalAmount", String.valueOf(o.originalAmount), "securityCode", i.securityCode,
                "securityCodeTitle", i.securityCode, "securityExchange", i.exchange(), "securityName", i.name(),
                "sessionType", i.dark ? "1" : "0", "currency", TradeHome.baseCurrency(o.account), "entrustStatusDetail", "", "fundCode", o.account.fundCode,
                "orderStatus", 0, "textStatusColor", 0, "defaultAmount", "", "enableAmount", "", "maxAmount", "", "minAmount", "",
                "password", "", "passwordType", "", "orderPassword", "", "buyUnit", lot(i), "sellUnit", lot(i),
                "lastPrice", i.price(i.lastPrice()), "isDark", i.dark, "tradeDirection", "", "entrustBizType", "NORMAL");
    }

    /** A condition order as the app's ConditionOrderListEntity; its trigger in the words of the app's confirm dialog. */
    private static Map<String, Object> condition(Trading t, ConditionOrder c) {
        Instrument i = c.instrument;
        String price = c.entrustPrice == null ? null : i.price(c.entrustPrice);
        Map<String, Object> sell = c.order == null ? null : order(c.order);
        long dealt = c.order == null ? 0 : c.order.businessAmount;
        return map("conDeadLineDate", t.day(c.expireTime), "conTriggerTime", c.triggerTime,
                "createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.createTime),
                "conExpireTime", t.day(c.expireTime), "conStatus", c.conStatus, "conType", Trading.CON_TYPES.get(c.conType),
                "entrustAmount", String.valueOf(c.amount), "entrustBs", "2", "entrustBusinessAmount", String.valueOf(dealt),
                "entrustBusinessBalance", dealt == 0 ? "0" : sell.get("businessBalance"),
                "entrustBusinessPrice", dealt == 0 ? null : sell.get("businessPrice"), "entrustLeftAmount", String.valueOf(c.amount - dealt),
                "entrustPrice", price, "trigCondition", c.triggerPrice == null ? "时间到达 " + c.triggerTime : "价格到达 " + i.price(c.triggerPrice),
                "entrustSecurityCode", i.securityCode,
                "entrustSecurityName", i.name(), "conOrderNo", c.conOrderNo, "id", c.conOrderNo, "date", "",
                "securityExchange", i.exchange(), "textColor", 0);
    }
}
