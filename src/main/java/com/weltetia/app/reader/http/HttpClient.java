package com.weltetia.app.reader.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * The HTTP client of the intermediate version's screens: one shared asynchronous client; answers
 * go to the handler on the thread that asked.
 */
public class HttpClient {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(20 * 1000);
    }

    /**
     * Sends params to url, as a GET when get is true, else as a POST.
     */
    public static void request(String url, RequestParams params, boolean get, ResponseHandlerInterface handler) {
        if (get) {
            client.get(url, params, handler);
        } else {
            client.post(url, params, handler);
        }
    }

    public static void get(String url, ResponseHandlerInterface handler) {
        client.get(url, handler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(url, params, handler);
    }
}
