/*
 * OkHttp interceptor that re-serializes JSON request bodies and keeps form bodies as they are. It
 * sends the request and then records the URL and response code as an analytics event. Any failure
 * while rebuilding the body leaves the original request in place.
 */
package app.net.interceptor;

import com.brilanor.dxb.base.common.BaseApplication;

import app.util.AppUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestLogInterceptor implements Interceptor {
    /**
     * Copies the body into a buffer and returns it as UTF-8 text. A null body gives "", and a
     * write failure gives "did not work", which then fails JSON parsing.
     */
    private String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Parses the text as a JSON object and rebuilds the body from its compact string with the same
     * content type. Text that is not a JSON object yields null, and the original request is kept.
     */
    private RequestBody formatJsonBody(RequestBody body) {
        String bodyString = bodyToString(body);
        try {
            JSONObject jsonObject = new JSONObject(bodyString);
            body = RequestBody.create(body.contentType(), jsonObject.toString());
            return body;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private RequestBody passThroughBody(RequestBody body) throws Exception {
        return body;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request newRequest;
        RequestBody body = request.body();
        try {
            if (body != null) {
                // A body with no content type makes contentType() return null, and the resulting
                // exception is caught below, so the original request is sent.
                String mediaType = body.contentType().subtype();
                if (mediaType.contains("json")) {
                    body = formatJsonBody(body);
                } else if (mediaType.contains("form")) {
                    body = passThroughBody(body);
                }
                if (body != null) {
                    newRequest = request.newBuilder().method(request.method(), body).build();
                } else {
                    newRequest = request;
                }
            } else {
                // Without a body the request is rebuilt with its own method; the result replaces the
                // original.
                newRequest = request.newBuilder().method(request.method(), null).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            newRequest = request;
        }

        Response response = chain.proceed(newRequest);

        // The event value is the final URL followed by " --- Response Code : " and the status,
        // such as 200. If proceed throws, no event is recorded.
        AppUtils.INSTANCE.trackEventWithValue(
                BaseApplication.appContext,
                "request_url",
                "URL",
                newRequest.url().toString() + " --- Response Code : " + response.code());
        return response;
    }
}
