// Stand-in for the brokerage's HTTPS gateway (cust-gateway): new shares (IPO) and their subscriptions.
package standin.gateway;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.gateway.GatewayServer.GatewayError;

/**
 * The new shares seeded in ipo.json (lot, price range, offering dates, financing terms), the home
 * lists (new shares, dark pools, banners, pop-ups) and each customer's subscriptions, with the rules
 * the gateway applies: an amount is hands × lot × the top of the price range plus brokerage and
 * levies; a cash subscription must be covered by the trade home's HK cash (amount + handling charge), a
 * financing one by the own part (amount × (1 − financing scale), rounded up to cents) plus the
 * application fee, the interest (loan × rate × days / 365) and the deposit, and its loan by what the
 * share's financing quota has left (else 9011, or booked to wait for it); the cash a
 * subscription needs is held from the account until it is cancelled; one subscription per share,
 * changed until its type's cut-off and cancelled until the last cancel time.
 */
public final class IpoEndpoints {

    /** 1 % brokerage, 0.0027 % SFC levy, 0.00565 % trading fee and 0.00015 % AFRC levy on top of the price. */
    static final BigDecimal FEES = new BigDecimal("1.010085");
    static final BigDecimal GROUP_THRESHOLD = new BigDecimal("5000000.00");
    static final String FINANCING_QUOTA_SHORT = "9011";

    static final class RateGear {
        BigDecimal multiple;
        BigDecimal financingScale;
        BigDecimal rates;
        BigDecimal purchaseQuota;
        BigDecimal depositRate;
    }

    static final class Share {
        String sharesCode;
        String stockCode;
        String sharesName;
        String stockName;
        int lot;
        BigDecimal minPrice;
        BigDecimal maxPrice;
        int[] hands;
        String oneHandFlag;
        String financingPurchaseFlag;
        Integer subscribeStart;
        Integer subscribeEnd;
        int offeringStart;
        int financingCutoff;
        int cashCutoff;
        int lastCancel;
        int offeringEnd;
        int resultsDate;
        Integer darkStart;
        Integer darkEnd;
        int listing;
        BigDecimal handlingCharge;
        BigDecimal applicationFee;
        BigDecimal financingQuota;
        int financingDays;
        List<RateGear> rateGears;
        double subscriptionMultiple;
        double oneHandSigningRate;
        String industry;
        String marketValue;
        String issueNum;
        List<String> cornerstone;
        List<String> sponsors;
        List<String> promises;
    }

    static final class Coupon {
        String fundAccount;
        String id;
        String name;
        String type;
        String amount;
        String useRule;
        int expiresIn;
        boolean used;
    }

    static final class Campaign {
        String id;
        String campaignCode;
        String campaignName;
        String jumpLink;
        int effect;
        int expiry;
    }

    private static final class Allotted {
        String fundAccount;
        String sharesCode;
        int hands;
        int quantityAllotted;
    }

    private static final class Seed {
        List<Share> shares;
        List<Allotted> allotted;
        List<Coupon> coupons;
        List<Campaign> banners;
        List<Campaign> popups;
    }

    /** A subscription, with the fields of the app's SharesPurchaseItemDetailEntity. */
    static final class Purchase {
        int buyHandCount;
        BigDecimal cashAmount = BigDecimal.ZERO;
        int clientId;
        String clientName = "";
        String clientPhone = "";
        String createTime;
        String failRemark = "";
        String fundAccount;
        long id;
        BigDecimal loanAmount = BigDecimal.ZERO;
        int loanDay;
        BigDecimal loanMultiple = BigDecimal.ZERO;
        BigDecimal loanRate = BigDecimal.ZERO;
        BigDecimal loanServiceFee = BigDecimal.ZERO;
        String loanWaitendTime = "0";
        int optimistic;
        String purGroup;
        BigDecimal purchaseAmount;
        String purchaseFlag = "Y";
        BigDecimal purchaseServiceFee = BigDecimal.ZERO;
        String purchaseTime;
        BigDecimal purchaseTotalAmount;
        int purchaseType;
        int quantityAllotted;
        String sharesCode;
        String sharesId;
        int status;
        String stockCode;
        String stockName;
        String sharesName;
        String synStatus = "";
        String sysFlowNo;
        int totalSharesNum;
        String updateTime;
        String canCancel = "false";
        String source = "APP";
        String preferentialAmount = "";
        String preferentialId = "";
        String useOffsetType = "NONE";
        BigDecimal deposit = BigDecimal.ZERO;
        /** The cash held from the account for it. */
        transient BigDecimal held = BigDecimal.ZERO;
    }

