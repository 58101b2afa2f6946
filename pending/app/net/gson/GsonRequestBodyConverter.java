package app.net.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import h.d0;
import h.x;

import i.c_2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import retrofit2.Converter;

/**
 * Serializes request objects to a JSON body, always UTF-8 regardless of the Gson settings.
 */
public final class GsonRequestBodyConverter<T> implements Converter<T, d0> {
  public static final x MEDIA_TYPE = x.c("application/json; charset=UTF-8");
  public static final Charset UTF_8 = StandardCharsets.UTF_8;

  public final Gson gson;
  public final TypeAdapter<T> adapter;

  public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public d0 convert(T value) throws IOException {
    c_2 buffer = new c_2();
    // Writer encodes into the buffer's output stream; it must be UTF-8 to match MEDIA_TYPE.
    Writer writer = new OutputStreamWriter(buffer.J0(), UTF_8);
    JsonWriter jsonWriter = gson.newJsonWriter(writer);
    adapter.write(jsonWriter, value);
    // Closing flushes the writer so the buffer holds the full JSON before it is read out.
    jsonWriter.close();
    return d0.create(MEDIA_TYPE, buffer.Z());
  }
}
