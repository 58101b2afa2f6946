/*
 * Retrofit converter factory that encodes request bodies as plain JSON and decodes responses
 * through the decrypting converter. For each declared type it asks the shared Gson for a
 * TypeAdapter and hands the Gson and the adapter to a new converter.
 */
package app.net.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class DecryptGsonConverterFactory extends Converter.Factory {

    public final Gson gson;

    public static DecryptGsonConverterFactory createDefault() {
        return create(new Gson());
    }
    public static DecryptGsonConverterFactory create(Gson gson) {
        return new DecryptGsonConverterFactory(gson);
    }

    public DecryptGsonConverterFactory(Gson gson) {
        // A null Gson is rejected at construction rather than on the first conversion.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                 Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                  Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // Each response this factory converts goes through gateway decryption, whatever its
        // declared type.
        return new GsonDecryptResponseBodyConverter<>(gson, adapter);
    }
}
