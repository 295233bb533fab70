/*
 * Builds the canonical string that request signatures are computed over, and computes the Base64
 * HMAC-SHA1 signature of it. getStringToSign joins, with newlines, the method, Content-MD5,
 * Content-Type, a date (the Expires or tokenExpires parameter, else the Date header), the sorted
 * lower-cased x-jss- headers when there are any, and a canonical resource. That resource is the
 * URI path ("/" when empty), followed after "?" by the listed sub-resource and response override
 * parameters in name order. getUploadToken works apart from this: it packs an expiration and
 * optional conditions into a JSON policy parameter and sends a GET through the given client to
 * obtain the token.
 */
package com.taltevik.jss.android.auth;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.taltevik.jss.android.StorageClient;
import com.taltevik.jss.android.client.JsonMessageConverter;
import com.taltevik.jss.android.client.Request;
import com.taltevik.jss.android.http.Method;
import com.taltevik.jss.android.sourcecode.commonscodec.Base64;
import com.taltevik.jss.android.support.SignRules;
import com.taltevik.jss.android.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RestSigner {

    /**
     * Null components, such as a missing Content-MD5 header, become empty lines, so later fields
     * keep their positions.
     */
    private static final Joiner NEW_LINE_JOINER = Joiner.on('\n').useForNull(
            "");

    /**
     * Writes each header as name:value, one per line, in the map's order.
     */
    private static final Joiner.MapJoiner NEW_LINE_MAP_JOINER = NEW_LINE_JOINER
            .withKeyValueSeparator(":");

    /**
     * Query string parameters included in the CanonicalizedResource:
     * response header overrides and sub-resources.
     */
    private final List<String> RESPONSE_HEARDES = ImmutableList.of("contentType", "contentLanguage", "cacheControl", "contentDisposition", "contentEncoding");
    /**
     * Sub-resources are kept whenever the key is present, even with an empty value, while response
     * override entries need a non-empty value.
     */
    private final List<String> SUB_RESOURCES = ImmutableList.of("lifecycle", "location", "logging", "partNumber", "policy", "uploadId", "uploads", "versionId", "versioning", "versions", "website", "acl");


    private static final String FORWARD_SLASH = "/";

    private static final String QUESTION_MARK = "?";

    private static final String PARAMETER_KEY_VALUE_SEPARATOR = "=";

    private static final String PARAMETER_ENTRY_SEPARATOR = "&";

    private static final String EMPTY_STRING = "";

    public String getStringToSign(Request request) {
        // Example: a GET with no MD5 or type, Date D and path /b/k signs "GET", two empty lines,
        // "D", then "/b/k".
        List<String> components = Lists.newArrayList(request.getMethod().toString(), request.getHeaders().get("Content-MD5"), request.getHeaders().get("Content-Type"), getDate(request));
        String jssHeaders = getJssHeaders(request);
        // The header block is added only when non-empty, so a request without x-jss- headers gets
        // no extra blank line.
        if (jssHeaders.length() > 0) {
            components.add(jssHeaders);
        }
        components.add(getResource(request));
        return NEW_LINE_JOINER.join(components);
    }

    private String getDate(Request request) {
        // For query-string signing, an Expires or tokenExpires parameter replaces the Date header;
        // Expires wins when both are set.
        String date = request.getParameters().get("Expires");
        if (date == null) {
            date = request.getParameters().get("tokenExpires");
            if (date == null)
                date = request.getHeaders().get("Date");
        }
        return date;
    }

    private String getJssHeaders(Request request) {
        // Natural order on lower-cased names keeps the block independent of insertion order and
        // case; two headers that differ only in case collapse, and the later one iterated wins.
        SortedMap<String, Object> headers = Maps.newTreeMap(Ordering.natural());
        for (Map.Entry entry : request.getHeaders().entrySet()) {
            String key = ((String) entry.getKey()).toLowerCase();
            if (key.startsWith("x-jss-")) {
                headers.put(key, entry.getValue());
            }
        }
        return NEW_LINE_MAP_JOINER.join(headers);
    }

    /**
     * Gets the canonicalized resource string: the request path followed by
     * the sub-resources and response header override parameters, if any.
     */
    private String getResource(Request request) {
        String resource = request.getURI().getPath();
        // An empty path, as for a bare endpoint, is signed as "/".
        if (resource == null || resource.length() == 0) {
            resource = "/";
        } else {
            resource = request.getURI().getPath();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(resource);
        String subResourceAndParameters = getSubResourceAndParameters(request
                .getParameters());
        // Example: parameters acl="" and uploadId=7 on path /b/k give "/b/k?acl&uploadId=7", since
        // acl sorts first and an empty value drops the "=".
        if (!Strings.isNullOrEmpty(subResourceAndParameters)) {
            sb.append("?").append(subResourceAndParameters);
        }
        return sb.toString();
    }

    private String getSubResourceAndParameters(Map<String, String> parameters) {
        // One TreeMap merges both groups, so sub-resources and override parameters are ordered
        // together by name rather than in separate blocks.
        SortedMap<String, String> mpSubResourceAndParameters = Maps.newTreeMap(Ordering.natural());
        mpSubResourceAndParameters.putAll(getSubResources(parameters));
        mpSubResourceAndParameters.putAll(getResponseOverridingParameters(parameters));
        return joinMap(mpSubResourceAndParameters);
    }

    private Map<String, String> getSubResources(Map<String, String> parameters) {
        Map<String, String> subResources = Maps.newHashMap();
        for (String subResource : SUB_RESOURCES) {
            if (parameters.containsKey(subResource)) {
                subResources.put(subResource, parameters.get(subResource));
            }
        }
        return subResources;

    }

    private Map<String, String> getResponseOverridingParameters(
            Map<String, String> parameters) {
        Map<String, String> responseOverridingParameters = Maps.newHashMap();
        for (String responseOverridingParameter : RESPONSE_HEARDES) {
            String value = parameters.get(responseOverridingParameter);
            if (!Strings.isNullOrEmpty(value)) {
                responseOverridingParameters.put(responseOverridingParameter,
                        value);
            }
        }
        return responseOverridingParameters;
    }

    // Joins entries with "&", leaving out "=" for entries with an empty value.
    private String joinMap(Map<String, String> mp) {
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = mp.entrySet().iterator();
        if (it.hasNext()) {
            sb.append(toString(it.next()));
            while (it.hasNext()) {
                Map.Entry<String, String> e = it.next();
                sb.append(PARAMETER_ENTRY_SEPARATOR);
                sb.append(toString(e));
            }
        }
        return sb.toString();
    }

    private String toString(Map.Entry<String, String> e) {
        String key = e.getKey();
        String value = e.getValue();
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        if (!Strings.isNullOrEmpty(value)) {
            sb.append(PARAMETER_KEY_VALUE_SEPARATOR).append(value);
        }
        return sb.toString();
    }

    /**
     * @param stringToSign the string to sign
     * @param secretKey    key for the HMAC-SHA1 signature
     * @return the Base64-encoded signature of the given stringToSign
     */
    public static String createToken(String stringToSign, String secretKey) {
        try {
            SecretKeySpec signingKey = new SecretKeySpec(
                    secretKey.getBytes("UTF-8"), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            // Both key and text are turned into UTF-8 bytes, so the signature does not depend on
            // the platform's default charset.
            byte[] rawHmac = mac.doFinal(stringToSign.getBytes("UTF-8"));
            String base64Encode = new String(
                    Base64.encodeBase64(rawHmac), "UTF-8");
            return base64Encode;
        } catch (Exception e) {
            // Any failure, such as an unavailable algorithm or an invalid key, is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 生成一个包含客户端签名的上传策略
     *
     * @param request    上传请求
     * @param rule       携带参数
     * @param conditions 其余参数
     * @param client     用于发送上传请求
     * @return token
     */
    public String getUploadToken(int rule, String conditions, Request.Builder request, StorageClient client) {
        // Null conditions throw NullPointerException; an empty string is allowed and leaves the
        // conditions list empty.
        Preconditions.checkNotNull(conditions);
        SignRules signRules = new SignRules(rule);
        Map<String, Object> signRulesMap = new HashMap<String, Object>();
        List<Object> list = new ArrayList<Object>();
        // The expiration comes from SignRules built from rule and is formatted as an RFC 1123
        // date.
        signRulesMap.put("expiration", signRules.getExpress().toString(DateUtil.RFC1123_DATE_FORMAT));
        if (!Strings.isNullOrEmpty(conditions)) {
            // The conditions JSON is parsed as a map and becomes the single element of the list.
            list.add(JsonMessageConverter.read(signRulesMap.getClass(), conditions));
        }
        signRulesMap.put("conditions", list);
        // The serialized map, holding the expiration and conditions keys, is sent as the policy
        // query parameter.
        request.parameter("policy", JsonMessageConverter.write(signRulesMap));
        // The method is forced to GET whatever the builder held, and the response body is returned
        // as the token string.
        return client.excute(request.method(Method.GET).build(), String.class);
    }
}
