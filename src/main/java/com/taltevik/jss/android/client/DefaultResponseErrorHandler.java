/*
 * Decides whether an HTTP response from the storage service is a failure and, if so, turns it into
 * an exception. Any status outside 2xx is an error, except 567. For copy requests and multipart
 * POSTs, a 2xx body is also scanned, since such a body can carry an error. handleError is meant to
 * follow a true hasError, and it throws on every path.
 */
package com.taltevik.jss.android.client;

import android.util.Log;

import com.google.common.base.Throwables;
import com.taltevik.jss.android.domain.StorageError;
import com.taltevik.jss.android.exception.StorageClientException;
import com.taltevik.jss.android.exception.StorageServerException;
import com.taltevik.jss.android.http.Method;
import com.taltevik.jss.android.http.ResponseErrorHandler;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 响应错误处理
 */
public class DefaultResponseErrorHandler implements ResponseErrorHandler {

    @Override
    public boolean hasError(Request request, HttpResponse response) {
        int statusCode = getHttpCode(response);
        // Example: 204 gives 204/100 = 2, so no error; 302 gives 3, so error; 567 is exempt.
        boolean flag = statusCode/100 != 2 && statusCode != 567;
        if (!flag && (
                request.getHeaders().containsKey("x-jss-copy-source")
                || (request.getMethod() == Method.POST && request.getParameters().containsKey("uploadId")))
                ) {
            // The body is buffered before it is read here so that the caller can read it a second
            // time to build its result.
            buffer(response);
            flag = hasError(response);
        }
        return flag;
    }
    private boolean hasError(HttpResponse response) {
        try {
            String str = EntityUtils.toString(response.getEntity());
            str = str.toLowerCase();
            // Any occurrence of "code" in the lowercased body counts, so a body with a Code
            // element is an error. A failed read counts as no error.
            if (str.contains("code"))
                return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }
    private static void buffer(HttpResponse response) {
        HttpEntity originEntity = response.getEntity();
        if (originEntity != null) {
            try {
                response.setEntity(new BufferedHttpEntity(originEntity));
            } catch (IOException e) {
                Throwables.propagate(e);
            }
        }
    }
    private int getHttpCode(HttpResponse response) {
        return response.getStatusLine().getStatusCode();
    }

    @Override
    public void handleError(HttpResponse response) {
        int httpCode = getHttpCode(response);
        buffer(response); // 报文信息，可显示在debug日志中，便于具体错误的排查
        try {
            String str = EntityUtils.toString(response.getEntity());
            Log.w("Jss response:",str);
        } catch (Exception e) {
        }
        // Statuses below 500 include 2xx responses flagged by the body scan. The body is parsed
        // into StorageError, and an InternalError code is still reported as a server error with
        // its request id.
        if (httpCode < 500) {
            StorageError storageError = JsonMessageConverter.read(
                    StorageError.class,
                    response);
            storageError.setHttpStatusCode(httpCode);
            if ("InternalError".equals(storageError.getCode())) {
                throw new StorageServerException(storageError.getRequestId());
            } else {
                throw new StorageClientException(
                        storageError);
            }
        } else if (httpCode == 500) {
            Header[] headers = response.getHeaders("x-jss-request-id");
            String requestId = null;
            if (headers != null && headers.length > 0) {
                // 针对只在header中显示一个requestId的请求，在服务器内部发生异常后响应系统错误代码和requestId的情况
                requestId = headers[0].getValue();
            }
            throw new StorageServerException(requestId);
        }else if(httpCode ==504){
            // Statuses 501 to 503 and above 504 fall to the last branch; since every branch
            // throws, handleError never returns normally.
            throw new RuntimeException(new IOException("Unable to connect to JSS server,"
                    + "Bad Gateway or network busy"));
        }  else {
            throw new RuntimeException(new IOException("Unknown IO Exception," + "Http Code = " + httpCode));
        }
    }
}
