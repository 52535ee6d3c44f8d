/*
 * Turns each HTTP response body into the declared Java type with Gson, logging the raw text first.
 */
package com.garbetix.baselib.network.converter;

import com.google.gson.Gson;
import com.garbetix.baselib.log.WLog;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class GSonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson mGSon;
    private final Type mType;

    public GSonResponseBodyConverter(Type type, Gson gson) {
        this.mType = type;
        this.mGSon = gson;

    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        String s = "";
        try {
            // string() reads the whole body into memory at once. The finally block closes the body
            // even when reading or parsing throws, and malformed JSON surfaces as Gson's unchecked
            // exception.
            s = responseBody.string();
            WLog.i(s);
            WLog.json(s);
            return mGSon.fromJson(s, mType);
        } finally {
            responseBody.close();
        }
    }
}
