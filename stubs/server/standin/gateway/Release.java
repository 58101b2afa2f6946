// Stand-in for the brokerage's HTTPS gateway (cust-gateway): the app release out now.
package standin.gateway;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app release out now. The update check tells an app of an older version to update ("O"), or
 * to update before anything else ("F") when the release is forced; an app that is current gets "N".
 */
public final class Release {

    /** At start the release out is the version this build reports (ParamsBuilder's appVersion). */
    private String version = "2.0.1";
    private String content = "";
    private boolean forced;

    /** Puts a new release out. */
    public synchronized void publish(String version, String content, boolean forced) {
        this.version = version;
        this.content = content;
        this.forced = forced;
    }

    /** The update check's answer (the app's AppUpdateBean) for an app of appVersion. */
    synchronized Map<String, Object> check(String appVersion) {
        boolean older = compare(appVersion, version) < 0;
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("appUpdateType", !older ? "N" : forced ? "F" : "O");
        bean.put("appNewVer", version);
        bean.put("appUpdateContent", content);
        bean.put("appUpdateURL", "https://" + GatewayServer.HOST + "/cust-gateway/cust-info/res/apk/dxb-" + version + ".apk");
        bean.put("appMD5", "");
        return bean;
    }

    /** Dotted versions compared part by part as numbers: 2.0.10 is newer than 2.0.9. */
    static int compare(String a, String b) {
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int x = i < as.length && !as[i].isEmpty() ? Integer.parseInt(as[i]) : 0;
            int y = i < bs.length && !bs[i].isEmpty() ? Integer.parseInt(bs[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }
}
