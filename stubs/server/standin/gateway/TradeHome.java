// Stand-in for the brokerage's HTTPS gateway (cust-gateway): the fund accounts behind the trade home.
package standin.gateway;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.gateway.GatewayServer.GatewayError;

/**
 * The securities, fund accounts and past deals of trade-home.json, with the rules the gateway
 * applies: market value and profit of a holding follow its security's last price; a margin account
 * ("M") borrows what its cash line is below zero, and its risk level follows the loan over the
 * holdings' loan value (market value times the margin ratio); a T0 account ("1") trades on an
 * intraday credit line; every deal carries the fees of its exchange's rates.
 */
public final class TradeHome {

    static final class Security {
        String code;
        String name;
        String exchange;
        BigDecimal lastPrice;
        BigDecimal marginRatio;

        /** "0" CNY for A shares, "2" HKD for Hong Kong. */
        String currency() {
            return "K".equals(exchange) ? "2" : "0";
        }

        String title() {
            return code + ("K".equals(exchange) ? ".HK" : "t".equals(exchange) ? ".SH" : ".SZ");
        }
    }

    static final class Holding {
        String securityCode;
        long amount;
        BigDecimal costPrice;
        /** Shares held back for waiting sell orders (Trading). */
        long frozen;
    }

    /** A fund account of a customer (owner is the customer's fundAccount). */
    static final class Account {
        String owner;
        String fundCode;
        String securityExchange;
        String assetProp;
        Map<String, BigDecimal> cash;
        BigDecimal t0Limit = BigDecimal.ZERO;
        BigDecimal fineInterest = BigDecimal.ZERO;
        List<Holding> holdings = new ArrayList<>();
        /** Base-currency cash held back for waiting buy orders (Trading). */
        BigDecimal frozenCash = BigDecimal.ZERO;
    }

    /** A filled trade; the seed places it monthsAgo/day/time before the server's clock. */
    static final class Deal {
        String fundCode;
        String securityCode;
        String entrustBs;
        long amount;
        BigDecimal price;
        int monthsAgo;
        int day;
        String time;
        String bizType = "";
        long at;
        String no;
    }

    static final class FeeRates {
        BigDecimal commission;
        BigDecimal commissionMin;
        BigDecimal platform;
        BigDecimal tradingSystem;
        BigDecimal ccass;
        BigDecimal ccassMin;
        BigDecimal ccassMax;
        BigDecimal stampDuty;
        BigDecimal trading;
        BigDecimal transactionLevy;
        BigDecimal frcLevy;
        boolean stampDutyOnBuy;
        boolean stampDutyWhole;
    }

    private static final class Seed {
        List<Security> securities;
        List<Account> accounts;
        List<Deal> deals;
        Map<String, FeeRates> fees;
        BigDecimal fineInterestScale;
        List<Map<String, String>> functions;
    }

    /** The state of this JVM's gateway, for tests to look at and move. */
    public static TradeHome state;

    private final Map<String, Security> securities = new LinkedHashMap<>();
    private final List<Account> accounts;
    private final List<Deal> deals;
    private final Map<String, FeeRates> fees;
    final BigDecimal fineInterestScale;
    final List<Map<String, String>> functions;

