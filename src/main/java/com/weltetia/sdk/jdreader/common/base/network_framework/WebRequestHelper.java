/*
 * Wraps one Retrofit ApiService over an OkHttp client and runs GET, Host-header GET, form POST,
 * blocking POST, DELETE and streamed downloads. Asynchronous results reach the callbacks on the
 * Android main thread. Each text response goes through dealResponse, which accepts only HTTP 200,
 * unwraps an encrypted JSON envelope and passes the text to processPermissionTask. That step acts
 * on the JSON code field: a login failure triggers one auto-login and a resend, a stale session
 * key triggers a key refresh and a resend, and 403 posts a stop-service event. The client and the
 * retry counter are static and shared by all calls.
 */
package com.weltetia.sdk.jdreader.common.base.network_framework;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;
import com.weltetia.sdk.jdreader.common.base.utils.StatisticsReportUtil;
import com.weltetia.sdk.jdreader.common.base.utils.URLText;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.EncryptUtil;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RequestSecurityKeyTask;
import com.weltetia.sdk.jdreader.common.base.utils.enc_decryption.RsaEncoder;
import com.weltetia.sdk.jdreader.common.entity.login.BodyEncodeEntity;
import com.weltetia.sdk.jdreader.common.entity.event_bus_event.JDReadStopServiceEvent;
import com.weltetia.sdk.jdreader.common.login.LoginSuccessDo;
import com.weltetia.sdk.jdreader.common.login.UnifiedLoginHelper;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebRequestHelper {

    /**
     * Request kinds carried into dealResponse so processPermissionTask can resend through the same
     * method after re-login or a key refresh.
     */
    public static final int TYPE_GET = 0;
    public static final int TYPE_POST = 1;
    public static final int TYPE_DELETE = 2;
    public static final int TYPE_POST_SYNC = 3;
    public static final String CHAR_SET = "UTF-8";

    private static final String BASE_URL = "http://gw.reader.example/";

    /**
     * Created during class initialization before the static block below, so the first client is
     * built while version, build and osVersion are still null; the User-Agent interceptor reads
     * them per request, when they are already set.
     */
    private static WebRequestHelper instance = new WebRequestHelper();
    /**
     * Has no initializer, so the value stored by the constructor while creating instance is not
     * reset afterwards.
     */
    private static ApiService api;
    /**
     * Auto-login counter shared by all requests: set to 1 when an auto-login starts and reset to 0
     * only when some response reaches onSuccess.
     */
    private static int count = 0;


    private static String version;
    private static String build;
    private static String osVersion;

    static {
        version = StatisticsReportUtil.getSoftwareVersionName();
        build = StatisticsReportUtil.getSoftwareBuildName();
        osVersion = URLEncoder.encode(Build.VERSION.RELEASE);
    }


    private WebRequestHelper() {

        init(null);
    }

    public static ApiService api() {
        return instance.api;
    }

    /**
     * Rebuilds the client with a custom connect timeout; read and write stay at 20 seconds.
     */
    public static void initWithTimeout(int timeout) {

        initClient(timeout, null);
    }


    /**
     * Rebuilds the client with the default connect timeout and an optional extra interceptor;
     * calls already created keep the previous client.
     */
    public static void init(Interceptor interceptor) {
        initClient(0, interceptor);
    }

    public static void initClient(int t, Interceptor interceptor) {
        // Zero or negative falls back to 20 seconds, so initWithTimeout(0) and initWithTimeout(-5)
        // both give 20.
        int connectTimeout = t;
        if (t <= 0) {
            connectTimeout = 20;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);

        builder.retryOnConnectionFailure(true);
        // A new jar per build, but its cookie list is static, so stored cookies carry over when
        // the client is rebuilt.
        builder.cookieJar(new MyCookieJar());
        // Added first, so the caller's interceptor runs before the User-Agent one and sees the
        // request without that header.
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // With version 3.2, build 100 and OS 9 the header reads JDRead 3.2 rv:100
                // (android; android OS 9; zh_CN).
                Request request = chain.request().newBuilder()
                        .addHeader("User-Agent", "JDRead"
                                + " " + version
                                + " rv:" + build
                                + " (android; android OS " + osVersion + "; "
                                + "zh_CN" + ")").build();
                return chain.proceed(request);
            }
        });
        OkHttpClient client = builder.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URLText.url(BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    private final Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
        api = retrofit.create(ApiService.class);
    }

    /**
     * appSign is the request URL. Transport failures reach onFailed and every HTTP response goes
     * to dealResponse; if no client exists nothing is sent and the callback is never called.
     */
    public static void get(final String appSign, final Map<String, String> params, final ResponseCallback callback) {
        if (api() == null) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        Call<ResponseBody> call = api().executeGet(appSign, params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                final long endTime = System.currentTimeMillis();
                dealResponse(TYPE_GET, appSign, params, response, callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailed();
            }
        });
    }

    /**
     * When AlwayGet is true the Host header is skipped and a plain get runs. Responses are tagged
     * TYPE_GET, so a resend after re-login or a key refresh goes through get without the Host
     * header.
     */
    public static void getAddHeader(boolean AlwayGet, final String appSign, String host, final Map<String, String> params, final ResponseCallback callback) {
        if (api() == null) {
            return;
        }
        if (AlwayGet) {
            get(appSign, params, callback);
            return;
        }
        Call<ResponseBody> call = api().executeGetAddHeader(appSign, params, host);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                dealResponse(TYPE_GET, appSign, params, response, callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailed();
            }
        });
    }

    /**
     * The thread only enqueues; the callback still runs on the main thread. Retrofit gives a null
     * body for non-2xx statuses, so those end in onFailed; on success the caller gets the
     * unbuffered stream and must read and close it.
     */
    public static void downloadFile(final String fileUrl, final FileResponseCallback callback) {
        if (api() == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                api().downloadFile(fileUrl).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                        if (response == null || response.body() == null) {
                            callback.onFailed();
                        } else {
                            callback.onSuccess(response.body().byteStream());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        callback.onFailed();
                    }
                });
            }
        }).start();
    }

    /**
     * Blocks the calling thread, so it must not run on the Android main thread, and delivers the
     * callback on that thread before returning; an I/O failure calls onFailed.
     */
    public static void postSync(final String appSign, final Map<String, String> params, final ResponseCallback callback) {
        if (api() == null) {
            return;
        }
        Call<ResponseBody> call = api().executePost(appSign, params);
        try {
            //执行同步请求
            retrofit2.Response<ResponseBody> response = call.execute();
            if (response != null) {
                dealResponse(TYPE_POST_SYNC, appSign, params, response, callback);
            } else {
                callback.onFailed();
            }
        } catch (IOException e) {
            callback.onFailed();
            e.printStackTrace();
        }

    }

    /**
     * Same as downloadFile but also passes contentLength, which OkHttp reports as -1 when the
     * server sends no length.
     */
    public static void downloadFileSize(final String fileUrl, final FileSizeResponseCallback callback) throws Exception {
        if (api() == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                api().downloadFile(fileUrl).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                        if (response == null || response.body() == null) {
                            callback.onFailed();
                        } else {
                            callback.onSuccess(response.body().byteStream(), response.body().contentLength());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        callback.onFailed();
                    }
                });
            }
        }).start();
    }

    public static void post(final String url, final Map<String, String> params, final ResponseCallback callback) {
        if (api() == null) {
            return;
        }
        Call<ResponseBody> call = api().executePost(url, params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                dealResponse(TYPE_POST, url, params, response, callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailed();
            }
        });
    }

    public static void delete(final String url, final Map<String, String> params, final ResponseCallback callback) {
        if (api() == null) {
            return;
        }
        Call<ResponseBody> call = api().executeDelete(url, params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                dealResponse(TYPE_DELETE, url, params, response, callback);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailed();
            }
        });
    }

    /**
     * Only HTTP 200 is read; any other status, other 2xx codes included, ends in onFailed. A
     * top-level JSON object with a non-empty encrypted field is replaced by its decryption; other
     * text passes unchanged. For example [1,2] is not an object, so processPermissionTask finds
     * code -1 and onSuccess receives [1,2].
     */
    private static void dealResponse(final int type, final String url, final Map<String, String> params,
                                     retrofit2.Response<ResponseBody> response, final ResponseCallback callback) {
        int code = response.raw().code();
        if (code == 200) {

            try {
                // An empty body makes JSONTokener throw, which the catch below turns into
                // onFailed.
                String encryptValue = response.body().string().toString();

                JSONObject jsonResponse;
                if (new JSONTokener(encryptValue).
                        nextValue() instanceof JSONObject) {
                    jsonResponse = new JSONObject(encryptValue);
                } else {
                    jsonResponse = null;
                }
                if (null != jsonResponse && jsonResponse.has("encrypted")) {
                    String entity = jsonResponse.optString("encrypted");
                    if (!TextUtils.isEmpty(entity)) {
                        String resEncrypt = EncryptUtil.decrypt(entity, null);
                        encryptValue = resEncrypt;
                    }
                }
                // When the code needs handling, the callback is left to processPermissionTask and
                // its resend.
                boolean isProcessed = processPermissionTask(type, url, params, encryptValue, callback);

                if (!isProcessed) {
                    // Any successful response resets the shared counter, letting a later login
                    // failure try auto-login again.
                    count = 0;
                    callback.onSuccess(encryptValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailed();
            }
        } else {
            callback.onFailed();
        }
    }

    /**
     * Returns true when the JSON code calls for handling, which stops dealResponse from calling
     * onSuccess. A missing code reads as 0 through optInt and a non-object body as -1; both return
     * false. A JSONException is printed and also yields false.
     */
    private static boolean processPermissionTask(final int type, final String url, final Map<String, String> params, String response, final ResponseCallback callback) {
        boolean isProcessed = false;
        try {
            JSONObject jsonResponse;
            int code;

            if (new JSONTokener(response).
                    nextValue() instanceof JSONObject) {
                jsonResponse = new JSONObject(response);
                code = jsonResponse.optInt("code");
            } else {
                jsonResponse = null;
                code = -1;
            }

            switch (code) {
                case 3:
                case 4:
                    isProcessed = true;
                    JDReadApplicationLike.getInstance().setLogin(false);

                    // Trace: a first code 3 with count 0 starts auto-login and sets count to 1; if
                    // the resend also gets 3 or 4, this branch calls onNeedLogin and no further
                    // auto-login runs.
                    if (count >= 1) {
                        callback.onNeedLogin();
                    }
                    // 自动登录后继续做登陆前的操作
                    if (count < 1 && JDReadApplicationLike.getInstance().getLoginSwitchStatus()
                            && !TextUtils.isEmpty(JDReadApplicationLike.getInstance().getLoginUserPin())) {
                        // Incremented before autoLogin so the resend cannot start another
                        // auto-login.
                        count++;
                        UnifiedLoginHelper.autoLogin(JDReadApplicationLike.getInstance().getApplication()
                                        .getApplicationContext(),
                                new UnifiedLoginHelper.SyncLoginInfoListener() {
                                    public void onSuccess() {
                                        try {
                                            LoginSuccessDo mLoginSuccessDo = new LoginSuccessDo();
                                            mLoginSuccessDo.loginSuccess();
                                            // Resends with the same url, params and callback, so
                                            // the result reaches the original caller.
                                            if (type == TYPE_GET) {
                                                get(url, params, callback);
                                            } else if (type == TYPE_POST) {
                                                post(url, params, callback);
                                            } else if (type == TYPE_DELETE) {
                                                delete(url, params, callback);
                                            } else if (type == TYPE_POST_SYNC) {
                                                postSync(url, params, callback);
                                            }
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (IllegalAccessException e) {
                                            e.printStackTrace();
                                        } catch (InstantiationException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    public void onFailure(String failCode, String failReason) {
                                        callback.onNeedLogin();
                                    }

                                }
                        );
                    } else if (count < 1) {
                        // Auto-login is switched off or no user pin is stored, so the caller is
                        // asked to log in.
                        callback.onNeedLogin();
                    }
                    break;
                case 8:
                    isProcessed = true;
                    // 重新请求key
                    final String encodedBody = params.get("body");
                    // Without a body parameter there is nothing to re-encrypt and the request
                    // fails at once. params must be mutable, since the new body is written back
                    // into it before the resend.
                    if (!TextUtils.isEmpty(encodedBody)) {
                        // 加密过的请求体先用旧 key 解出原文（明文 JSON 原样保留），取得新 key 后再加密
                        BodyEncodeEntity oldKey = RsaEncoder.getEncodeEntity();
                        final String plainBody = oldKey == null || TextUtils.isEmpty(oldKey.desSessionKey)
                                || encodedBody.trim().startsWith("{") ? encodedBody
                                : RequestParamsPool.stringBodyDecoder(encodedBody, oldKey);
                        // Clearing the stored key makes RequestSecurityKeyTask fetch a new one;
                        // the body was decoded with the old key before it is dropped here.
                        RsaEncoder.setEncodeEntity(null);
                        new RequestSecurityKeyTask(new RequestSecurityKeyTask.OnGetSessionKeyListener() {
                            @Override
                            public void onGetSessionKeySucceed() {
                                // Encrypts with the newly fetched key, overwrites body in the
                                // caller's map, then resends by the recorded type.
                                String s = RequestParamsPool.encryptParams(plainBody);
                                params.put("body", s);
                                if (type == TYPE_GET) {
                                    get(url, params, callback);
                                } else if (type == TYPE_POST) {
                                    post(url, params, callback);
                                } else if (type == TYPE_DELETE) {
                                    delete(url, params, callback);
                                } else if (type == TYPE_POST_SYNC) {
                                    postSync(url, params, callback);
                                }
                            }

                            @Override
                            public void onGetSessionKeyFailed() {
                                // Key refresh failed, so the request fails without a resend.
                                callback.onFailed();
                            }
                        }).excute();
                    } else {
                        callback.onFailed();
                    }
                    break;
                // This is the code field inside the JSON body, not the HTTP status: a stop-service
                // event is posted and the callback is never called.
                case 403:
                    isProcessed = true;
                    EventBus.getDefault().post(new JDReadStopServiceEvent());
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isProcessed;
    }

}
