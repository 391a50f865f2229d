package com.zenvivo.ypd.utils;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvivo.ypd.restmodel.BaseModel;
import com.zenvivo.ypd.security.DataEncryptInterceptor;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.solderex.database.entity.HcMarket;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP calls. Callbacks run on OkHttp's worker thread, not the main thread: callers hand results
 * to a main-looper Handler or runOnUiThread before they touch views.
 */
public class OkHttpUtils {

    private static final String TAG = "OkHttpUtils";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static volatile OkHttpUtils instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * For bodies only: DataEncryptInterceptor reads the request body, which a GET has not.
     */
    private final OkHttpClient postClient = client.newBuilder()
            .addInterceptor(new DataEncryptInterceptor())
            .build();
    /**
     * A model's fields are its body; the market row and its lookup that BaseModel keeps to fill
     * them are not sent.
     */
    private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaredClass() == CompletableFuture.class || f.getDeclaredClass() == HcMarket.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    public interface OkCallback {
        void onResponse(String response);

        default void onFailure(Exception e) {
            Log.e(TAG, "request failed: " + e);
        }
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public void doGet(String url, OkCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            callback.onFailure(e);
            return;
        }
        client.newCall(request).enqueue(wrap(callback));
    }

    /**
     * Posts body as JSON. With encrypt the request carries the header "bodyEncrypt", and
     * DataEncryptInterceptor encodes the JSON through EncryptionUtil.
     */
    public void doPostWithEncrypt(String url, BaseModel body, boolean encrypt, OkCallback callback) {
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(url).post(RequestBody.create(gson.toJson(body), JSON));
        } catch (IllegalArgumentException e) {
            callback.onFailure(e);
            return;
        }
        if (encrypt) {
            builder.header("bodyEncrypt", "1");
        }
        postClient.newCall(builder.build()).enqueue(wrap(callback));
    }

    /**
     * Plain GET with OkHttp's own callback.
     */
    public static void oKHttpGet(String url, Callback callback) {
        getInstance().client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    // An HTTP error status goes to onFailure as well.
    private static Callback wrap(OkCallback callback) {
        return new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                String text;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        callback.onFailure(new IOException("HTTP " + response.code() + " " + call.request().url()));
                        return;
                    }
                    text = body == null ? "" : body.string();
                } catch (IOException e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onResponse(text);
            }
        };
    }
}
