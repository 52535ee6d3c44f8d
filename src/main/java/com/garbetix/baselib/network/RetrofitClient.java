/*
 * Builds APIService clients for the backend. A lazily created singleton builds, on each getApi
 * call, a fresh OkHttp client and Retrofit instance that carry the caller's token in a header, log
 * each exchange and parse replies with the Gson converter factory. Callers get the singleton
 * first, then call getApi with the current token. Only the last service built is kept, in a field.
 */
package com.garbetix.baselib.network;

import android.text.TextUtils;

import com.garbetix.baselib.down.FileDownLoadObserver;
import com.garbetix.baselib.network.converter.MineGSonConverterFactory;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile RetrofitClient instance;

    /**
     * The server's address: the API's base URL and the upload's host. Tests and the start command
     * point it at the server stand-in.
     */
    public static String SERVER_URL = "https://backend.example/";

    /**
     * Overwritten by every getApi call, so it holds only the service built most recently.
     */
    private APIService apiService;


    private RetrofitClient() {

    }

    public static RetrofitClient getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    /**
     * Sets the token header on every request, replacing any existing one. A null or empty token
     * still sends the header with an empty value, so the header is always present.
     */
    private Interceptor getHeaderInterceptor(String token) {
        return chain -> {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            if (TextUtils.isEmpty(token)) {
                builder.header("token", "");
            } else {
                builder.header("token", token);
            }
            return chain.proceed(builder.build());
        };
    }


    /**
     * BASIC logs only the request and response lines with size and timing, not headers or bodies,
     * so neither the token nor the response JSON reaches this log.
     */
    private Interceptor getInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return httpLoggingInterceptor;
    }

    public APIService getApi() {
        // With no token, requests go out with an empty token header.
        return getApi("");
    }

    /**
     * Each call builds a new OkHttpClient with its own connection pool, plus a new Retrofit. The
     * token is fixed into the returned service, so a changed token needs another call.
     */
    public APIService getApi(String token) {
        // The header interceptor is added before the logger, so the logged request already carries
        // the token header. Writes are allowed 100 seconds, against 30 seconds for connect and
        // read.
        OkHttpClient httpClient = new OkHttpClient().newBuilder()
                .addInterceptor(getHeaderInterceptor(token))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS)
                .addInterceptor(getInterceptor())
                .build();

        // SERVER_URL is read here at build time, so changing it affects only services built
        // afterwards. Retrofit throws if the base URL does not end with a slash.
        apiService = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(SERVER_URL)
                .addConverterFactory(MineGSonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(APIService.class);
        return apiService;
    }

    /**
     * 下载文件
     */
    public void downloadFile(String url, String destDir, String fileName, FileDownLoadObserver<File> observer) {
    }

    /**
     * 上传文件
     */
    void upLoadFile(String url, File file, FileDownLoadObserver<ResponseBody> observer) {
    }

}
