// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served: sends requests with HttpURLConnection on a
// background thread and reports to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

    private final Handler main = new Handler(Looper.getMainLooper());

    /** GET answers by url, with the time they expire; kept per instance. */
    private final Map<String, String> cache = new HashMap<String, String>();
    private final Map<String, Long> cacheExpires = new HashMap<String, Long>();
    private long cacheExpiry = 60 * 1000;

    public void configCurrentHttpCacheExpiry(long expiry) {
        cacheExpiry = expiry;
    }

    public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * This stub returns nothing, while xUtils's send returns an HttpHandler through which the
     * request can be cancelled.
     */
    public void send(final HttpMethod method, String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final String fullUrl = params == null ? url : params.appendQuery(url);
        if (method == HttpMethod.GET) {
            String cached = getCached(fullUrl);
            if (cached != null) {
                deliverSuccess(callBack, cached);
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(method, fullUrl, params, callBack);
            }
        }, "xutils-http").start();
    }

    private void request(HttpMethod method, String url, RequestParams params, final RequestCallBack<String> callBack) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method.name());
            if (params != null) {
                for (String[] header : params.getHeaders()) {
                    conn.addRequestProperty(header[0], header[1]);
                }
            }
            if (method == HttpMethod.POST) {
                byte[] body = (params == null ? "" : params.getBody()).getBytes("UTF-8");
                if (body.length > 0) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                }
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            final int code = conn.getResponseCode();
            if (code / 100 != 2) {
                deliverFailure(callBack, new HttpException(code + " " + conn.getResponseMessage()));
                return;
            }
            final long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            final long current = bytes.size();
            // This stub calls onLoading only once, after the whole body has been read, while
            // xUtils calls it repeatedly as the body downloads.
            main.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading(total < 0 ? current : total, current, false);
                }
            });
            String result = new String(bytes.toByteArray(), "UTF-8");
            if (method == HttpMethod.GET) {
                putCached(url, result);
            }
            deliverSuccess(callBack, result);
        } catch (IOException e) {
            deliverFailure(callBack, new HttpException(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private synchronized String getCached(String url) {
        Long expires = cacheExpires.get(url);
        if (expires == null || expires < System.currentTimeMillis()) {
            cache.remove(url);
            cacheExpires.remove(url);
            return null;
        }
        return cache.get(url);
    }

    private synchronized void putCached(String url, String result) {
        if (cacheExpiry > 0) {
            cache.put(url, result);
            cacheExpires.put(url, System.currentTimeMillis() + cacheExpiry);
        }
    }

    private void deliverSuccess(final RequestCallBack<String> callBack, final String result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<String>(result));
            }
        });
    }

    private void deliverFailure(final RequestCallBack<String> callBack, final HttpException error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }
}
