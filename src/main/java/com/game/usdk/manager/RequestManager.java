/*
 * Sends form-encoded POST requests to the configured server and hands the parsed answer back on
 * the main thread. post reads the server URL on the calling thread. A new thread then builds the
 * body with encode, reads the reply with read and parses it as JSON. Any failure on the way
 * becomes code -1 with the exception message, so callers such as Platform and EventManager only
 * ever see the callback, never an exception.
 */
package com.game.usdk.manager;

import android.os.Handler;
import android.os.Looper;

import com.game.usdk.GameUSDK;
import com.game.usdk.model.GameUParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * USDK 服务端请求：表单 POST 到服务端地址 + 接口名，应答 {"code":0,"msg":"...","data":{...}}，
 * code 为 0 表示成功。请求在子线程执行，结果回到主线程。
 */
public class RequestManager {

    /**
     * Called on the main thread only, and data is never null: an empty object stands in when the
     * answer has none.
     */
    public interface Callback {
        void onResult(int code, String msg, JSONObject data);
    }

    public static void post(final String call, final Map<String, String> fields, final Callback callback) {
        // getParams is null when appid or appkey is missing, which is treated the same as a
        // missing server URL.
        GameUParams params = GameUSDK.getInstance().getParams();
        final String server = params == null ? null : params.getServerUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                JSONObject data = null;
                try {
                    // Thrown inside the try so the missing setting reaches the callback as code
                    // -1, like any network error.
                    if (server == null) {
                        throw new IOException("未配置服务端地址");
                    }
                    // The call name is appended as is, so the configured server must end with a
                    // slash: a base ending in "/usdk/" plus "login" gives ".../usdk/login".
                    HttpURLConnection conn = (HttpURLConnection) new URL(server + call).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(encode(fields).getBytes("UTF-8"));
                    out.close();
                    // An HTTP error status makes getInputStream throw, and a body that is not JSON
                    // or lacks "code" makes parsing throw, so both end as -1.
                    JSONObject answer = new JSONObject(read(conn.getInputStream()));
                    code = answer.getInt("code");
                    msg = answer.optString("msg");
                    data = answer.optJSONObject("data");
                } catch (Exception e) {
                    // Non-zero codes sent by the server pass through unchanged; only local
                    // failures use -1.
                    code = -1;
                    msg = "网络错误: " + e.getMessage();
                }
                final int resultCode = code;
                final String resultMsg = msg;
                final JSONObject resultData = data == null ? new JSONObject() : data;
                // Posting to the main looper lets callbacks update the UI and call game listeners
                // directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(resultCode, resultMsg, resultData);
                    }
                });
            }
        }).start();
    }

    /**
     * Joins key=value pairs with '&', URL-encoding both sides in UTF-8, in the map's iteration
     * order; for example {a=1, b=null} becomes "a=1&b=".
     */
    private static String encode(Map<String, String> fields) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            String value = field.getValue() == null ? "" : field.getValue();
            body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return body.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        // The loop ends when read reports the end of the stream.
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
