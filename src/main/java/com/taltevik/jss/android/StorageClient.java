/*
 * A Client that executes a Request and returns a value of the requested type, and also exposes its
 * thread pool, config, credential and a settable token.
 */
package com.taltevik.jss.android;

import com.taltevik.jss.android.client.ClientConfig;
import com.taltevik.jss.android.client.Request;

import java.util.concurrent.ThreadPoolExecutor;

public interface StorageClient extends Client {
    <T> T excute(Request request, Class<T> reponseType);

    ThreadPoolExecutor getThreadPool();

    ClientConfig getConfig();

    Credential getCredential();

    String getToken();

    void setToken(String token);
}
