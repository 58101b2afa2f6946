package app.net.dns;

import android.util.Log;

import app.net.interceptor.RequestLogInterceptor;
import app.net.interceptor.TokenInterceptor;
import app.util.DisplayUtil;

import h.k0.a_2;
import h.z;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

/**
 * Holds one shared client built with the default timeout.
 */
public class OkHttpManager {
    public static OkHttpManager instance;
    public static final long TIMEOUT_MS = 10000;
    public z client;

    /**
     * Double-checked creation inside a class lock; instance is not volatile, so visibility across
     * threads relies on the lock path.
     */
    public static OkHttpManager getInstance() {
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

    public z getClient() {
        return this.client;
    }

    /**
     * HttpDnsResolver.init must run before the client is built, otherwise a null resolver is
     * passed to l().
     */
    private z buildClient(long timeout) {

        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");
            // 使用系统默认的证书校验
            sslContext.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        // log拦截器
        a_2.a_3 level;
        // Full bodies are logged only in debuggable builds; release builds log nothing.
        if (DisplayUtil.INSTANCE.isDebuggable()) {
            level = a_2.a_3.BODY;
        } else {
            level = a_2.a_3.NONE;
        }
        a_2 loggingInterceptor = new a_2(new LogcatLogger()).d(level);

        // Interceptor order matters: the body rewrite runs before the token interceptor, and
        // logging sees the final request.
        return new z.b_2().g(timeout, TimeUnit.MILLISECONDS)
                .y(timeout, TimeUnit.MILLISECONDS)
                .C(sslContext.getSocketFactory())
                .a(new RequestLogInterceptor())
                .a(new TokenInterceptor())
                .a(loggingInterceptor)
                .l(HttpDnsResolver.getInstance())
                .d();
    }

    /**
     * 数据传输日志《logcat》
     */
    public class LogcatLogger implements a_2.b_2 {

        @Override
        public void log(String message) {
            Log.e("---->", message);
        }
    }

}
