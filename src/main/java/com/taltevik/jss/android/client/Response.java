/*
 * Wraps an Apache HttpResponse. When the response is JSON, create() pulls out the status, request
 * id, error body, body text and ETag hash. Headers are read through a case-insensitive map, and
 * decode turns JSON text into a StringMap through Gson. StorageHttpClient builds these through
 * create() and then consumes the entity itself, so create() must already have read the body into
 * strings.
 */
package com.taltevik.jss.android.client;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.Maps;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.taltevik.jss.android.domain.video.StringMap;
import com.taltevik.jss.android.util.EntityUtil;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public final class Response implements Closeable {
    private HttpResponse response;
    public final static  Response create(HttpResponse response){
        String errorBody = null;
        String reqId = null;
        int statusCode = response.getStatusLine().getStatusCode();
        Map<String,String> map = adaptHeaders(response.getAllHeaders());
        // Content-Type must equal application/json;charset=UTF-8, ignoring case only. Other
        // values, such as plain application/json, skip all body handling: reqId and error stay
        // null and hash stays empty.
        String contentType = map.get("Content-Type");
        String hash = "";
        String body = null;
        /*处理内容.*/
        if(contentType != null && "application/json;charset=UTF-8".toLowerCase().equals(contentType.toLowerCase())){
            //Get响应头中包含的请求ID，用于定位。
            reqId = adaptHeaders(response.getAllHeaders()).get("x-jss-request-id");
            if (reqId == null){
                reqId = null;
            }
            try {
                // fastjson parses the body and writes it back out, so the text kept is the
                // re-serialized JSON, not the raw bytes.
                String ret = getEntityString(response.getEntity());
                // Only status 200 keeps a body and a hash, and only 400 or above keeps an error
                // body. Other statuses, such as 201 or 304, keep just the request id.
                if (statusCode >= 400){
                    errorBody = ret;
                }
                if (statusCode == 200){
                    body = ret;
                    decode(ret);
                    hash = adaptHeaders(response.getAllHeaders()).get("ETag");
                    // The quotes are then dropped. Example: an ETag made of a quote, 32 characters
                    // and a quote yields those 32 characters.
                    Preconditions.checkNotNull(hash,"put object return etag is NULL.");
                    //去掉内容中的双引号
                    hash = hash.substring(1,33);
                }
            } catch (Exception e) {
                // A missing ETag or a parse failure lands here, and body may already be set. For
                // statuses below 300, hash is reset to empty and the exception message becomes the
                // error.
                if (statusCode < 300){
                    hash = "";
                    errorBody = e.getMessage();
                }
            }
        }
        Response result = new Response(response,statusCode,reqId,errorBody,hash);
        result.body = body;
        return result;
    }
    private static String getEntityString(HttpEntity httpEntity) throws IOException {
        return JSONObject.parseObject(EntityUtils.toString(httpEntity)).toJSONString();
    }

    private String body;

    /**
     * Decodes the body text that create() read for this response.
     */
    public StringMap jsonToMap() throws Exception {
        // body is set only for 200 JSON responses, so other responses pass null to decode.
        return decode(body);
    }

    public static StringMap decode(String json){
        new MsgBody(json);
        Type type =  new TypeToken<Map<String,Object>>(){}.getType();
        Map<String,Object> map = new Gson().fromJson(json,type);
        return new StringMap(map);
    }

    private static class  MsgBody{
        private static String msg;

        public MsgBody(String msg){
            MsgBody.msg = msg;
        }

        public static String getMsg() {
            return msg;
        }
    }
    public Response(HttpResponse response,int statusCode,String reqId,String error,String hash){
        this.response = response;
        this.statusCode = statusCode;
        this.reqId = reqId;
        this.error = error;
        this.hash = hash;
    }
    /**
     * statusCode is the value read in create(); getStatus reads the wrapped response again.
     */
    public final int     statusCode;
    public final String  reqId;
    public final String  error;
    public final String  hash;

    public HttpEntity getEntity(){
        return  response.getEntity();
    }
    public InputStream getInput(){
        InputStream result = null;
        try {
            InputStream ret = response.getEntity().getContent();
            result = ret;
        }catch (Exception e){
            // On failure, the entity is consumed before the exception is rethrown unchecked.
            close();
            Throwables.propagate(e);
        }
        return result;
    }
    public int getStatus(){
        return response.getStatusLine().getStatusCode();
    }
    public Map<String,String> getHeades(){
        return adaptHeaders(response.getAllHeaders());
    }
    /**
     * For repeated names, in any letter case, the last value wins.
     */
    private static Map<String,String> adaptHeaders(Header[] headers){
        Map<String,String> map = Maps.newTreeMap(String.CASE_INSENSITIVE_ORDER);
        for (Header header:headers) {
            map.put(header.getName(),header.getValue());
        }
        // Lookups ignore case, as HTTP header names do.
        return ImmutableSortedMap.copyOf(map, String.CASE_INSENSITIVE_ORDER);
    }

    @Override
    public void close(){
        try {
            EntityUtil.consume(response.getEntity());
        } catch (IOException e) {
        }
    }
}