    private final Accounts accounts;
    private final long start;
    private final Map<String, Share> shares = new LinkedHashMap<>();
    private final List<Purchase> purchases = new ArrayList<>();
    private final List<Coupon> coupons;
    private final List<Campaign> banners;
    private final List<Campaign> popups;
    private long nextId = 1000;

    IpoEndpoints(String seedFile, Accounts accounts) throws IOException {
        this.accounts = accounts;
        this.start = accounts.now();
        Seed seed = GatewayServer.seed(seedFile, Seed.class);
        for (Share share : seed.shares) {
            shares.put(share.sharesCode, share);
        }
        coupons = seed.coupons;
        banners = seed.banners;
        popups = seed.popups;
        for (Allotted allotted : seed.allotted) {
            Share share = shares.get(allotted.sharesCode);
            Purchase purchase = newPurchase(allotted.fundAccount, share, allotted.hands, 1, at(share.offeringStart + 1));
            purchase.purchaseAmount = amount(share, allotted.hands);
            purchase.cashAmount = purchase.purchaseAmount;
            purchase.purchaseServiceFee = share.handlingCharge;
            purchase.purchaseTotalAmount = purchase.purchaseAmount.add(share.handlingCharge);
            purchase.status = 6;
            purchase.quantityAllotted = allotted.quantityAllotted;
            purchase.synStatus = "COMPLETE";
            purchases.add(purchase);
        }
    }

    /** The IPO desk of this JVM's gateway, for tests to look at and move its cash. */
    public static IpoEndpoints state;

    static void register(GatewayServer gateway) throws IOException {
        Accounts accounts = gateway.accounts;
        IpoEndpoints ipo = new IpoEndpoints("ipo.json", accounts);
        state = ipo;
        gateway.on("cust-core/anyone/shares/newShares", call -> GatewayServer.ok(ipo.newShares()));
        gateway.on("cust-core/anyone/waitListed", call -> GatewayServer.ok(ipo.darkPools()));
        gateway.on("cust-core/anyone/getBannerConfigs", call -> GatewayServer.ok(ipo.campaigns(ipo.banners)));
        gateway.on("cust-core/popup/getCampaignPopups", call -> {
            accounts.authenticate(call);
            return GatewayServer.ok(ipo.campaigns(ipo.popups));
        });
        gateway.on("cust-core/shares/purchase/getSharesDetail", call ->
                GatewayServer.ok(ipo.sharesDetail(accounts.authenticate(call).fundAccount, call.param("sharesCode"))));
        gateway.on("cust-core/shares/purchase/getPrePurInfo", call ->
                GatewayServer.ok(ipo.prePurInfo(accounts.authenticate(call).fundAccount, call.param("sharesCode"),
                        "true".equals(call.param("isChangePurchase")))));
        gateway.on("cust-core/shares/purchase/getIPOMarginList", call -> {
            accounts.authenticate(call);
            return GatewayServer.ok(ipo.margins(call.param("sharesCode"), call.param("financingRatio")));
        });
        gateway.on("cust-core/shares/purchase/preferential", call ->
                GatewayServer.ok(ipo.coupons(accounts.authenticate(call).fundAccount, call.param("purchaseType"))));
        gateway.on("cust-core/shares/purchase/create", call ->
                GatewayServer.ok(ipo.create(accounts.authenticate(call).fundAccount, call.params)));
        gateway.on("cust-core/shares/purchase/change", call ->
                GatewayServer.ok(ipo.change(accounts.authenticate(call).fundAccount, call.params)));
        gateway.on("cust-core/shares/purchase/cancel", call -> {
            ipo.cancel(accounts.authenticate(call).fundAccount, Long.parseLong(call.param("id")));
            return GatewayServer.baseResp("200", "撤销成功", null);
        });
        gateway.on("cust-core/shares/purchase/getList", call ->
                GatewayServer.ok(ipo.page(accounts.authenticate(call).fundAccount,
                        Integer.parseInt(call.param("page")), Integer.parseInt(call.param("pageSize")))));
    }

