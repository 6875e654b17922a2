/*
 * Holds one shared OkHttpClient with 5-second connect, write and read timeouts and runs blocking
 * HTTP calls on the caller's thread. The body-reading methods return the body text, or null on any
 * exception. getJsonUrlStr sends form-encoded or JSON POSTs, and pUrl with its wrappers sends
 * plain GETs. Because execute blocks, none of these may run on the Android main thread.
 */
package com.rendara.utils;

import androidx.collection.ArrayMap;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OKHttpUtils {
    private static final String TAG = OKHttpUtils.class.getSimpleName();
    private static OKHttpUtils okHttpUtils;
    /**
     * Created by the singleton constructor, so getOhc returns null until getIns has run once.
     */
    private static OkHttpClient ohc;

    private OKHttpUtils() {
        this.initNetTools();
    }

    public static OKHttpUtils getIns() {

        if (null == okHttpUtils) {
            synchronized (OKHttpUtils.class) {
                if (null == okHttpUtils) {
                    okHttpUtils = new OKHttpUtils();
                }
            }
        }

        return okHttpUtils;
    }

    /**
     * With retryOnConnectionFailure, OkHttp may retry some connection failures itself, so one call
     * can take longer than a single 5-second timeout.
     */
    private void initNetTools() {
        ohc = new OkHttpClient.Builder()
                .connectTimeout(5L, TimeUnit.SECONDS)//连接超时
                .writeTimeout(5L, TimeUnit.SECONDS)//写入超时
                .readTimeout(5L, TimeUnit.SECONDS)//读取超时
                .retryOnConnectionFailure(true)
                .build();
    }

    /**
     * Sends a GET when params is null or empty and a form-encoded POST otherwise, adding each
     * header pair as given. Returns the body string for any HTTP status, or null if the call or
     * read throws.
     */
    public String getJsonUrlStr(String url, ArrayMap<String, String> header, ArrayMap<String, String> params) {
        String jsonRet = null;
        Request.Builder requestBuilder = new Request.Builder();

        int headerSize = header == null ? 0 : header.size();
        if (headerSize > 0) {
            Set<String> keys = header.keySet();
            for (String key :
                    keys) {
                requestBuilder.addHeader(key, header.get(key));
            }
        }

        // 参数放入请求体
        int paramSize = params == null ? 0 : params.size();
        if (paramSize > 0) {
            FormBody.Builder fb = new FormBody.Builder();
            Set<String> keys = params.keySet();
            for (String key :
                    keys) {
                fb.add(key, params.get(key));
            }
            // Giving the builder a body switches the method from the default GET to POST.
            requestBuilder = requestBuilder.post(fb.build());
        }

        Request request = requestBuilder.url(url).build();

        Response response = null;
        try {
            response = ohc.newCall(request).execute();
            MLog.d(TAG, String.format("url=%s code=%d", url, response.code()));
            // The body is read whatever the status code, so an error page such as a 404 is
            // returned as the result string.
            jsonRet = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != response) {
                try {
                    // Closing in finally releases the connection even when reading the body
                    // throws.
                    response.body().close();
                } catch (Exception e) {
                    // close failures are ignored
                }
            }
        }

        return jsonRet;
    }

    /**
     * Posts json as the raw request body with a JSON UTF-8 content type. Since the body is built
     * before the try, an exception from building it reaches the caller.
     */
    public String getJsonUrlStr(String url, String json) {
        String jsonRet = null;

        RequestBody requestBody = FormBody.create(
                MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder().url(url)
                .post(requestBody).build();

        Response response = null;
        try {
            response = ohc.newCall(request).execute();
            MLog.d(TAG, String.format("url=%s code=%d", url, response.code()));
            jsonRet = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != response) {
                try {
                    response.body().close();
                } catch (Exception e) {
                    // close failures are ignored
                }
            }
        }

        return jsonRet;
    }

    /**
     * Returns the open Response without closing it, so the caller owns it and must close its body;
     * returns null when the call throws, e.g. on a timeout or an unreachable host.
     */
    public Response pUrl(String url) {
        MLog.d(TAG, String.format("pUrl=%s", url));
        Request request = new Request.Builder().url(url).build();
        try {
            return ohc.newCall(request).execute();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The returned body stays open and must be closed by the caller; it is null if the request
     * failed.
     */
    public ResponseBody getUrlBody(String url) {
        Response response = this.pUrl(url);
        return null == response ? null : response.body();
    }

    /**
     * If pUrl returned null, response.body() throws inside the try, the stack trace is printed and
     * null is returned.
     */
    public String getUrlStr(String url) {
        Response response = this.pUrl(url);
        ResponseBody responseBody = null;
        String str = null;

        try {
            responseBody = response.body();
            str = responseBody.string();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != responseBody) {
                responseBody.close();
            }
        }

        return str;
    }

    public OkHttpClient getOhc() {
        return ohc;
    }
}
