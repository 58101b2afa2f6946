// Stand-in for the brokerage's quote service (quote-service and quote-gateway), which cannot be
// reached: the quote data the stand-in's quote endpoints and STOMP socket serve.
package standin.quote;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.Function;

import standin.gateway.GatewayServer;

/**
 * The securities the gateway's seeds name, and their market. The trading day is the last weekday that has
 * reached 10:30 (Hong Kong time); its session stands at 10:30 when the market starts and then runs
 * with the clock (09:30-12:00, 13:00-16:00, at most to 16:00), so it is never ahead of the clock. Every {@link #move()} trades each instrument once on its price
 * step (the HK spread table, 0.01 for A shares), and the snapshot, book, minute bars, candles and
 * trades all follow from those trades. The four weekdays before and the daily candles before them
 * are made up from a random walk seeded by the code, so they are the same on every start.
 */
public final class QuoteMarket {

    /** Minutes of a trading day as the charts count them: 09:30-12:00 and 13:00-16:00. */
    static final int DAY_MINUTES = 332;
    /** Where today's session stands when the market starts: 10:30. */
    static final int START_MINUTE = 60;
    static final int FIVE_DAYS = 5;
    static final int HISTORY_DAYS = 400;
    static final int MAX_TICKS = 200;
    private static final DateTimeFormatter KEY = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
    /** The exchanges' time: keys are Hong Kong (and Shanghai) wall-clock times. */
    static final ZoneId ZONE = ZoneId.of("Asia/Hong_Kong");

    /** One period: a minute, a day or a longer candle. key is yyyyMMddHHmm (days: HHmm 0000). */
    static final class Bar {
        long key;
        double open;
        double high;
        double low;
        double close;
        double preClose;
        double avg;
        long volume;
        double value;
    }

    static final class Tick {
        long id;
        long time;
        double price;
        long volume;
        String side;
    }

    /** An instrument of trading.json (day figures, dark pool, shares issued), with its exchange and last price from trade-home.json. */
    private static final class Seed {
        String securityCode;
        String securityExchange;
        String lastPrice;
        String preClosePrice;
        String openPrice;
        String highPrice;
        String lowPrice;
        long volume;
        boolean dark;
        long shares;
    }

    /** One instrument: today so far, the minutes of the last five days, daily candles and recent trades. */
    public static final class Quote {
        public final String code;
        final String exchange;
        final Random random;
        /** A dark-pool stock; the shares issued (0: not in the seeds). */
        boolean dark;
        long shares;
        double preClose;
        double open;
        double high;
        double low;
        double last;
        long volume;
        double value;
        int trades;
        long updated;
        /** The last five days' minutes, by key. */
        final TreeMap<Long, Bar> minutes = new TreeMap<>();
        /** Daily candles before today, oldest first. */
        final List<Bar> days = new ArrayList<>();
        final ArrayDeque<Tick> ticks = new ArrayDeque<>();

        Quote(String code, String exchange) {
            this.code = code;
            this.exchange = exchange;
            this.random = new Random(code.hashCode());
        }

        /** "SEHK", "SSE" or "SZSE", as the quote service names the exchange. */
        public String market() {
            return "K".equals(exchange) ? "SEHK" : "t".equals(exchange) ? "SSE" : "SZSE";
        }

        /** The instrument code as quotes carry it: without leading zeros (00700 is "700"). */
        public String instrumentCode() {
            return String.valueOf(Integer.parseInt(code));
        }
    }

    final LocalDate date;
    final List<String> brokers;
    private final List<Quote> quotes = new ArrayList<>();
    private final long started = System.currentTimeMillis();
    private long tickSerial;

