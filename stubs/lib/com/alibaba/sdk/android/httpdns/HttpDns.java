// Stand-in for Aliyun HttpDns (com.aliyun.ams:alicloud-android-httpdns): not served, and its
// resolver service cannot be reached here. Lookups go through a host table that is a setting; see
// HttpDnsService.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {

    private static HttpDnsService service;

    private HttpDns() {
    }

    /** The one resolver service; account id and secret are not needed without the Aliyun service. */
    public static synchronized HttpDnsService getService(Context context, String accountId, String secretKey) {
        if (service == null) {
            service = new HttpDnsService();
        }
        return service;
    }
}