    // ---- time ----

    private long millis(int hours) {
        return start + hours * 3600_000L;
    }

    private String at(int hours) {
        return format(millis(hours));
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private boolean passed(int hours) {
        return accounts.now() > millis(hours);
    }

    // ---- amounts ----

    /** What the hands cost at the top of the price range, with brokerage and levies. */
    static BigDecimal amount(Share share, int hands) {
        return share.maxPrice.multiply(BigDecimal.valueOf((long) hands * share.lot)).multiply(FEES)
                .setScale(2, RoundingMode.HALF_UP);
    }

    /** The part of a financed amount the customer pays himself, rounded up to the cent. */
    static BigDecimal ownPart(BigDecimal amount, RateGear gear) {
        return amount.multiply(BigDecimal.ONE.subtract(gear.financingScale)).setScale(2, RoundingMode.UP);
    }

    /** Interest on the loan for the financing days, on a 365-day year. */
    static BigDecimal interest(BigDecimal loan, RateGear gear, int days) {
        return loan.multiply(gear.rates).multiply(BigDecimal.valueOf(days)).divide(new BigDecimal("365"), 2, RoundingMode.HALF_UP);
    }

    static BigDecimal deposit(BigDecimal amount, RateGear gear) {
        return amount.multiply(gear.depositRate).setScale(2, RoundingMode.HALF_UP);
    }

    // ---- lookups ----

    private Share share(String sharesCode) throws GatewayError {
        Share share = shares.get(sharesCode);
        if (share == null) {
            throw new GatewayError("1100", "新股不存在");
        }
        return share;
    }

    private RateGear rateGear(Share share, BigDecimal multiple) throws GatewayError {
        for (RateGear gear : share.rateGears) {
            if (gear.multiple.compareTo(multiple) == 0) {
                return gear;
            }
        }
        throw new GatewayError("1104", "融资倍数不可用");
    }

    /** The cash lines of the customer's HK cash account at the trade home (none: empty). */
    private static Map<String, BigDecimal> hkCash(String fundAccount) {
        TradeHome.Account account = TradeHome.state.hkCashAccount(fundAccount);
        return account == null ? new HashMap<>() : account.cash;
    }

    private BigDecimal cashOf(String fundAccount) {
        return hkCash(fundAccount).getOrDefault("2", BigDecimal.ZERO);
    }

    /** The account's HKD cash now (what subscriptions hold is already taken off). */
    public synchronized BigDecimal cash(String fundAccount) {
        return cashOf(fundAccount);
    }

    /** Sets the account's cash, as a deposit or a trade elsewhere would. */
    public synchronized void setCash(String fundAccount, BigDecimal amount) {
        hkCash(fundAccount).put("2", amount);
    }

    /** What the customer's subscriptions hold of the HK cash now (the trade home's IPO amounts). */
    synchronized BigDecimal held(String fundAccount) {
        BigDecimal held = BigDecimal.ZERO;
        for (Purchase purchase : purchases) {
            if (purchase.fundAccount.equals(fundAccount)) {
                held = held.add(purchase.held);
            }
        }
        return held;
    }

    private Purchase active(String fundAccount, String sharesCode) {
        for (Purchase purchase : purchases) {
            if (purchase.fundAccount.equals(fundAccount) && purchase.sharesCode.equals(sharesCode)
                    && (purchase.status == 1 || purchase.status == 2)) {
                return purchase;
            }
        }
        return null;
    }

    // ---- home lists ----

    synchronized Map<String, Object> newShares() {
        List<Map<String, Object>> purchaseList = new ArrayList<>();
        List<Map<String, Object>> subscribeList = new ArrayList<>();
        for (Share share : shares.values()) {
            if (!passed(share.offeringEnd)) {
                Map<String, Object> row = names(share);
                row.put("issuePrice", share.maxPrice);
                row.put("admissionFee", amount(share, 1));
                row.put("maxPrice", share.maxPrice);
                row.put("minPrice", share.minPrice);
                row.put("issuePriceFormat", share.minPrice + "~" + share.maxPrice);
                row.put("offeringTimeStart", at(share.offeringStart));
                row.put("offeringTimeEnd", at(share.offeringEnd));
                row.put("purchaseQuota", share.hands[share.hands.length - 1]);
                purchaseList.add(row);
            }
            if (share.subscribeEnd != null && !passed(share.subscribeEnd)) {
                Map<String, Object> row = names(share);
                row.put("expectedOfferingTime", at(share.offeringStart));
                row.put("subscribeStart", at(share.subscribeStart));
                row.put("subscribeEnd", at(share.subscribeEnd));
                subscribeList.add(row);
            }
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("countPurchase", String.valueOf(purchaseList.size()));
        bean.put("countSubscribe", String.valueOf(subscribeList.size()));
        bean.put("countWaitPurchase", String.valueOf(purchaseList.stream().filter(r -> ((String) r.get("offeringTimeStart")).compareTo(format(accounts.now())) > 0).count()));
        bean.put("countWaitSubscribe", String.valueOf(subscribeList.stream().filter(r -> ((String) r.get("subscribeStart")).compareTo(format(accounts.now())) > 0).count()));
        bean.put("purchaseList", purchaseList);
        bean.put("subscribeList", subscribeList);
        return bean;
    }

    /** Shares whose offering has closed and that are not listed yet (or list today). */
    synchronized List<Map<String, Object>> darkPools() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Share share : shares.values()) {
            if (passed(share.offeringEnd) && !passed(share.listing + 24)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("stockCode", share.stockCode);
                row.put("stockName", share.stockName);
                row.put("darkDisk", share.darkStart != null ? "Y" : "N");
                row.put("darkDiskTradeTime", share.darkStart != null ? at(share.darkStart) : null);
                row.put("darkDiskTradeEndTime", share.darkEnd != null ? at(share.darkEnd) : null);
                boolean published = passed(share.resultsDate);
                row.put("subscriptionMultiple", published ? share.subscriptionMultiple : 0.0);
                row.put("oneHandSigningRate", published ? share.oneHandSigningRate : 0.0);
                row.put("tradeTime", at(share.listing));
                row.put("depositDate", at(share.resultsDate));
                row.put("synStatus", published ? "COMPLETE" : "");
                list.add(row);
            }
        }
        return list;
    }