    /** The securities of the gateway's seeds: trade-home.json, trading.json and the broker numbers of brokers.json. */
    public QuoteMarket(String tradeHome, String trading, String brokerNames, Gson gson) throws IOException {
        // before 10:30 the day that stands at 10:30 is the one before
        LocalDate day = LocalDateTime.now(ZONE).minusMinutes(START_MINUTE + 9 * 60 + 30).toLocalDate();
        while (weekend(day)) {
            day = day.minusDays(1);
        }
        date = day;
        Map<String, JsonObject> figures = new HashMap<>();
        for (JsonElement instrument : read(trading).getAsJsonArray("instruments")) {
            figures.put(instrument.getAsJsonObject().get("securityCode").getAsString(), instrument.getAsJsonObject());
        }
        for (JsonElement element : read(tradeHome).getAsJsonArray("securities")) {
            JsonObject security = element.getAsJsonObject();
            Seed s = gson.fromJson(figures.get(security.get("code").getAsString()), Seed.class);
            s.securityExchange = security.get("exchange").getAsString();
            s.lastPrice = security.get("lastPrice").getAsString();
            quotes.add(open(s));
        }
        brokers = new ArrayList<>();
        for (JsonElement broker : read(brokerNames).getAsJsonArray("brokerNameInfoVoList")) {
            for (String no : broker.getAsJsonObject().get("brokerNos").getAsString().split(",")) {
                brokers.add(no.trim());
            }
        }
    }

    private static JsonObject read(String file) throws IOException {
        return GatewayServer.seed(file, JsonObject.class);
    }

    private static boolean weekend(LocalDate day) {
        return day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY;
    }

    /** The instrument of the exchange ("SEHK", "SSE", "SZSE") whose code is the number given ("700", "00700"), or null. */
    public synchronized Quote quote(String market, String code) {
        for (Quote q : quotes) {
            if (q.market().equals(market) && code.matches("\\d+") && Integer.parseInt(code) == Integer.parseInt(q.code)) {
                return q;
            }
        }
        return null;
    }

    // ----------------------------------------------------------------- the clock and the rules

    /** Today's session minute now: 0 is 09:30, 150 is 12:00, 151 is 13:00, 331 is 16:00. */
    int minuteIndex() {
        return (int) Math.min(START_MINUTE + (System.currentTimeMillis() - started) / 60_000, DAY_MINUTES - 1);
    }

    static LocalTime minuteTime(int index) {
        return index <= 150 ? LocalTime.of(9, 30).plusMinutes(index) : LocalTime.of(13, 0).plusMinutes(index - 151);
    }

    static long key(LocalDate day, int index) {
        return Long.parseLong(LocalDateTime.of(day, minuteTime(index)).format(KEY));
    }

    static long dayKey(LocalDate day) {
        return Long.parseLong(day.atStartOfDay().format(KEY));
    }

    /** Epoch milliseconds of a key. */
    static long millis(long key) {
        return LocalDateTime.parse(String.valueOf(key), KEY).atZone(ZONE).toInstant().toEpochMilli();
    }

    /** The price step at a price: the HK spread table, or 0.01 for A shares. */
    public static double step(String exchange, double price) {
        if (!"K".equals(exchange)) {
            return 0.01;
        }
        double[][] table = {{0.25, 0.001}, {0.5, 0.005}, {10, 0.01}, {20, 0.02}, {100, 0.05}, {200, 0.1},
                {500, 0.2}, {1000, 0.5}, {2000, 1}, {5000, 2}};
        for (double[] band : table) {
            if (price <= band[0]) {
                return band[1];
            }
        }
        return 5;
    }

    /** The price put on its step (rounded to the nearest). */
    static double onStep(Quote q, double price) {
        double step = step(q.exchange, price);
        return BigDecimal.valueOf(Math.round(price / step)).multiply(BigDecimal.valueOf(step)).doubleValue();
    }

    /** Prices as the quote service writes them: three places in Hong Kong, two in Shanghai and Shenzhen. */
    static String price(Quote q, double price) {
        return BigDecimal.valueOf(price).setScale("K".equals(q.exchange) ? 3 : 2, RoundingMode.HALF_UP).toPlainString();
    }