    TradeHome(String seedFile, long now) throws IOException {
        Seed seed = GatewayServer.seed(seedFile, Seed.class);
        for (Security security : seed.securities) {
            securities.put(security.code, security);
        }
        accounts = seed.accounts;
        fees = seed.fees;
        fineInterestScale = seed.fineInterestScale;
        functions = seed.functions;
        deals = seed.deals;
        Calendar when = Calendar.getInstance();
        for (Deal deal : deals) {
            String[] hms = deal.time.split(":");
            when.setTimeInMillis(now);
            when.add(Calendar.MONTH, -deal.monthsAgo);
            when.set(Calendar.DAY_OF_MONTH, deal.day);
            when.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms[0]));
            when.set(Calendar.MINUTE, Integer.parseInt(hms[1]));
            when.set(Calendar.SECOND, Integer.parseInt(hms[2]));
            when.set(Calendar.MILLISECOND, 0);
            deal.at = when.getTimeInMillis();
        }
        deals.sort((a, b) -> Long.compare(b.at, a.at));
        for (int i = 0; i < deals.size(); i++) {
            deals.get(i).no = String.format("B%08d", deals.size() - i);
        }
    }

    /** Moves a security's last price; market values, profits and risk follow. */
    public synchronized void setLastPrice(String securityCode, String price) {
        securities.get(securityCode).lastPrice = new BigDecimal(price);
    }

    synchronized List<Account> accounts(Accounts.Customer customer) {
        List<Account> own = new ArrayList<>();
        for (Account account : accounts) {
            if (account.owner.equals(customer.fundAccount)) {
                own.add(account);
            }
        }
        return own;
    }

    synchronized Account account(Accounts.Customer customer, String fundCode) throws GatewayError {
        for (Account account : accounts(customer)) {
            if (account.fundCode.equals(fundCode)) {
                return account;
            }
        }
        throw new GatewayError("2001", "资金账户不存在");
    }

    /** The owner's HK cash account (exchange "K", assetProp "0"), or null. */
    synchronized Account hkCashAccount(String owner) {
        for (Account account : accounts) {
            if (account.owner.equals(owner) && "K".equals(account.securityExchange) && "0".equals(account.assetProp)) {
                return account;
            }
        }
        return null;
    }

    Security security(String code) {
        return securities.get(code);
    }

    /** The holdings' market value in one currency. */
    synchronized BigDecimal marketValue(Account account, String currency) {
        BigDecimal value = BigDecimal.ZERO;
        for (Holding holding : account.holdings) {
            Security security = securities.get(holding.securityCode);
            if (security.currency().equals(currency)) {
                value = value.add(security.lastPrice.multiply(BigDecimal.valueOf(holding.amount)));
            }
        }
        return value;
    }

    /** The base currency of the account: the one its exchange trades in. */
    static String baseCurrency(Account account) {
        return "K".equals(account.securityExchange) ? "2" : "0";
    }

    /** The loan of a margin or T0 account: what its base cash line is below zero. */
    synchronized BigDecimal debt(Account account) {
        BigDecimal cash = account.cash.getOrDefault(baseCurrency(account), BigDecimal.ZERO);
        return cash.signum() < 0 ? cash.negate() : BigDecimal.ZERO;
    }

    /** What the holdings of the base currency may be borrowed against. */
    synchronized BigDecimal loanValue(Account account) {
        BigDecimal value = BigDecimal.ZERO;
        for (Holding holding : account.holdings) {
            Security security = securities.get(holding.securityCode);
            if (security.currency().equals(baseCurrency(account))) {
                value = value.add(security.lastPrice.multiply(BigDecimal.valueOf(holding.amount))
                        .multiply(security.marginRatio));
            }
        }
        return value;
    }

    /**
     * No loan is NONE; a loan under 80 % of the loan value is ALARM, under 90 % ADDITIONAL (a call
     * for more margin), under 100 % CLOSEOUT, and at or over it CLOSEOUTNOW.
     */
    synchronized String riskLevel(Account account) {
        BigDecimal debt = debt(account);
        if (debt.signum() == 0) {
            return "NONE";
        }
        BigDecimal loanValue = loanValue(account);
        if (loanValue.signum() == 0) {
            return "CLOSEOUTNOW";
        }
        double ratio = debt.divide(loanValue, 4, RoundingMode.HALF_UP).doubleValue();
        return ratio < 0.8 ? "ALARM" : ratio < 0.9 ? "ADDITIONAL" : ratio < 1.0 ? "CLOSEOUT" : "CLOSEOUTNOW";
    }

    /** What may be spent now: the cash, plus for margin the loan value not yet borrowed. */
    synchronized BigDecimal enableBalance(Account account, String currency) {
        BigDecimal cash = account.cash.getOrDefault(currency, BigDecimal.ZERO);
        if (!currency.equals(baseCurrency(account))) {
            return cash.max(BigDecimal.ZERO);
        }
        if ("M".equals(account.assetProp)) {
            cash = cash.add(loanValue(account));
        } else if ("1".equals(account.assetProp)) {
            cash = cash.add(account.t0Limit);
        }
        return cash.subtract(account.frozenCash).max(BigDecimal.ZERO);
    }

    /** Records a fill of the trading book as the newest deal. */
    synchronized void addDeal(Deal deal) {
        deal.no = String.format("B%08d", deals.size() + 1);
        deals.add(0, deal);
    }

    /**
     * The deals of an account from start (inclusive) to end (exclusive), newest first, at most limit
     * of them, after the one whose positionStr is given ("" for the first page).
     */
    synchronized List<Deal> deals(Account account, String start, String end, int limit, String after)
            throws GatewayError {
        long from = day(start);
        long to = day(end);
        List<Deal> page = new ArrayList<>();
        boolean started = after.isEmpty();
        for (Deal deal : deals) {
            if (!started) {
                started = deal.no.equals(after);
                continue;
            }
            if (deal.fundCode.equals(account.fundCode) && deal.at >= from && deal.at < to && page.size() < limit) {
                page.add(deal);
            }
        }
        return page;
    }

    private static long day(String text) throws GatewayError {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
        format.setLenient(false);
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            throw new GatewayError("1000", "日期格式不正确");
        }
    }

    /**
     * The fees of a deal by its exchange's rates: commission (at least its minimum), the platform and
     * trading-system fees per deal, settlement (between its minimum and maximum), stamp duty (HK on
     * both sides rounded up to a dollar, A shares on sells only) and the exchange levies.
     */
    Map<String, BigDecimal> fees(Deal deal) {
        Security security = securities.get(deal.securityCode);
        FeeRates rates = fees.get(security.exchange);
        BigDecimal value = deal.price.multiply(BigDecimal.valueOf(deal.amount));
        Map<String, BigDecimal> fee = new LinkedHashMap<>();
        fee.put("commissionFee", value.multiply(rates.commission).max(rates.commissionMin));
        fee.put("platformFee", rates.platform);
        fee.put("tradingSystemFee", rates.tradingSystem);
        BigDecimal ccass = value.multiply(rates.ccass).max(rates.ccassMin);
        fee.put("ccassFee", rates.ccassMax == null ? ccass : ccass.min(rates.ccassMax));
        BigDecimal stampDuty = rates.stampDutyOnBuy || "2".equals(deal.entrustBs)
                ? value.multiply(rates.stampDuty) : BigDecimal.ZERO;
        fee.put("stampDutyFee", rates.stampDutyWhole ? stampDuty.setScale(0, RoundingMode.CEILING) : stampDuty);
        fee.put("tradingFee", value.multiply(rates.trading));
        fee.put("transactionLevyFee", value.multiply(rates.transactionLevy));
        fee.put("frcLevyFee", value.multiply(rates.frcLevy));
        fee.replaceAll((name, amount) -> amount.setScale(2, RoundingMode.HALF_UP));
        return fee;
    }
}
