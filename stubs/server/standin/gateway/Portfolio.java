// Stand-in for the brokerage's HTTPS gateway (cust-gateway): the customers' accounts and holdings.
package standin.gateway;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.gateway.GatewayServer.GatewayError;

/**
 * The fund accounts of each customer and the holdings in them (seeded from portfolio.json). A
 * position is valued at its holding's last price: market value = amount × last price, income =
 * (last price − cost price) × amount, and what can be sold is the amount less the frozen part.
 */
final class Portfolio {

    /** A fund account, in the fields of the app's FundListBean, and its owner's fund account. */
    static final class Fund {
        String fundAccount;
        String fundCode;
        String assetProp;
        String securityExchange;
        String status;
        String statusMsg;
        String riskLevel;
        double debt;
    }

    static final class Holding {
        String fundCode;
        String securityCode;
        String securityName;
        String securityExchange;
        String currency;
        long currentAmount;
        long frozenAmount;
        double costPrice;
        double lastPrice;
    }

    private static final class Seed {
        List<Fund> funds;
        List<Holding> holdings;
    }

    private final List<Fund> funds;
    private final List<Holding> holdings;

    Portfolio(Path seed, Gson gson) throws IOException {
        try (Reader reader = Files.newBufferedReader(seed)) {
            Seed read = gson.fromJson(reader, Seed.class);
            funds = read.funds;
            holdings = read.holdings;
        }
    }

    synchronized List<Fund> funds(Accounts.Customer customer) {
        List<Fund> own = new ArrayList<>();
        for (Fund fund : funds) {
            if (fund.fundAccount.equals(customer.fundAccount)) {
                own.add(fund);
            }
        }
        return own;
    }

    /** The positions (the app's PositionListEntity) of one of the customer's fund accounts. */
    synchronized List<Map<String, Object>> positions(Accounts.Customer customer, String fundCode, String exchange)
            throws GatewayError {
        if (funds(customer).stream().noneMatch(fund -> fund.fundCode.equals(fundCode))) {
            throw new GatewayError("2001", "资金账户不存在");
        }
        List<Map<String, Object>> positions = new ArrayList<>();
        for (Holding holding : holdings) {
            if (holding.fundCode.equals(fundCode) && holding.securityExchange.equals(exchange)) {
                Map<String, Object> position = new LinkedHashMap<>();
                position.put("securityCode", holding.securityCode);
                position.put("securityCodeTitle", holding.securityCode);
                position.put("securityName", holding.securityName);
                position.put("securityExchange", holding.securityExchange);
                position.put("currency", holding.currency);
                position.put("currentAmount", String.valueOf(holding.currentAmount));
                position.put("enableAmount", String.valueOf(holding.currentAmount - holding.frozenAmount));
                position.put("frozenAmount", String.valueOf(holding.frozenAmount));
                position.put("entrustFrozenAmount", "0");
                position.put("costPrice", money(holding.costPrice, 3));
                position.put("lastPrice", money(holding.lastPrice, 3));
                position.put("marketValue", money(holding.lastPrice * holding.currentAmount, 2));
                position.put("incomeBalance", money((holding.lastPrice - holding.costPrice) * holding.currentAmount, 2));
                position.put("marginRatio", "0");
                position.put("positionStr", String.valueOf(positions.size()));
                positions.add(position);
            }
        }
        return positions;
    }

    private static String money(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
