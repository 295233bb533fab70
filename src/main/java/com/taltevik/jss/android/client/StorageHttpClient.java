/*
 * Runs storage requests over an Apache HttpClient created from the ClientConfig. excute builds the
 * HTTP request from a Request with the Credential and sends it. It then lets
 * DefaultResponseErrorHandler throw for failures and shapes the result by the class asked for.
 * build() creates the client and clears the shut-down flag that destroy() sets, and excute refuses
 * to run while that flag is set. A thread pool sized from the config and an upload token are held
 * for callers; excute uses neither.
 */
package com.taltevik.jss.android.client;

import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.taltevik.jss.android.Credential;
import com.taltevik.jss.android.StorageClient;
import com.taltevik.jss.android.http.HttpClientFactory;
import com.taltevik.jss.android.http.HttpRequestBuild;
import com.taltevik.jss.android.http.ResponseErrorHandler;
import com.taltevik.jss.android.http.StorageHttpResponse;
import com.taltevik.jss.android.util.EntityUtil;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Http客户端
 */
public class StorageHttpClient implements StorageClient {
    private HttpClientFactory httpClientFactory = new HttpClientFactory();
    private HttpClient client;
    private ClientConfig config;
    private ResponseErrorHandler errorHandler = new DefaultResponseErrorHandler();
    private Credential credential;
    private boolean isShutDown;
    private ThreadPoolExecutor threadPool;
    private String uploadToken;
    /**
     * The no-argument constructor leaves config, credential, client and pool null.
     */
    public StorageHttpClient(){}
    public StorageHttpClient(ClientConfig config, Credential credential) {
        this.config = config;
        this.credential = credential;
        // Core and maximum size are both maxConnections/2, so the 20-second keep-alive never
        // applies. The queue holds 256 waiting tasks, and further submissions are rejected.
        this.threadPool = new ThreadPoolExecutor(config.getMaxConnections()/2,config.getMaxConnections()/2, 20,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(1 << 8));
        build();
    }

    @Override
    public ClientConfig getConfig() {
        return config;
    }

    public String getToken(){return uploadToken;}

    @Override
    public void setToken(String token) {
        uploadToken = token;
    }

    public ThreadPoolExecutor getThreadPool(){
      return this.threadPool;
    }
    @Override
    public void destroy() {
        client.getConnectionManager().shutdown();
        isShutDown = true;
        threadPool.shutdown();
        if (!threadPool.isShutdown()) {
            threadPool.shutdown();
        }
        Log.i("JSSHttpClient connection pool is ","destroy");
    }

    @Override
    public <T> T excute(Request request, Class<T> responseClass) {
        Preconditions.checkState(!isShutDown, "JSSHttpClient is destory!");
        HttpRequestBase httpRequestBase = new HttpRequestBuild(credential).build(request);
        HttpResponse httpResponse = null;
        T result = null;
        try {
            httpResponse = client.execute(httpRequestBase);

            //判断是否有错误信息，如果response中存在错误信息，则再次作为异常抛出
            if (errorHandler.hasError(request, httpResponse)) {
                int httpCode = httpResponse.getStatusLine().getStatusCode();
                Log.w("Unexpected response," + request
                        , " http code [" + httpCode + "]");
                errorHandler.handleError(httpResponse);
            }
            // Reaching here means hasError was false, since handleError throws on every path.
            if(responseClass != null && responseClass == Response.class){
                return (T) Response.create(httpResponse);
            }
            if (responseClass == null) {
                return null;
            }
            // A StorageHttpResponse keeps the live entity, so the finally block skips it and the
            // caller must consume it.
            if (responseClass == StorageHttpResponse.class) {
                return (T) new StorageHttpResponse(httpResponse);
            }
            // Any other class is read from the JSON body; a response with no entity yields a new
            // empty instance.
            result = JsonMessageConverter.read(responseClass, httpResponse);
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so this path never returns a null result.
            Throwables.propagate(e);
        } finally {
            // For every other result, Response and null included, the entity is drained and the
            // request aborted.
            if (responseClass != StorageHttpResponse.class && httpResponse != null) {  //有时候会自己处理
                HttpEntity entity = httpResponse.getEntity();
                try {
                    EntityUtil.consume(entity);
                } catch (IOException e) {
                }
                httpRequestBase.abort();
            }
        }
        return result;
    }

    @Override
    public void build() {
        client = httpClientFactory.create(config);
        isShutDown = false;
    }


    @Override
    public Credential getCredential() {
        return credential;
    }
}