    static String ratio(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** One trade for every instrument: up to two steps either way, 100 to 5000 shares. */
    public synchronized List<Quote> move() {
        int index = minuteIndex();
        for (Quote q : quotes) {
            double price = onStep(q, q.last + (q.random.nextInt(5) - 2) * step(q.exchange, q.last));
            trade(q, index, price > 0 ? price : q.last, 100L * (1 + q.random.nextInt(50)), System.currentTimeMillis());
        }
        return new ArrayList<>(quotes);
    }

    /** A trade at a price: the day, its minute bar and the trade list follow. */
    private void trade(Quote q, int index, double price, long volume, long now) {
        String side = price > q.last ? "TICKER_DIRECTION_ASK" : price < q.last ? "TICKER_DIRECTION_BID" : "TICKER_DIRECTION_NEUTRAL";
        q.last = price;
        q.high = Math.max(q.high, price);
        q.low = Math.min(q.low, price);
        q.volume += volume;
        q.value += price * volume;
        q.trades++;
        long key = key(date, index);
        Bar bar = q.minutes.get(key);
        if (bar == null) {
            bar = new Bar();
            bar.key = key;
            bar.open = bar.high = bar.low = price;
            bar.preClose = q.preClose;
            q.minutes.put(key, bar);
        }
        bar.high = Math.max(bar.high, price);
        bar.low = Math.min(bar.low, price);
        bar.close = price;
        bar.volume += volume;
        bar.value += price * volume;
        bar.avg = q.value / q.volume;
        Tick tick = new Tick();
        tick.id = ++tickSerial;
        tick.time = millis(key) + now % 60_000;
        tick.price = price;
        tick.volume = volume;
        tick.side = side;
        q.ticks.addLast(tick);
        if (q.ticks.size() > MAX_TICKS) {
            q.ticks.removeFirst();
        }
        q.updated = tick.time;
    }

    // ----------------------------------------------------------------- the made-up past

    private Quote open(Seed s) {
        Quote q = new Quote(s.securityCode, s.securityExchange);
        q.dark = s.dark;
        q.shares = s.shares;
        q.preClose = Double.parseDouble(s.preClosePrice);
        q.open = Double.parseDouble(s.openPrice);
        double high = Double.parseDouble(s.highPrice);
        double low = Double.parseDouble(s.lowPrice);
        // today from 09:30 to 10:30: from the open to the last price, within the day's range so far
        double[] path = path(q, q.open, Double.parseDouble(s.lastPrice), START_MINUTE + 1, low, high);
        q.high = q.low = q.last = q.open;
        long perMinute = Math.max(100, s.volume / (START_MINUTE + 1));
        for (int i = 0; i <= START_MINUTE; i++) {
            trade(q, i, path[i], 100 * Math.max(1, Math.round(perMinute * (0.5 + q.random.nextDouble()) / 100)),
                    millis(key(date, i)) + 30_000);
        }
        q.high = Math.max(q.high, high);
        q.low = Math.min(q.low, low);
        // the days before, newest first: each ends at the next one's previous close
        double close = q.preClose;
        LocalDate day = date;
        for (int n = 1; n < HISTORY_DAYS; n++) {
            do {
                day = day.minusDays(1);
            } while (weekend(day));
            double preClose = onStep(q, close / (1 + q.random.nextGaussian() * 0.015));
            double open = onStep(q, preClose * (1 + q.random.nextGaussian() * 0.006));
            Bar bar;
            if (n < FIVE_DAYS) {
                bar = pastMinutes(q, day, open, close, preClose, s.volume);
            } else {
                bar = new Bar();
                bar.key = dayKey(day);
                bar.open = open;
                bar.close = close;
                bar.high = onStep(q, Math.max(open, close) * (1 + Math.abs(q.random.nextGaussian()) * 0.008));
                bar.low = onStep(q, Math.min(open, close) * (1 - Math.abs(q.random.nextGaussian()) * 0.008));
                bar.volume = 100 * Math.round(s.volume * 3 * (0.5 + q.random.nextDouble()) / 100);
                bar.value = bar.volume * (bar.open + bar.close) / 2;
                bar.avg = bar.value / bar.volume;
            }
            bar.preClose = preClose;
            q.days.add(0, bar);
            close = preClose;
        }
        return q;
    }

    /** A whole past session of minutes from open to close; returns the day's candle. */
    private Bar pastMinutes(Quote q, LocalDate day, double open, double close, double preClose, long dayVolume) {
        double[] path = path(q, open, close, DAY_MINUTES, 0, Double.MAX_VALUE);
        long perMinute = Math.max(100, dayVolume * 3 / DAY_MINUTES);
        Bar dayBar = new Bar();
        dayBar.key = dayKey(day);
        dayBar.open = dayBar.high = dayBar.low = open;
        for (int i = 0; i < DAY_MINUTES; i++) {
            Bar bar = new Bar();
            bar.key = key(day, i);
            bar.open = i == 0 ? open : path[i - 1];
            bar.close = path[i];
            bar.high = Math.max(bar.open, bar.close);
            bar.low = Math.min(bar.open, bar.close);
            bar.preClose = preClose;
            bar.volume = 100 * Math.max(1, Math.round(perMinute * (0.5 + q.random.nextDouble()) / 100));
            bar.value = bar.volume * (bar.open + bar.close) / 2;
            dayBar.high = Math.max(dayBar.high, bar.high);
            dayBar.low = Math.min(dayBar.low, bar.low);
            dayBar.volume += bar.volume;
            dayBar.value += bar.value;
            bar.avg = dayBar.value / dayBar.volume;
            q.minutes.put(bar.key, bar);
        }
        dayBar.close = close;
        dayBar.avg = dayBar.value / dayBar.volume;
        return dayBar;
    }

    /** n prices on their steps from `from` to exactly `to`: a random walk bent to its end, kept in [low, high]. */
    private static double[] path(Quote q, double from, double to, int n, double low, double high) {
        double[] walk = new double[n];
        walk[0] = from;
        for (int i = 1; i < n; i++) {
            walk[i] = walk[i - 1] * (1 + q.random.nextGaussian() * 0.0015);
        }
        double[] path = new double[n];
        for (int i = 0; i < n; i++) {
            double bent = walk[i] + (to - walk[n - 1]) * i / Math.max(1, n - 1);
            path[i] = onStep(q, Math.min(high, Math.max(low, bent)));
        }
        path[n - 1] = to;
        return path;
    }

    // ----------------------------------------------------------------- what the service answers

    public synchronized Map<String, Object> snapshot(Quote q) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("amplitude", ratio((q.high - q.low) / q.preClose * 100));
        m.put("closePrice", price(q, q.last));
        m.put("curPrice", price(q, q.last));
        m.put("darkStatus", q.dark ? "1" : "0");
        m.put("delistTimestamp", "");
        m.put("exchange", q.market());
        m.put("highPrice", price(q, q.high));
        m.put("instrumentCode", q.instrumentCode());
        m.put("listTimestamp", "");
        m.put("lowPrice", price(q, q.low));
        m.put("riseFall", price(q, q.last - q.preClose));
        m.put("rfRatio", ratio((q.last - q.preClose) / q.preClose * 100));
        m.put("marketCode", q.market());
        m.put("numTrades", String.valueOf(q.trades));
        m.put("openPrice", price(q, q.open));
        m.put("preClosePrice", price(q, q.preClose));
        m.put("recvTime", String.valueOf(q.updated));
        m.put("suspensionIndicator", "0");
        m.put("totalValueTrade", ratio(q.value));
        m.put("totalVolumeTrade", String.valueOf(q.volume));
        if (q.shares > 0) {
            m.put("turnoverRate", ratio(100.0 * q.volume / q.shares));
        }
        m.put("updateTimestamp", String.valueOf(q.updated));
        m.put("vwap", price(q, q.value / q.volume));
        return m;
    }

