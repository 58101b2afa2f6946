/*
 * Decodes a gateway response into T. The body is read as text and parsed as a GateWayResp
 * envelope; its key is decrypted with RSA and its payload with AES. A non-success code in the
 * decrypted JSON ends in an exception, and any other result is fed to the TypeAdapter.
 */
package app.net.gson;

import android.text.TextUtils;
import android.util.Log;

import app.config.flavor.crypto.AesUtil;
import app.config.flavor.crypto.RsaHelper;
import app.config.flavor.crypto.RsaUtil;
import app.exception.ApiException;
import app.exception.BusinessException;
import app.util.DisplayUtil;

import com.brilanor.dxb.base.net.protocol.BaseResp;
import com.brilanor.dxb.base.net.protocol.GateWayResp;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import okhttp3.internal.Util;

import retrofit2.Converter;

/**
 * decrypt Gson 响应解析类
 */
public final class GsonDecryptResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonDecryptResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() consumes the body, so the rest of the method works from this copy and streams
        // it to the adapter again.
        String outString = value.string();
        if (DisplayUtil.INSTANCE.isDebuggable()) {
            Log.e(" 解密之前  --- " , outString);
        }
        String msg = "";
        try {
            // 解析网关返回的数据（res_aes_key、res_msg），用 RSA 解密 res_aes_key 得到 AES 密钥，
            // 再用 AES 解密 res_msg，得到后台返回的数据
            GateWayResp gateWayResp = gson.fromJson(outString, GateWayResp.class);
            String res_msg = RsaUtil.decryptByPublicKey(gateWayResp.getRes_aes_key(), RsaHelper.getDefaultPublicKeyHex());
            String resMsgJson = AesUtil.decryptWithHexKey(res_msg,gateWayResp.getRes_msg());
            if (DisplayUtil.INSTANCE.isDebuggable()) {
                Log.e(" 解密后数据---  " , resMsgJson);
            }
            outString =resMsgJson;
            try {
                BaseResp baseResp = gson.fromJson(outString, BaseResp.class);
                String errorCode = baseResp.getCode();
                // A missing or empty code, or "200", counts as success; any other code is an
                // error.
                if (!TextUtils.isEmpty(errorCode) && !"200".equals(errorCode)) {
                    // The body is closed here because the throw below exits before reaching the
                    // finally at the end.
                    value.close();
                    // Codes 697 and 698 raise BusinessException instead of ApiException and carry
                    // no message.
                    if (errorCode.equals("697") || errorCode.equals("698")){
                        throw new BusinessException();
                    }
                    // A missing message becomes the empty string, so code "500" with no msg gives
                    // ApiException("500", "").
                    msg = baseResp.getMsg() != null ? baseResp.getMsg() : msg;
                    throw new ApiException(errorCode, msg);
                }
            } catch (JsonSyntaxException e) {
                // 解密后的数据不是 BaseResp 结构时直接交给 adapter 解析
            }
        } catch (JsonSyntaxException e) {
            // 网关数据无法解析时按空内容解析
            outString = "";
        }

        MediaType contentType = value.contentType();
        // The charset from the Content-Type header, or UTF-8 when there is none, decides how the
        // decrypted text is read back.
        Charset charset = contentType != null
                ? contentType.charset(Util.UTF_8)
                : Util.UTF_8;
        InputStream inputStream = new ByteArrayInputStream(outString.getBytes());
        Reader reader = new InputStreamReader(inputStream, charset);
        JsonReader jsonReader = gson.newJsonReader(reader);
        try {
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }

}
