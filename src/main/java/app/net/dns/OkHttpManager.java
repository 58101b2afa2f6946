/*
 * Builds and holds the app's shared OkHttpClient. getInstance lazily creates one manager with a 10
 * second timeout, and the constructor builds the client once. The client chains request
 * reformatting, token and logging interceptors, and takes its DNS from the HttpDnsResolver
 * singleton.
 */
package app.net.dns;

import android.util.Log;

import app.net.interceptor.RequestLogInterceptor;
import app.net.interceptor.TokenInterceptor;
import app.util.DisplayUtil;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

public class OkHttpManager {
    public static OkHttpManager instance;
    /**
     * Used for both the connect and read timeouts, in milliseconds: 10000 means 10 seconds.
     */
    public static final long TIMEOUT_MS = 10000;
    public OkHttpClient client;

    public static OkHttpManager getInstance() {
        // Checked again inside the lock so that two threads racing past the first check still
        // create only one manager.
        if (instance == null) {
            synchronized (OkHttpManager.class) {
                if (instance == null) {
                    instance = new OkHttpManager(TIMEOUT_MS);
                }
            }
        }
        return instance;
    }

    public OkHttpManager(long timeout) {
        this.client = buildClient(timeout);
    }

    public OkHttpClient getClient() {
        return this.client;
    }

    /**
     * HttpDnsResolver.init must run before the client is built, otherwise a null resolver is
     * passed to dns().
     */
    private OkHttpClient buildClient(long timeout) {

        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");
            // 使用系统默认的证书校验
            sslContext.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        // log拦截器
        HttpLoggingInterceptor.Level level;
        // Bodies are logged in full only in debuggable builds; otherwise the logging interceptor
        // records nothing.
        if (DisplayUtil.INSTANCE.isDebuggable()) {
            level = HttpLoggingInterceptor.Level.BODY;
        } else {
            level = HttpLoggingInterceptor.Level.NONE;
        }
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new LogcatLogger()).setLevel(level);

        // Application interceptors run in the order they are added, so RequestLogInterceptor
        // rewrites the request first, TokenInterceptor sees that result, and the logger prints
        // what both produced.
        return new OkHttpClient.Builder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .sslSocketFactory(sslContext.getSocketFactory())
                .addInterceptor(new RequestLogInterceptor())
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(loggingInterceptor)
                .dns(HttpDnsResolver.getInstance())
                .build();
    }

    /**
     * 数据传输日志《logcat》
     */
    public class LogcatLogger implements HttpLoggingInterceptor.Logger {

        @Override
        public void log(String message) {
            Log.e("---->", message);
        }
    }

}
