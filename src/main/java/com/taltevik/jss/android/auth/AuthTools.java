package com.taltevik.jss.android.auth;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.taltevik.jss.android.http.Method;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers that build HMAC-SHA1 signatures and http request URIs.
 */
public class AuthTools {

    private static final String EMPTY_STRING = "";
    private static final char NEW_LINE = '\n';

    /**
     * 根据对Http请求相关数据，构建签名字符串.
     *
     * @param method      HTTP请求的方法，例如：GET、POST、PUT、DELETE等
     * @param contentMd5  bace64编码后的字符串
     * @param contentType 例如：application/json
     * @param date        表示请求时间的RFC标准
     * @param resource    例如：/{bucketName}/{objectKey}
     * @param accessKey   AccessKey
     * @param secretKey   SecretKey for HMAC-SHA1 signature.
     * @return Signed string. The format is
     * "jingdong accessKey:signature".
     */
    public static String getAuthorization(String method, String contentMd5,
                                          String contentType, String date, String resource, String accessKey,
                                          String secretKey) {
        // The header value is the fixed scheme word, a space, the access key, a colon, then the
        // signature.
        return String.format("jingdong %s:%s", accessKey,
                getToken(method, contentMd5, contentType, date, resource,
                        secretKey));
    }

    /**
     * 根据对Http请求相关数据，构建用于生成签名的字符串.
     *
     * @param method      HTTP请求的方法，例如：GET、POST、PUT、DELETE等
     * @param contentMd5  bace64编码后的字符串
     * @param contentType 例如：application/json
     * @param date        表示请求时间的RFC标准
     * @param resource    例如：/{bucketName}/{objectKey}
     * @return 生成签名时的字符串 {@link String}
     */
    public static String getStringToSign(String method, String contentMd5,
                                         String contentType, String date, String resource) {
        // Only method is required. A null MD5, type or resource becomes an empty line, so there
        // are always five lines; a null date is appended as the text "null".
        if(TextUtils.isEmpty(method)){
            throw new IllegalArgumentException("Method can not be empty");
        }
        if(contentMd5 == null){
            contentMd5 = EMPTY_STRING;
        }
        if(contentType == null){
            contentType = EMPTY_STRING;
        }
        if(resource == null){
            resource = EMPTY_STRING;
        }
        StringBuffer sb = new StringBuffer();
        // Example: PUT, no MD5, text/plain, date D and /b/k give the lines "PUT", "",
        // "text/plain", D and "/b/k" joined by newlines.
        sb.append(method).append(NEW_LINE).append(contentMd5).append(NEW_LINE)
                .append(contentType).append(NEW_LINE).append(date).append(NEW_LINE)
                .append(resource);
        return sb.toString();
    }

    /**
     * 构建临时签名（用于浏览、回收站Object）
     *
     * @param method    HTTP请求方法，例如：GET、POST、PUT、DELETE等
     * @param type      例如：image/jpg
     * @param uri       Endpoint
     * @param bucket    Bucket名称
     * @param key       Object名称
     * @param expire    过期时间（单位秒）
     * @param secretKey SecretKey
     */
    public static String getGeneratePresignedSignature(Method method, String type, String uri, String bucket, String key, long expire,String secretKey) {
        /*check the parameter of these function*/
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(bucket) || TextUtils.isEmpty(key) || expire < 0||TextUtils.isEmpty(secretKey)) {
            // Rejects an empty endpoint, bucket, key or secret key, and a negative expire.
            throw new IllegalAccessError();
        }

        /*generate expire time for storage service could invalid the url if expired.*/
        String expiresDate = Long.toString((new Date().getTime() / 1000) + expire);