    /** Ten levels a side around the last price: direction "0" bids from the last price down, "1" asks from one step up. */
    public synchronized Map<String, Object> orderBook(Quote q) {
        List<Map<String, Object>> queues = new ArrayList<>();
        for (int side = 0; side < 2; side++) {
            List<List<String>> rows = new ArrayList<>();
            double price = side == 0 ? q.last : onStep(q, q.last + step(q.exchange, q.last));
            for (int level = 0; level < 10 && price > 0; level++) {
                rows.add(List.of(price(q, price), String.valueOf(100L * (5 + q.random.nextInt(200))),
                        String.valueOf(1 + q.random.nextInt(30))));
                price = onStep(q, side == 0 ? price - step(q.exchange, price - step(q.exchange, price) / 2) : price + step(q.exchange, price));
            }
            Map<String, Object> queue = new LinkedHashMap<>();
            queue.put("direction", String.valueOf(side));
            queue.put("orderArray", rows);
            queues.add(queue);
        }
        Map<String, Object> m = header(q);
        m.put("queueList", queues);
        return m;
    }

    /** The brokers queued at the best bid ("0") and ask ("1"): rows of [position, broker number]. */
    public synchronized Map<String, Object> brokerQueue(Quote q) {
        List<Map<String, Object>> queues = new ArrayList<>();
        for (int side = 0; side < 2; side++) {
            List<List<String>> rows = new ArrayList<>();
            int count = 2 + q.random.nextInt(brokers.size() - 1);
            List<String> shuffled = new ArrayList<>(brokers);
            Collections.shuffle(shuffled, q.random);
            for (int i = 0; i < count; i++) {
                rows.add(new ArrayList<>(List.of(String.valueOf(i + 1), shuffled.get(i))));
            }
            Map<String, Object> queue = new LinkedHashMap<>();
            queue.put("brokerQueue", rows);
            queue.put("direction", String.valueOf(side));
            queues.add(queue);
        }
        Map<String, Object> m = header(q);
        m.put("directionQueueList", queues);
        m.put("direction", "");
        return m;
    }

