/*
 * Sends a map as a JSON POST body through OkHttp and hands the reply back on the Android main
 * thread. postJsonRequest lazily builds the single NetRequest. inner_postJsonAsync then serializes
 * the map and enqueues the call. OkHttp's background callback passes the outcome to
 * deliverDataSuccess or deliverDataFailure, and both post a Runnable to mHandler. A null callBack
 * is accepted, and the outcome is then dropped.
 */
package com.garviro.cyvod.net.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求帮助类
 *
 */
public class NetRequest {

    /**
     * Static and created in the private constructor, so every request goes through this one
     * client.
     */
    private static OkHttpClient okHttpClient;

    private Handler mHandler;

    private static NetRequest netRequest;

    private static final String TAG = "NetRequest";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");


    private NetRequest() {

        okHttpClient = new OkHttpClient();
        okHttpClient.newBuilder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L,TimeUnit.SECONDS)
                .writeTimeout(10L,TimeUnit.SECONDS);
        // Bound to the main looper, so both deliver methods run DataCallBack code on the UI
        // thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    private static NetRequest getInstance() {

        if (netRequest == null)
            netRequest = new NetRequest();

        return netRequest;
    }


    /**
     * 发送post请求用于返回json数据,用于网站
     */
    public static void postJsonRequest(String url, Map<String, String> mapString, DataCallBack callBack) {
        Log.e(TAG,"----------------------0");
        getInstance().inner_postJsonAsync(url, mapString, callBack);

    }
    /**
     * post请求,数据为json
     *
     * @param url
     * @param mapString
     * @param callBack
     */
    private void inner_postJsonAsync(final String url,
                                     Map<String, String> mapString,
                                     final DataCallBack callBack) {
        Log.e(TAG,"----------------------1");

        String json = new Gson().toJson(mapString);
        // Gson turns the map into an object, which is then wrapped as the value of info: a map
        // {id=7} is sent as {'info':{"id":"7"}}.
        String mapToJson = "{'info':" + json + "}";
        Log.e(TAG, "mapToJson:" + mapToJson);
        Log.e(TAG, "url:" + url);
        final Request request = buildJsonPostRequest(url,mapToJson);

        okHttpClient.newCall(request).enqueue(new Callback(){

            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls this off the main thread for connection-level errors such as a
                // timeout or an unreachable host.
                deliverDataFailure(request, e, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e(TAG,"----------------------3");

                // A non-2xx reply is closed and reported to the DataCallBack as a failure.
                if (response.isSuccessful()) {
                    Log.e(TAG,"----------------------4");

                    // string() reads the whole body into memory and closes it; an IOException
                    // thrown here escapes onResponse, and no DataCallBack method is called.
                    String result = response.body().string();
                    Log.e(TAG,"result" + result);
                    deliverDataSuccess(result, callBack);
                } else {
                    Log.e(TAG,"----------------------5");

                    response.close();
                    // The exception message is the Response's toString, which carries the
                    // protocol, status code, message and URL.
                    deliverDataFailure(request, new IOException(String.valueOf(response)), callBack);
                }
            }
        });
    }
    /**
     * 构建JSON POST请求
     *
     * @param url
     * @param json
     * @return
     */
    private Request buildJsonPostRequest(String url, String json) {

        RequestBody requestBody = RequestBody.create
                (MediaType.parse("application/json; charset=utf-8"), json);

        return new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
    }

    /**
     * 请求失败
     * @param request
     * @param e
     * @param callBack
     */
    private void deliverDataFailure(final Request request, final IOException e,
                                    final DataCallBack callBack) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // With a null callBack the outcome is dropped without any call.
                if (callBack != null) {
                    Log.e(TAG,"----------------------3");
                    callBack.requestFailure(request, e);
                }
            }
        });

    }

    /**
     * 请求成功
     * @param result
     * @param callBack
     */
    private void deliverDataSuccess(final String result, final DataCallBack callBack) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    // Exceptions thrown by requestSuccess, such as a JSON parse error in the
                    // caller, are caught and printed so they do not reach the main looper;
                    // requestFailure has no such guard.
                    try {
                        callBack.requestSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 回调入口
     */
    public interface DataCallBack {

        void requestFailure(Request request, IOException e);

		void requestSuccess(String result) throws Exception;

    }



}