        /*generate signature*/
        String signature = getToken(method.name(), EMPTY_STRING, type, expiresDate, getCanonicalizedResource(getURI(uri, bucket, key)), secretKey);
        // The date field holds the absolute expiry in Unix seconds, e.g. now 1000000 with expire
        // 600 gives "1000600". The MD5 field is always empty.
        return signature;
    }

    /**
     * 获取签名的公共方法，也可以作为签名工具使用.
     * 描述了如何构建签名的字符串 {@link #getStringToSign(String, String, String, String, String)}
     *
     * @param method      HTTP请求的方法，例如：GET、POST、PUT、DELETE等
     * @param contentMd5  请求内容 content-md5
     * @param contentType 内容类型 content-Type
     * @param date        请求日期，注意：日期需采用GMT格式
     * @param resource    请求的资源 bucket和object
     * @param secretKey   你的 SecretKey
     * @return signature
     */
    public static String getToken(String method, String contentMd5, String contentType, String date, String resource, String secretKey) {
        // Only the secret key is checked here; the access key is not an argument of this method.
        if (TextUtils.isEmpty(secretKey)) {
            throw new IllegalArgumentException(
                    "AccessKey and secretKey can not be empty");
        }

        return createToken(getStringToSign(method, contentMd5, contentType, date, resource), secretKey);
    }

    public static String createToken(String str, String secretKey) {
        try {
            SecretKeySpec signingKey = new SecretKeySpec(secretKey.getBytes("UTF-8"),
                    "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(str.getBytes("UTF-8"));
            // Base64.DEFAULT ends its output with a newline. A 20-byte HMAC-SHA1 encodes to 28
            // characters, so no other line break occurs.
            String base64Encode = new String(Base64.encode(rawHmac, Base64.DEFAULT), "UTF-8");

            /*Remove "\n"*/
            if (base64Encode.endsWith("\n")) {
                base64Encode = base64Encode.substring(0, base64Encode.length() - 1);
            }
            return base64Encode;
        } catch (Exception e) {
            // Any key, algorithm or encoding failure surfaces as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 返回相对于URI的路径.
     *
     * @param uri {@link URI}
     * @return a relative path starts at "/". Default is "/" if uri is empty.
     */
    public static String getCanonicalizedResource(URI uri) {
        // A URI with no path, such as the bare endpoint, maps to "/".
        String resource = uri.getPath();
        if (resource == null || resource.length() == 0) {
            resource = "/";
        } else {
            resource = uri.getPath();
        }
        return resource;
    }

    @SuppressLint("LongLogTag")
    public static URI getURI(String uri, String bucket, String key) {
        StringBuffer sb = new StringBuffer();
        sb.append("http://").append(uri);
        if (!TextUtils.isEmpty(bucket)) {
            try {
                sb.append("/").append(URLEncoder.encode(bucket, "UTF-8"));
                if (!TextUtils.isEmpty(key)) {
                    sb.append("/").append(URLEncoder.encode(key, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                Log.e("StorageHttpClient.getURI()", "UnsupportedEncodingException:" + e.getLocalizedMessage());
            }
        }
        return URI.create(sb.toString());
    }


    /**
     * @param url    Endpoint
     * @param bucket Bucket名称
     * @param key    Object名称
     * @param params query参数
     */
    @SuppressLint("LongLogTag")
    public static URI getURI(String url, String bucket, String key, Map<String, String> params) {
        StringBuffer sb = new StringBuffer();
        sb.append("http://").append(url);
        if (!TextUtils.isEmpty(bucket)) {
            try {
                sb.append("/").append(URLEncoder.encode(bucket, "UTF-8"));
                if (!TextUtils.isEmpty(key)) {
                    sb.append("/").append(URLEncoder.encode(key, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                Log.e("StorageHttpClient.getURI()", "UnsupportedEncodingException:" + e.getLocalizedMessage());
            }
        }

        // Query pairs follow the map's iteration order, with names and values URL-encoded, e.g.
        // {a=1, b=x y} gives "?a=1&b=x+y". An empty or null map adds no "?".
        if (params != null && params.size() > 0) {
            sb.append("?");
            int index = 0;
            for (Iterator<Map.Entry<String, String>> i = params.entrySet().iterator(); i.hasNext(); index++) {
                Map.Entry<String, String> entry = i.next();
                try {
                    String encodeKey = URLEncoder.encode(entry.getKey(), "UTF-8");
                    String encodeVal = URLEncoder.encode(entry.getValue(), "UTF-8");
                    // Only the first pair is written without a leading "&".
                    if (index == 0) {
                        sb.append(encodeKey).append('=').append(encodeVal);
                    } else {
                        sb.append('&').append(encodeKey).append('=').append(encodeVal);
                    }
                } catch (UnsupportedEncodingException e) {
                    Log.e("StorageHttpClient.getURI()", "UnsupportedEncodingException:" + e.getLocalizedMessage());
                }
            }

        }
        return URI.create(sb.toString());
    }

}
