// Stand-in for the brokerage's HTTPS gateway (cust-gateway): the quote-service endpoints.
package standin.gateway;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.gateway.GatewayServer.Call;
import standin.gateway.GatewayServer.GatewayError;
import standin.quote.QuoteMarket;
import standin.quote.QuoteMarket.Quote;
import standin.quote.QuoteServer;

/**
 * The quote socket's handshake, the snapshot, the chart data (time share, five days, K-line, trades),
 * the order book and the broker queue, all from the quote stand-in's market, for a logged-in caller.
 */
final class QuoteEndpoints {

    private QuoteEndpoints() {
    }

    static void register(GatewayServer gateway) {
        Accounts accounts = gateway.accounts;
        QuoteServer quotes = QuoteServer.get();
        QuoteMarket market = quotes.market;
        gateway.on("quote-service/handshake/info", call -> {
            accounts.authenticate(call);
            return GatewayServer.ok(quotes.handshake(call.param("token")));
        });
        gateway.on("quote-service/quoteData/queryTimeShare", call -> {
            Quote q = quote(accounts, market, call);
            return GatewayServer.ok(withSnapshot(market, q, "timeShareVos", market.timeShare(q, false)));
        });
        gateway.on("quote-service/quoteData/queryTimeShareFiveDays", call -> {
            Quote q = quote(accounts, market, call);
            return GatewayServer.ok(withSnapshot(market, q, "timeShareVos", market.timeShare(q, true)));
        });
        // klineType DAY, WEEK, MONTH, MINUTE …; vol is how many candles, newest first
        gateway.on("quote-service/quoteData/queryKLine", call -> {
            Quote q = quote(accounts, market, call);
            List<Map<String, Object>> candles = market.kline(q, call.param("klineType"), Integer.parseInt(call.param("vol")));
            if (candles == null) {
                throw new GatewayError("2002", "不支持的K线类型");
            }
            return GatewayServer.ok(withSnapshot(market, q, "klineVos", candles));
        });
        gateway.on("quote-service/quoteData/querySnapshot", call -> GatewayServer.ok(market.snapshot(quote(accounts, market, call))));
        gateway.on("quote-service/quoteData/queryOrderBook", call -> GatewayServer.ok(market.orderBook(quote(accounts, market, call))));
        gateway.on("quote-service/quoteData/queryBrokerQueue", call -> GatewayServer.ok(market.brokerQueue(quote(accounts, market, call))));
        gateway.on("quote-service/quoteData/queryTradeTick", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("tickerVos", market.ticks(quote(accounts, market, call)));
            return GatewayServer.ok(data);
        });
    }

    /** The instrument the call names by exchange ("SEHK") and instrumentCode ("00700" or "700"). */
    private static Quote quote(Accounts accounts, QuoteMarket market, Call call) throws GatewayError {
        accounts.authenticate(call);
        Quote q = market.quote(call.param("exchange"), call.param("instrumentCode"));
        if (q == null) {
            throw new GatewayError("2001", "无此证券行情");
        }
        return q;
    }

    private static Map<String, Object> withSnapshot(QuoteMarket market, Quote q, String name, Object list) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("snapshotVo", market.snapshot(q));
        data.put(name, list);
        return data;
    }
}
