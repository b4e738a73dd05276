/*
 * Wraps a single Volley GET for a string body and forwards the outcome to an OnHttpListener. Each
 * call builds its own RequestQueue from the context and queues one StringRequest. Its success and
 * error listeners stop that queue and then map straight onto onSuccess and onFail.
 */
package hovn.app.utimetable.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class VolleyHttpUtils {

    public static void requestNet(final String url, final Context context, final OnHttpListener onHttpListener) {
        final RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();// 单次请求，结束后停止队列的线程
                onHttpListener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                onHttpListener.onFail(error);
            }
        });
        queue.add(stringRequest);
    }

    /**
     * Callback pair for requestNet: success receives the response body text, failure receives the
     * VolleyError.
     */
    interface OnHttpListener {
        void onSuccess(String info);

        void onFail(VolleyError error);
    }
}
