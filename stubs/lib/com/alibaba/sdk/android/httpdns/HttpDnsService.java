// Stand-in for Aliyun HttpDns (com.aliyun.ams:alicloud-android-httpdns): not served, and its
// resolver service cannot be reached here.
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Resolves host names through the table in the system property {@code httpdns.hosts}
 * ("host=ip,host=ip", e.g. "api.example.com=127.0.0.1"), read at every lookup, else through the
 * system resolver. Answers come at once, so there is nothing to pre-resolve or cache.
 */
public class HttpDnsService {

    HttpDnsService() {
    }

    public void setPreResolveHosts(ArrayList<String> hosts) {
    }

    public void setPreResolveAfterNetworkChanged(boolean enabled) {
    }

    public void setCachedIPEnabled(boolean enabled) {
    }

    /** The IP address of {@code host} as text, or null if it does not resolve. */
    public String getIpByHostAsync(String host) {
        for (String entry : System.getProperty("httpdns.hosts", "").split(",")) {
            int eq = entry.indexOf('=');
            if (eq > 0 && entry.substring(0, eq).trim().equalsIgnoreCase(host)) {
                return entry.substring(eq + 1).trim();
            }
        }
        try {
            // This blocks here, whereas HttpDns answers at once with a cached IP or null.
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
