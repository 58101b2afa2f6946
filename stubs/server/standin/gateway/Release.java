// Stand-in for the brokerage's HTTPS gateway (cust-gateway): the app release out now.
package standin.gateway;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * The app release out now. The update check tells an app of an older version to update ("O"), or
 * to update before anything else ("F") when the release is forced; an app that is current gets "N".
 * Its package is the build's own resource package (an apk of com.brilanor.dxb), served at the URL
 * the answer gives, with the MD5 of the very bytes served.
 */
public final class Release {

    /** At start the release out is the version this build reports (ParamsBuilder's appVersion). */
    private String version = "2.0.1";
    private String content = "";
    private boolean forced;
    private final String packageFile = "target/resources.ap_";

    /** Puts a new release out. */
    public synchronized void publish(String version, String content, boolean forced) {
        this.version = version;
        this.content = content;
        this.forced = forced;
    }

    /** The update check's answer (the app's AppUpdateBean) for an app of appVersion. */
    synchronized Map<String, Object> check(String appVersion) throws Exception {
        boolean older = compare(appVersion, version) < 0;
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("appUpdateType", !older ? "N" : forced ? "F" : "O");
        bean.put("appNewVer", version);
        bean.put("appUpdateContent", content);
        bean.put("appUpdateURL", "https://" + GatewayServer.HOST + "/cust-gateway/cust-info/res/apk/dxb-" + version + ".apk");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(Paths.get(packageFile)));
        bean.put("appMD5", Envelope.toHex(md5).toLowerCase());
        return bean;
    }

    /** The package of the release out now; any other version's is not found. */
    synchronized MockResponse download(String path) throws IOException {
        if (!path.endsWith("/dxb-" + version + ".apk")) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody(new Buffer().write(Files.readAllBytes(Paths.get(packageFile))));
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
