/*
 * Sends one HTTP request on a shared cached thread pool and posts the outcome to the handler, so
 * the result is read on the handler's thread. The method called picks the kind of request. get
 * sends a plain GET, execute POSTs the JSON body given at construction, and sendPost POSTs a form
 * string. Each call starts its own request.
 */
package cn.miteren.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP request, sent off the main thread. Every result reaches the handler as msg.what = the
 * given code and msg.obj = the response body; a failed request gives obj null.
 */
public class HttpTask {
    /**
     * Cached pool: a request that finds no idle thread gets a new one.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler;
    private final String url;
    private final String jsonBody;
    private final int what;

    public HttpTask(Context context, Handler handler, String url, String jsonBody, int what) {
        this.handler = handler;
        this.url = url;
        this.jsonBody = jsonBody;
        this.what = what;
    }

    public HttpTask(Context context, Handler handler, String url, int what) {
        this(context, handler, url, null, what);
    }

    /** POSTs the JSON body. */
    public void execute() {
        send("application/json; charset=utf-8", jsonBody);
    }

    public void get() {
        send(null, null);
    }

    /** POSTs form parameters, as RequestParams.build() gives them. */
    public void sendPost(String form) {
        send("application/x-www-form-urlencoded; charset=utf-8", form);
    }

    private void send(final String contentType, final String body) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(15000);
                    // A non-null content type is what switches the request to POST; get passes
                    // null for both and keeps the default GET.
                    if (contentType != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", contentType);
                        try (OutputStream out = conn.getOutputStream()) {
                            // A null body is sent as an empty body.
                            out.write((body == null ? "" : body).getBytes("UTF-8"));
                        }
                    }
                    // Only a 2xx status reads the body; any other status leaves result null, as an
                    // exception does, so a 404 gives obj null.
                    if (conn.getResponseCode() / 100 == 2) {
                        try (InputStream in = conn.getInputStream()) {
                            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                            byte[] chunk = new byte[4096];
                            for (int n; (n = in.read(chunk)) != -1; ) {
                                buffer.write(chunk, 0, n);
                            }
                            result = buffer.toString("UTF-8");
                        }
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    Logger.log("请求失败:" + url + " " + e);
                }
                // Sent in every case, after the try, so the handler hears of each request exactly
                // once.
                handler.sendMessage(Message.obtain(handler, what, result));
            }
        });
    }
}
