package app.net.interceptor;

import com.brilanor.dxb.base.common.BaseApplication;

import app.util.AppUtils;

import h.c0;
import h.d0;
import h.e0;
import h.w;

import i.c_2;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rewrites JSON request bodies into compact form and logs each URL with its response code.
 */
public class RequestLogInterceptor implements w {
    /**
     * Null body gives an empty string; an IO failure yields a fixed marker string instead of
     * throwing.
     */
    private String bodyToString(final d0 request) {
        try {
            final c_2 buffer = new c_2();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.n0();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Returns null when the body is not a JSON object, so the caller keeps the original request.
     */
    private d0 formatJsonBody(d0 body) {
        String bodyString = bodyToString(body);
        try {
            JSONObject jsonObject = new JSONObject(bodyString);
            body = d0.create(body.contentType(), jsonObject.toString());
            return body;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private d0 passThroughBody(d0 body) throws Exception {
        return body;
    }

    @Override
    public e0 intercept(w.a_2 chain) throws IOException {
        c0 request = chain.request();
        c0 newRequest;
        d0 body = request.a();
        try {
            if (body != null) {
                // contentType() may be null for a body, which throws here and falls to the catch
                // that keeps the original request.
                String mediaType = body.contentType().d();
                if (mediaType.contains("json")) {
                    body = formatJsonBody(body);
                } else if (mediaType.contains("form")) {
                    body = passThroughBody(body);
                }
                if (body != null) {
                    newRequest = request.h().l(body).b();
                } else {
                    newRequest = request;
                }
            } else {
                // Without a body the request is rebuilt via f(); the result replaces the original.
                newRequest = request.h().f().b();
            }
        } catch (Exception e) {
            e.printStackTrace();
            newRequest = request;
        }

        e0 response = chain.proceed(newRequest);

        // Logged URL is from the rewritten request, after any body change.
        AppUtils.INSTANCE.trackEventWithValue(
                BaseApplication.appContext,
                "request_url",
                "URL",
                newRequest.j().toString() + " --- Response Code : " + response.g());
        return response;
    }
}