    synchronized List<Map<String, Object>> campaigns(List<Campaign> campaigns) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Campaign campaign : campaigns) {
            if (passed(campaign.effect) && !passed(campaign.expiry)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", campaign.id);
                row.put("campaignCode", campaign.campaignCode);
                row.put("campaignName", campaign.campaignName);
                row.put("createTime", at(campaign.effect));
                row.put("effectTime", at(campaign.effect));
                row.put("expiryTime", at(campaign.expiry));
                row.put("jumpLink", campaign.jumpLink);
                row.put("optimistic", "0");
                row.put("picAddress", "");
                row.put("updateTime", at(campaign.effect));
                list.add(row);
            }
        }
        return list;
    }

    private static Map<String, Object> names(Share share) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("sharesCode", share.sharesCode);
        row.put("stockCode", share.stockCode);
        row.put("stockName", share.stockName);
        row.put("sharesName", share.sharesName);
        return row;
    }

    // ---- one share ----

    synchronized Map<String, Object> sharesDetail(String fundAccount, String sharesCode) throws GatewayError {
        Share share = share(sharesCode);
        Map<String, Object> detail = names(share);
        detail.put("id", share.sharesCode);
        detail.put("admissionFee", amount(share, 1));
        detail.put("min_price", share.minPrice);
        detail.put("max_price", share.maxPrice);
        detail.put("singleHandSharesNum", share.lot);
        detail.put("oneHandFlag", share.oneHandFlag);
        detail.put("isPurchase", active(fundAccount, sharesCode) != null);
        detail.put("offeringTimeStart", at(share.offeringStart));
        detail.put("publicApplyEndTime", at(share.offeringEnd));
        detail.put("depositDate", at(share.resultsDate));
        detail.put("tradingDate", at(share.listing));
        detail.put("industry", share.industry);
        detail.put("marketValue", share.marketValue);
        detail.put("issueNum", share.issueNum);
        List<Map<String, String>> cornerstone = new ArrayList<>();
        for (String name : share.cornerstone) {
            Map<String, String> investor = new LinkedHashMap<>();
            investor.put("name", name);
            investor.put("proportion", "");
            investor.put("subSharesNum", "");
            cornerstone.add(investor);
        }
        detail.put("cornerstoneInvestor", cornerstone);
        detail.put("sponsorInfos", share.sponsors);
        detail.put("promiseInfo", share.promises);
        detail.put("link", "https://h5.example/prospectus/" + share.stockCode + ".pdf");
        return detail;
    }

    /**
     * What the subscribe screen needs: the account's cash (for a change, with what the current
     * subscription holds given back), the hands on offer with their amounts (for a change, from its
     * hands up), the financing terms (for a change of a financed one, its own multiple).
     */
    synchronized Map<String, Object> prePurInfo(String fundAccount, String sharesCode, boolean change) throws GatewayError {
        Share share = share(sharesCode);
        Purchase current = active(fundAccount, sharesCode);
        BigDecimal amount = cashOf(fundAccount).add(change && current != null ? current.held : BigDecimal.ZERO);
        Map<String, Object> info = names(share);
        Map<String, Object> hkAccount = new LinkedHashMap<>();
        hkAccount.put("amount", amount);
        hkAccount.put("fundAccount", Integer.parseInt(fundAccount));
        info.put("hkAccount", hkAccount);
        Map<String, Object> financing = new LinkedHashMap<>();
        financing.put("applicationfee", share.applicationFee);
        financing.put("cutofftime", at(share.financingCutoff));
        financing.put("datebegins", at(share.offeringStart));
        financing.put("dateends", at(share.financingCutoff));
        financing.put("day", share.financingDays);
        info.put("financing", financing);
        info.put("financingPurchaseFlag", share.financingPurchaseFlag);
        info.put("groupThreshold", GROUP_THRESHOLD);
        info.put("handlingCharge", share.handlingCharge);
        info.put("subscribeLastPurchaseTime", at(share.financingCutoff));
        info.put("lastCancelTime", at(share.lastCancel));
        info.put("id", share.sharesCode);
        info.put("internetCutofftime", at(share.cashCutoff));
        info.put("oneHandFlag", share.oneHandFlag);
        List<Map<String, Object>> gears = new ArrayList<>();
        for (int hands : share.hands) {
            if (change && current != null && hands < current.buyHandCount) {
                continue;
            }
            Map<String, Object> gear = new LinkedHashMap<>();
            gear.put("handNum", hands);
            gear.put("sharesNumber", hands * share.lot);
            gear.put("sharesPurchaseAmount", amount(share, hands));
            gear.put("despoit", BigDecimal.ZERO);
            gears.add(gear);
        }
        info.put("purchaseGears", gears);
        List<Map<String, Object>> rateGears = new ArrayList<>();
        for (RateGear gear : share.rateGears) {
            if (change && current != null && current.purchaseType == 2 && gear.multiple.compareTo(current.loanMultiple) != 0) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("maxMultiple", gear.multiple);
            row.put("minMultiple", gear.multiple);
            row.put("quota", gear.purchaseQuota);
            row.put("purchaseType", "RUSH_PURCHASE");
            row.put("financingScale", gear.financingScale);
            row.put("group", "A");
            row.put("minAssets", BigDecimal.ZERO);
            row.put("multiple", gear.multiple);
            row.put("purchaseQuota", gear.purchaseQuota);
            row.put("rates", gear.rates);
            row.put("isSelected", false);
            rateGears.add(row);
        }
        info.put("rateGears", rateGears);
        info.put("singleHandSharesNum", share.lot);
        Map<String, Object> subscribe = new LinkedHashMap<>();
        subscribe.put("allocationQuota", BigDecimal.ZERO);
        subscribe.put("isSubscribe", false);
        subscribe.put("mulriple", BigDecimal.ZERO);
        subscribe.put("purposeQuota", BigDecimal.ZERO);
        subscribe.put("status", "");
        subscribe.put("group", "");
        info.put("subscribe", subscribe);
        info.put("subscribeFlag", "N");
        List<String> reminder = new ArrayList<>();
        reminder.add("每手" + share.lot + "股，按招股价上限" + share.maxPrice + "港元计算申购金额（含1%经纪佣金及交易征费）");
        reminder.add("现金申购截止：" + at(share.cashCutoff) + "，融资申购截止：" + at(share.financingCutoff));
        info.put("reminder", reminder);
        info.put("declareUrl", "https://h5.example/yddxbh5/index.html#/yd/declare/" + share.sharesCode);
        return info;
    }

    synchronized List<Map<String, Object>> margins(String sharesCode, String multiple) throws GatewayError {
        Share share = share(sharesCode);
        RateGear gear = rateGear(share, new BigDecimal(multiple));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int hands : share.hands) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("purchaseNum", hands);
            row.put("maggin", deposit(amount(share, hands), gear));
            list.add(row);
        }
        return list;
    }

    /** The customer's coupons, "Y" for the ones this subscription can use. */
    synchronized Map<String, Object> coupons(String fundAccount, String purchaseType) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Coupon coupon : coupons) {
            if (!coupon.fundAccount.equals(fundAccount)) {
                continue;
            }
            String reason = coupon.used ? "已使用" : passed(coupon.expiresIn) ? "已过期"
                    : "INTEREST".equals(coupon.type) && !"2".equals(purchaseType) ? "仅限融资申购" : "";
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", coupon.id);
            row.put("name", coupon.name);
            row.put("type", coupon.type);
            row.put("amount", coupon.amount);
            row.put("expiredTime", at(coupon.expiresIn));
            row.put("status", reason.isEmpty() ? "Y" : "N");
            row.put("unUseReason", reason);
            row.put("useRule", coupon.useRule);
            list.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("preferentials", list);
        return data;
    }

    // ---- subscriptions ----

    private Purchase newPurchase(String fundAccount, Share share, int hands, int type, String time) {
        Purchase purchase = new Purchase();
        purchase.id = nextId++;
        purchase.fundAccount = fundAccount;
        purchase.sharesCode = share.sharesCode;
        purchase.sharesId = share.sharesCode;
        purchase.stockCode = share.stockCode;
        purchase.stockName = share.stockName;
        purchase.sharesName = share.sharesName;
        purchase.buyHandCount = hands;
        purchase.totalSharesNum = hands * share.lot;
        purchase.purchaseType = type;
        purchase.purGroup = amount(share, hands).compareTo(GROUP_THRESHOLD) <= 0 ? "A" : "B";
        purchase.createTime = time;
        purchase.purchaseTime = time;
        purchase.updateTime = time;
        purchase.sysFlowNo = "IPO" + purchase.id;
        return purchase;
    }

    /**
     * Works out a subscription's amounts from its hands, type and multiple, and checks them against
     * the share's terms and the cash there is for it.
     */
    private Purchase price(String fundAccount, Share share, JsonObject params, BigDecimal available, Purchase previous)
            throws GatewayError {
        int hands = params.get("handNum").getAsInt();
        int type = previous != null ? previous.purchaseType : params.get("purchaseType").getAsInt();
        if (type != 1 && type != 2) {
            throw new GatewayError("1109", "申购方式不正确");
        }
        if (!passed(share.offeringStart) || passed(type == 1 ? share.cashCutoff : share.financingCutoff)) {
            throw new GatewayError("1101", type == 1 ? "不在现金申购时间内" : "不在融资申购时间内");
        }
        boolean offered = false;
        for (int h : share.hands) {
            offered |= h == hands;
        }
        if (!offered) {
            throw new GatewayError("1103", "申购手数不在可选档位内");
        }
        Purchase purchase = newPurchase(fundAccount, share, hands, type, format(accounts.now()));
        if (params.has("purGroup") && !purchase.purGroup.equals(params.get("purGroup").getAsString())) {
            throw new GatewayError("1105", "申购分组与申购金额不符");
        }
        BigDecimal amount = amount(share, hands);
        purchase.purchaseAmount = amount;
        if (type == 1) {
            purchase.cashAmount = amount;
            purchase.purchaseServiceFee = share.handlingCharge;
        } else {
            if (!"Y".equals(share.financingPurchaseFlag)) {
                throw new GatewayError("1104", "该新股不支持融资申购");
            }
            RateGear gear = rateGear(share, params.get("loanMultiple").getAsBigDecimal());
            if (amount.compareTo(gear.purchaseQuota) > 0) {
                throw new GatewayError("1106", "超出融资申购额度");
            }
            purchase.cashAmount = ownPart(amount, gear);
            purchase.loanAmount = amount.subtract(purchase.cashAmount);
            purchase.loanMultiple = gear.multiple;
            purchase.loanRate = gear.rates;
            purchase.loanDay = share.financingDays;
            purchase.loanServiceFee = interest(purchase.loanAmount, gear, share.financingDays);
            purchase.purchaseServiceFee = share.applicationFee;
            purchase.deposit = deposit(amount, gear);
            if (params.has("deposit") && params.get("deposit").getAsBigDecimal().compareTo(purchase.deposit) != 0) {
                throw new GatewayError("1108", "保证金与申购档位不符");
            }
        }
        String couponId = params.has("preferentialId") ? params.get("preferentialId").getAsString() : "";
        BigDecimal discount = BigDecimal.ZERO;
        if (!couponId.isEmpty()) {
            Coupon coupon = coupon(fundAccount, couponId, previous);
            BigDecimal onto = "INTEREST".equals(coupon.type) ? purchase.loanServiceFee : purchase.purchaseServiceFee;
            if ("INTEREST".equals(coupon.type) && type != 2) {
                throw new GatewayError("1110", "优惠券不可用");
            }
            discount = new BigDecimal(coupon.amount).min(onto);
            purchase.preferentialId = couponId;
            purchase.preferentialAmount = discount.toPlainString();
            purchase.useOffsetType = coupon.type;
        }
        purchase.purchaseTotalAmount = amount.add(purchase.purchaseServiceFee).add(purchase.loanServiceFee).subtract(discount);
        purchase.held = purchase.cashAmount.add(purchase.purchaseServiceFee).add(purchase.loanServiceFee)
                .add(purchase.deposit).subtract(discount);
        int wait = params.has("loanWaitendTime") ? params.get("loanWaitendTime").getAsInt() : 0;
        if (type == 2 && purchase.loanAmount.compareTo(financingLeft(share, previous)) > 0) {
            if (wait == 0) {
                throw new GatewayError(FINANCING_QUOTA_SHORT, "融资额度不足");
            }
            // a financing subscription booked to wait for the quota: kept, nothing held yet
            purchase.status = 1;
            purchase.loanWaitendTime = String.valueOf(wait);
            purchase.held = BigDecimal.ZERO;
        } else if (purchase.held.compareTo(available) > 0) {
            throw new GatewayError("1112", "可用资金不足");
        } else {
            purchase.status = 2;
        }
        return purchase;
    }

    /** The share's financing quota less the loans of the subscriptions held for it ([previous] left out). */
    private BigDecimal financingLeft(Share share, Purchase previous) {
        BigDecimal left = share.financingQuota;
        for (Purchase purchase : purchases) {
            if (purchase != previous && purchase.sharesCode.equals(share.sharesCode) && purchase.status == 2) {
                left = left.subtract(purchase.loanAmount);
            }
        }
        return left;
    }

    private Coupon coupon(String fundAccount, String id, Purchase previous) throws GatewayError {
        for (Coupon coupon : coupons) {
            if (coupon.fundAccount.equals(fundAccount) && coupon.id.equals(id)
                    && (!coupon.used || previous != null && id.equals(previous.preferentialId)) && !passed(coupon.expiresIn)) {
                return coupon;
            }
        }
        throw new GatewayError("1110", "优惠券不可用");
    }

    private void useCoupon(String fundAccount, String id, boolean used) {
        for (Coupon coupon : coupons) {
            if (coupon.fundAccount.equals(fundAccount) && coupon.id.equals(id)) {
                coupon.used = used;
            }
        }
    }

    synchronized long create(String fundAccount, JsonObject params) throws GatewayError {
        Share share = share(params.get("sharesCode").getAsString());
        if (active(fundAccount, share.sharesCode) != null) {
            throw new GatewayError("1102", "您已申购该新股，可修改或撤销原申购");
        }
        Purchase purchase = price(fundAccount, share, params, cashOf(fundAccount), null);
        setCash(fundAccount, cashOf(fundAccount).subtract(purchase.held));
        useCoupon(fundAccount, purchase.preferentialId, true);
        purchases.add(purchase);
        return purchase.id;
    }

    private Purchase own(String fundAccount, long id) throws GatewayError {
        for (Purchase purchase : purchases) {
            if (purchase.id == id && purchase.fundAccount.equals(fundAccount)) {
                return purchase;
            }
        }
        throw new GatewayError("1107", "申购记录不存在");
    }

    /** A new hands / multiple for a subscription still in its type's offering time; the same id. */
    synchronized long change(String fundAccount, JsonObject params) throws GatewayError {
        Purchase previous = own(fundAccount, Long.parseLong(params.get("purcharseId").getAsString()));
        if (previous.status != 1 && previous.status != 2) {
            throw new GatewayError("1107", "该申购不可修改");
        }
        Share share = share(previous.sharesCode);
        Purchase changed = price(fundAccount, share, params, cashOf(fundAccount).add(previous.held), previous);
        setCash(fundAccount, cashOf(fundAccount).add(previous.held).subtract(changed.held));
        useCoupon(fundAccount, previous.preferentialId, false);
        useCoupon(fundAccount, changed.preferentialId, true);
        changed.id = previous.id;
        changed.sysFlowNo = previous.sysFlowNo;
        changed.createTime = previous.createTime;
        purchases.set(purchases.indexOf(previous), changed);
        return changed.id;
    }

    synchronized void cancel(String fundAccount, long id) throws GatewayError {
        Purchase purchase = own(fundAccount, id);
        if (purchase.status != 1 && purchase.status != 2) {
            throw new GatewayError("1107", "该申购不可撤销");
        }
        if (passed(share(purchase.sharesCode).lastCancel)) {
            throw new GatewayError("1111", "已过撤销截止时间");
        }
        purchase.status = 5;
        purchase.updateTime = format(accounts.now());
        setCash(fundAccount, cashOf(fundAccount).add(purchase.held));
        purchase.held = BigDecimal.ZERO;
        useCoupon(fundAccount, purchase.preferentialId, false);
    }

    /** The customer's subscriptions, newest first, a page at a time (pages count from 1). */
    synchronized Map<String, Object> page(String fundAccount, int page, int pageSize) throws GatewayError {
        if (page < 1 || pageSize < 1) {
            throw new GatewayError("1000", "分页参数错误");
        }
        List<Purchase> mine = new ArrayList<>();
        for (int i = purchases.size() - 1; i >= 0; i--) {
            Purchase purchase = purchases.get(i);
            if (purchase.fundAccount.equals(fundAccount)) {
                purchase.canCancel = String.valueOf((purchase.status == 1 || purchase.status == 2)
                        && !passed(share(purchase.sharesCode).lastCancel));
                mine.add(purchase);
            }
        }
        int from = Math.min((page - 1) * pageSize, mine.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("records", mine.subList(from, Math.min(from + pageSize, mine.size())));
        data.put("total", mine.size());
        data.put("size", pageSize);
        data.put("current", page);
        data.put("pages", (mine.size() + pageSize - 1) / pageSize);
        return data;
    }
}