    private static Map<String, Object> header(Quote q) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("exchange", q.market());
        m.put("instrumentCode", q.instrumentCode());
        m.put("marketCode", q.market());
        return m;
    }

    /** Today's minutes, or the last five days' minutes, oldest first. */
    public synchronized List<Map<String, Object>> timeShare(Quote q, boolean fiveDays) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Bar bar : (fiveDays ? q.minutes : q.minutes.tailMap(key(date, 0))).values()) {
            list.add(timeShareVo(q, bar));
        }
        return list;
    }

    /** The minute being traded now (null before today's first trade). */
    public synchronized Map<String, Object> currentMinute(Quote q) {
        Map.Entry<Long, Bar> last = q.minutes.lastEntry();
        return last == null ? null : timeShareVo(q, last.getValue());
    }

    private static Map<String, Object> timeShareVo(Quote q, Bar bar) {
        Map<String, Object> m = barVo(q, bar);
        m.put("preClosePrice", bar.preClose);
        return m;
    }

    private static Map<String, Object> barVo(Quote q, Bar bar) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("averagePrice", bar.avg);
        m.put("lastPrice", bar.close);
        m.put("closePrice", bar.close);
        m.put("exchange", q.market());
        m.put("marketCode", q.market());
        m.put("highPrice", bar.high);
        m.put("instrumentCode", q.instrumentCode());
        m.put("klineKey", bar.key);
        m.put("lowPrice", bar.low);
        m.put("openPrice", bar.open);
        m.put("rfratio", ratio((bar.close - bar.preClose) / bar.preClose * 100));
        m.put("riseFall", bar.close - bar.preClose);
        m.put("timestamp", String.valueOf(millis(bar.key)));
        m.put("value", ratio(bar.value));
        m.put("volume", String.valueOf(bar.volume));
        return m;
    }

    /**
     * Candles of a type, newest first, at most count: DAY, WEEK and MONTH from the daily candles
     * and today; MINUTE, FIVE_MIN, FIFTEEN_MIN, THIRTY_MIN and HOUR from the last five days'
     * minutes. null for another type.
     */
    public synchronized List<Map<String, Object>> kline(Quote q, String type, int count) {
        List<Bar> bars;
        switch (type) {
            case "DAY":
            case "WEEK":
            case "MONTH":
                List<Bar> days = new ArrayList<>(q.days);
                days.add(today(q));
                bars = "DAY".equals(type) ? days : merge(days, "WEEK".equals(type)
                        ? bar -> dayKey(day(bar).with(DayOfWeek.MONDAY))
                        : bar -> dayKey(day(bar).withDayOfMonth(1)));
                break;
            case "MINUTE":
                bars = new ArrayList<>(q.minutes.values());
                break;
            case "FIVE_MIN":
            case "FIFTEEN_MIN":
            case "THIRTY_MIN":
            case "HOUR":
                int n = "FIVE_MIN".equals(type) ? 5 : "FIFTEEN_MIN".equals(type) ? 15 : "THIRTY_MIN".equals(type) ? 30 : 60;
                // periods of n minutes from the open of each day: 09:30-09:34, 09:35-09:39 ...
                bars = merge(new ArrayList<>(q.minutes.values()), bar -> bar.key / 10000 * 10000 + sessionIndex(bar.key) / n);
                break;
            default:
                return null;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = bars.size() - 1; i >= 0 && list.size() < count; i--) {
            list.add(barVo(q, bars.get(i)));
        }
        return list;
    }

    /** The current candle of a type (what the kline topic pushes). */
    public synchronized Map<String, Object> currentCandle(Quote q, String type) {
        List<Map<String, Object>> list = kline(q, type, 1);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private Bar today(Quote q) {
        Bar bar = new Bar();
        bar.key = dayKey(date);
        bar.open = q.open;
        bar.high = q.high;
        bar.low = q.low;
        bar.close = q.last;
        bar.preClose = q.preClose;
        bar.volume = q.volume;
        bar.value = q.value;
        bar.avg = q.value / q.volume;
        return bar;
    }

    private static LocalDate day(Bar bar) {
        return LocalDateTime.parse(String.valueOf(bar.key), KEY).toLocalDate();
    }

    private static int sessionIndex(long key) {
        LocalTime time = LocalDateTime.parse(String.valueOf(key), KEY).toLocalTime();
        int minutes = time.getHour() * 60 + time.getMinute();
        return minutes <= 12 * 60 ? minutes - (9 * 60 + 30) : minutes - 13 * 60 + 151;
    }

    /** Runs of bars with the same group become one candle, keyed by its first bar. */
    private static List<Bar> merge(List<Bar> bars, Function<Bar, Long> group) {
        List<Bar> merged = new ArrayList<>();
        Bar current = null;
        long currentGroup = 0;
        for (Bar bar : bars) {
            long g = group.apply(bar);
            if (current == null || g != currentGroup) {
                current = new Bar();
                current.key = bar.key;
                current.open = bar.open;
                current.high = bar.high;
                current.low = bar.low;
                current.preClose = bar.preClose;
                merged.add(current);
                currentGroup = g;
            }
            current.high = Math.max(current.high, bar.high);
            current.low = Math.min(current.low, bar.low);
            current.close = bar.close;
            current.volume += bar.volume;
            current.value += bar.value;
            current.avg = current.value / current.volume;
        }
        return merged;
    }

    /** The trades of today, oldest first (at most the last 200). */
    public synchronized List<Map<String, Object>> ticks(Quote q) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Tick tick : q.ticks) {
            list.add(tickVo(q, tick));
        }
        return list;
    }

    /** The last trade (what the ticker topic pushes). */
    public synchronized Map<String, Object> lastTick(Quote q) {
        return q.ticks.isEmpty() ? null : tickVo(q, q.ticks.getLast());
    }

    private static Map<String, Object> tickVo(Quote q, Tick tick) {
        Map<String, Object> m = header(q);
        m.put("price", tick.price);
        m.put("side", tick.side);
        m.put("tradeId", String.valueOf(tick.id));
        m.put("tradeTime", String.valueOf(tick.time));
        m.put("type", "AUTO_MATCH");
        m.put("value", ratio(tick.price * tick.volume));
        m.put("volume", (double) tick.volume);
        return m;
    }
}
