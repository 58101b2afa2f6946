/*
 * Resolves host names for OkHttp through an HttpDns service and falls back to the system resolver.
 * init creates one shared instance from a context and a list of hosts to resolve ahead of time.
 * getInstance returns that instance, or null before init has run.
 */
package app.net.dns;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 基于 HttpDns 的域名解析
 */
public class HttpDnsResolver implements Dns {
    public final HttpDnsService httpDnsService;
    public static HttpDnsResolver instance;

    public final String appId = "YOUR_HTTPDNS_ACCOUNT_ID";
    public final String appKey = "YOUR_HTTPDNS_SECRET_KEY";

    public HttpDnsResolver(Context context, ArrayList<String> hosts) {
        // 请初始化accountId对象，所有HttpDns的API都需要依赖这个对象
        httpDnsService = HttpDns.getService(context, appId, appKey);
        // 预解析 Host
        httpDnsService.setPreResolveHosts(hosts);
        // Asks the service to resolve the preset hosts again whenever the network changes.
        httpDnsService.setPreResolveAfterNetworkChanged(true);
        // 是否启用本地缓存
        httpDnsService.setCachedIPEnabled(false);
    }

    public static HttpDnsResolver getInstance() {
        return instance;
    }

    public static void init (Context context, ArrayList<String> hosts) {
        // Only the first call builds the instance; later calls, even with other hosts, leave it
        // unchanged.
        if (instance == null) {
            instance = new HttpDnsResolver(context, hosts);
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // 通过HttpDns获取IP进行访问，如果没有拿到ip则使用系统DNS解析传入的hostname
        // 返回单个ip
        String ip = httpDnsService.getIpByHostAsync(hostname);
        if (ip != null && !TextUtils.isEmpty(ip)) {
            // ip is an address literal, so getAllByName parses it without a DNS query and the list
            // holds that one address.
            return Arrays.asList(InetAddress.getAllByName(ip));
        }
        // A null or empty answer sends the lookup to the platform DNS.
        return Dns.SYSTEM.lookup(hostname);
    }
}
