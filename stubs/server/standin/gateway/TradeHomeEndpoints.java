// Stand-in for the brokerage's HTTPS gateway (cust-gateway): the trade home's accounts, funds,
// positions, records, risk and function list.
package standin.gateway;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.gateway.TradeHome.Account;
import standin.gateway.TradeHome.Deal;
import standin.gateway.TradeHome.Holding;
import standin.gateway.TradeHome.Security;

/**
 * The cust-core endpoints of the trade home, answered from TradeHome for the customer whose token
 * the call carries.
 */
final class TradeHomeEndpoints {

    private TradeHomeEndpoints() {
    }

    static void register(GatewayServer gateway) throws Exception {
        Accounts accounts = gateway.accounts;
        TradeHome home = new TradeHome("trade-home.json", accounts.now());
        TradeHome.state = home;

        // the main screen asks the first list, the trade home the second: the same accounts
        GatewayServer.Handler fundList = call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Account account : home.accounts(accounts.authenticate(call))) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("assetProp", account.assetProp);
                bean.put("fundCode", account.fundCode);
                bean.put("securityExchange", account.securityExchange);
                bean.put("status", "0");
                bean.put("statusMsg", "");
                bean.put("riskLevel", home.riskLevel(account));
                bean.put("debt", home.debt(account).doubleValue());
                list.add(bean);
            }
            return GatewayServer.ok(list);
        };
        gateway.on("cust-core/fund/list", fundList);
        gateway.on("cust-core/fund/v2/list", fundList);
        gateway.on("cust-core/fund/query", call -> {
            Account account = home.account(accounts.authenticate(call), call.param("fundCode"));
            List<Map<String, String>> funds = new ArrayList<>();
            for (String currency : account.cash.keySet()) {
                funds.add(fund(home, account, currency));
            }
            return GatewayServer.ok(funds);
        });
        gateway.on("cust-core/fund/v2/query", call -> {
            Account account = home.account(accounts.authenticate(call), call.param("fundCode"));
            List<Map<String, Object>> funds = new ArrayList<>();
            for (String currency : account.cash.keySet()) {
                Map<String, String> fund = fund(home, account, currency);
                List<Map<String, String>> params = new ArrayList<>();
                params.add(cell("asset", "总资产", fund.get("asset")));
                params.add(cell("enableBalance", "可用资金", fund.get("enableBalance")));
                params.add(cell("marketValue", "持仓市值", fund.get("marketValue")));
                boolean base = currency.equals(TradeHome.baseCurrency(account));
                params.add(cell("t0Limit", "日内融额度", money(base ? account.t0Limit : BigDecimal.ZERO)));
                params.add(cell("t0Used", "已用额度", money(base ? home.debt(account) : BigDecimal.ZERO)));
                params.add(cell("frozenBalance", "冻结资金", fund.get("frozenBalance")));
                Map<String, Object> t0 = new LinkedHashMap<>();
                t0.put("currency", currency);
                t0.put("params", params);
                funds.add(t0);
            }
            return GatewayServer.ok(funds);
        });
        gateway.on("cust-core/position/query", call -> {
            Account account = home.account(accounts.authenticate(call), call.param("fundCode"));
            List<Map<String, Object>> positions = new ArrayList<>();
            for (Holding holding : account.holdings) {
                Security security = home.security(holding.securityCode);
                if (!security.exchange.equals(call.param("securityExchange"))) {
                    continue;
                }
                BigDecimal amount = BigDecimal.valueOf(holding.amount);
                Map<String, Object> position = new LinkedHashMap<>();
                position.put("costPrice", holding.costPrice.toPlainString());
                position.put("currency", security.currency());
                position.put("currentAmount", String.valueOf(holding.amount));
                position.put("enableAmount", String.valueOf(holding.amount - holding.frozen));
                position.put("entrustFrozenAmount", String.valueOf(holding.frozen));
                position.put("frozenAmount", "0");
                position.put("incomeBalance", money(security.lastPrice.subtract(holding.costPrice).multiply(amount)));
                position.put("lastPrice", security.lastPrice.toPlainString());
                position.put("marginRatio", security.marginRatio.toPlainString());
                position.put("positionStr", account.fundCode + holding.securityCode);
                position.put("securityCode", security.code);
                position.put("securityCodeTitle", security.code);
                position.put("marketValue", money(security.lastPrice.multiply(amount)));
                position.put("securityExchange", security.exchange);
                position.put("securityName", security.name);
                position.put("fundCode", account.fundCode);
                position.put("textColor", 0);
                positions.add(position);
            }
            return GatewayServer.ok(positions);
        });
        gateway.on("cust-core/bargain/v2/order/query", call -> {
            List<Map<String, String>> records = new ArrayList<>();
            for (Deal deal : deals(home, accounts, call)) {
                Map<String, String> record = record(home, deal);
                record.put("businessDateLongTime", String.valueOf(deal.at));
                record.put("entrustAmount", String.valueOf(deal.amount));
                record.put("entrustProp", "0");
                record.put("realStatus", "0");
                record.put("realType", "0");
                record.put("entrustBizType", deal.bizType);
                records.add(record);
            }
            return GatewayServer.ok(records);
        });
        gateway.on("cust-core/bargain/v2/orderFee/query", call -> {
            List<Map<String, String>> records = new ArrayList<>();
            for (Deal deal : deals(home, accounts, call)) {
                Map<String, String> record = record(home, deal);
                record.put("bargainNo", deal.no);
                for (Map.Entry<String, BigDecimal> fee : home.fees(deal).entrySet()) {
                    record.put(fee.getKey(), fee.getValue().toPlainString());
                }
                records.add(record);
            }
            return GatewayServer.ok(records);
        });
        // fundAccountNo carries the fund code of the account asked about
        gateway.on("cust-core/fund/account/safeInfo", call -> {
            Accounts.Customer customer = accounts.authenticate(call);
            Account account = home.account(customer, call.param("fundAccountNo"));
            BigDecimal debt = home.debt(account);
            Map<String, Object> safe = new LinkedHashMap<>();
            safe.put("clientId", Integer.parseInt(customer.fundAccount));
            safe.put("debt", debt.doubleValue());
            safe.put("debtTotal", debt.add(account.fineInterest).doubleValue());
            safe.put("fineInterest", account.fineInterest.doubleValue());
            safe.put("fineInterestScale", home.fineInterestScale.doubleValue());
            safe.put("fundAccountNo", Integer.parseInt(customer.fundAccount));
            safe.put("level", home.riskLevel(account));
            safe.put("preFineInterest", debt.multiply(home.fineInterestScale).setScale(2, RoundingMode.HALF_UP).doubleValue());
            return GatewayServer.ok(safe);
        });
        gateway.on("cust-info/cust/app/getIcons", call -> {
            accounts.authenticate(call);
            return GatewayServer.ok(home.functions);
        });
    }

    /** One currency line of an account (the app's FundBean). */
    private static Map<String, String> fund(TradeHome home, Account account, String currency) {
        BigDecimal cash = account.cash.get(currency);
        BigDecimal marketValue = home.marketValue(account, currency);
        Map<String, String> fund = new LinkedHashMap<>();
        fund.put("asset", money(cash.add(marketValue)));
        fund.put("currency", currency);
        fund.put("currentalance", money(cash));
        fund.put("enableBalance", money(home.enableBalance(account, currency)));
        fund.put("foregiftBalance", "0.00");
        fund.put("frozenBalance", money(currency.equals(TradeHome.baseCurrency(account)) ? account.frozenCash : BigDecimal.ZERO));
        // what the customer's IPO subscriptions hold, taken off the HKD of the HK cash account
        boolean ipo = "2".equals(currency) && account == home.hkCashAccount(account.owner);
        fund.put("ipoApplyingBalance", money(ipo ? IpoEndpoints.state.held(account.owner) : BigDecimal.ZERO));
        fund.put("ipoFrozenAmount", fund.get("ipoApplyingBalance"));
        fund.put("marketValue", money(marketValue));
        fund.put("gfFetchBalanceT", money(cash.max(BigDecimal.ZERO)));
        fund.put("unfrozenBalance", money(cash));
        return fund;
    }

    private static Map<String, String> cell(String field, String name, String balance) {
        Map<String, String> cell = new LinkedHashMap<>();
        cell.put("balance", balance);
        cell.put("field", field);
        cell.put("name", name);
        return cell;
    }

    private static List<Deal> deals(TradeHome home, Accounts accounts, GatewayServer.Call call)
            throws GatewayServer.GatewayError {
        Account account = home.account(accounts.authenticate(call), call.param("fundCode"));
        int limit;
        try {
            limit = Integer.parseInt(call.param("limit"));
        } catch (NumberFormatException e) {
            throw new GatewayServer.GatewayError("1000", "参数错误");
        }
        return home.deals(account, call.param("startTime"), call.param("endTime"), limit, call.param("positionStr"));
    }

    /** The fields a deal and a fee record share. */
    private static Map<String, String> record(TradeHome home, Deal deal) {
        Security security = home.security(deal.securityCode);
        Map<String, String> record = new LinkedHashMap<>();
        record.put("businessAmount", String.valueOf(deal.amount));
        record.put("businessBalance", money(deal.price.multiply(BigDecimal.valueOf(deal.amount))));
        record.put("businessDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(deal.at));
        record.put("businessPrice", deal.price.toPlainString());
        record.put("currency", security.currency());
        record.put("entrustBs", deal.entrustBs);
        record.put("positionStr", deal.no);
        record.put("securityCode", security.code);
        record.put("securityCodeTitle", security.title());
        record.put("securityName", security.name);
        record.put("date", "");
        record.put("dateToShow", "");
        record.put("timeToShow", "");
        return record;
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
