/*
 * Checks a plain JSON response for an error code and then decodes it into T. The body is read as
 * text, probed as BaseResp, and then streamed again to the TypeAdapter.
 */
package app.net.gson;

import app.exception.ApiException;

import com.brilanor.dxb.base.net.protocol.BaseResp;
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
 * 基础的响应结果解析类
 */
public final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
  public final Gson gson;
  public final TypeAdapter<T> adapter;

  public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public T convert(ResponseBody value) throws IOException {
    // string() consumes the body, so both the check and the final parse work from this copy.
    String outString = value.string();
    try {
      BaseResp baseResp = gson.fromJson(outString, BaseResp.class);
      // The substring test lets a body without the text "code" through; one that has it only in
      // another field name has a null code and passes too.
      if (!outString.contains("code")) { // 没有错误码的不处理
      } else if (baseResp.getCode() != null && !"200".equals(baseResp.getCode())) {
        // A body like {"code":"500","msg":"fail"} is closed here and throws ApiException("500",
        // "fail"); with "200" it falls through to the adapter. The close is needed because the
        // throw skips the finally below.
        value.close();
        throw new ApiException(baseResp.getCode(), baseResp.getMsg());
      }
    } catch (JsonSyntaxException e) {
      // 不是 BaseResp 结构时直接交给 adapter 解析
    }
    // The header charset, or UTF-8 when none is given, controls how the saved text is read back.
    MediaType contentType = value.contentType();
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
