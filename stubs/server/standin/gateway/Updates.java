// Stand-in for the brokerage's HTTPS gateway (cust-gateway): the app update check and the package
// it offers for download.
package standin.gateway;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * The version data (versions.json): the latest version, the oldest one still allowed, what is new
 * and the package file. The check compares the appVersion header: older than the minimum is a
 * forced update ("F"), older than the latest an optional one ("O"), else none ("N"). The answer's
 * appMD5 is the MD5 of the very bytes the package URL serves.
 */
public final class Updates {

    private static final class Versions {
        String latestVersion;
        String minimumVersion;
        String content;
        String packageFile;
    }

    private Versions versions;

    Updates(GatewayServer gateway, Path seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(seedFile)) {
            versions = new Gson().fromJson(reader, Versions.class);
        }
        gateway.on("cust-info/res/update", call -> GatewayServer.ok(check(call.header("appVersion"))));
        gateway.on("cust-info/res/package/{}", call -> {
            if (!call.path.endsWith("/dxb-" + versions.latestVersion + ".apk")) {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setBody(new Buffer().write(packageBytes()));
        });
    }

    /** A new release: from now on the check offers it, forced below the minimum. */
    public synchronized void publish(String latestVersion, String minimumVersion) {
        versions.latestVersion = latestVersion;
        versions.minimumVersion = minimumVersion;
    }

    private synchronized Map<String, Object> check(String appVersion) throws Exception {
        Map<String, Object> bean = new LinkedHashMap<>();
        String type = compare(appVersion, versions.minimumVersion) < 0 ? "F"
                : compare(appVersion, versions.latestVersion) < 0 ? "O" : "N";
        bean.put("appUpdateType", type);
        bean.put("appNewVer", versions.latestVersion);
        bean.put("appUpdateContent", versions.content);
        if (!"N".equals(type)) {
            bean.put("appUpdateURL", "https://" + GatewayServer.HOST + "/cust-gateway/cust-info/res/package/dxb-"
                    + versions.latestVersion + ".apk");
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(packageBytes())) {
                md5.append(String.format("%02x", b));
            }
            bean.put("appMD5", md5.toString());
        }
        return bean;
    }

    private byte[] packageBytes() throws IOException {
        return Files.readAllBytes(Paths.get(versions.packageFile));
    }

    /** Dotted versions compared number by number: 2.0.10 is newer than 2.0.9. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }
}
