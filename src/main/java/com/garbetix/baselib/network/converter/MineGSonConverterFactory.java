/*
 * Plugs Gson into Retrofit. Response bodies of any type are parsed by GSonResponseBodyConverter
 * and request bodies go to GSonRequestBodyConverter, both sharing one Gson instance.
 */
package com.garbetix.baselib.network.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class MineGSonConverterFactory extends Converter.Factory {
    private final Gson mGSon;


    /**
     * Rejects null up front, so a missing Gson fails at setup instead of at the first response.
     */
    private MineGSonConverterFactory(Gson gson) {
        if (gson == null)
            throw new NullPointerException("GSon == null");
        this.mGSon = gson;
    }

    /**
     * Uses a default Gson with no custom adapters or naming policy; this is the form
     * RetrofitClient uses.
     */
    public static MineGSonConverterFactory create() {
        return create(new Gson());
    }

    public static MineGSonConverterFactory create(Gson gson) {
        return new MineGSonConverterFactory(gson);
    }

    /**
     * Never returns null, so this factory takes every response type that Retrofit's built-in
     * converters have not already claimed, and any factory added after it is never consulted.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new GSonResponseBodyConverter<>(type, mGSon);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The type adapter is looked up once here, when Retrofit first parses a method, and is
        // reused for every request of that method.
        TypeAdapter<?> adapter = mGSon.getAdapter(TypeToken.get(type));
        return new GSonRequestBodyConverter<>(mGSon, adapter);
    }
}
