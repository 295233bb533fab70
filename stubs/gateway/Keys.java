// Part of the gateway stand-in (see Gateway): the app's key protocol, done as the app does it (RsaEncoder,
// RequestSecurityKeyTask, DesUtil). The app asks "sessionKey" with its RSA public key (X.509, Base64) under
// "envelopeKey"; the stand-in makes a DES session key for the device (the "uuid" field every request carries),
// answers it RSA-encrypted (RSA/ECB/PKCS1Padding, Base64), then reads bodies the app sent DES-encrypted
// (DES/ECB/PKCS5Padding, Base64) and encrypts the results the app reads encrypted ("encryptResult"). A request the
// app sends encrypted (its body built with encryptParams) under a key the device has not asked for (or sent plain,
// as encryptParams does while the app holds no key) is answered with code 8, on which the app asks one; a request
// the app sends plain by design (readingOver) is answered without code 8, its result encrypted under the device's
// key when it has one (encryptPlain).
package gateway;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

final class Keys {

    /** The code on which the app asks a new session key (WebRequestHelper). */
    static final String NEED_KEY = "8";

    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The DES session keys of each server, by device. */
    private static final Map<Gateway, Map<String, String>> KEYS =
            Collections.synchronizedMap(new WeakHashMap<Gateway, Map<String, String>>());

    /** Thrown where a request needs a session key its device has not got: the server answers code 8. */
    static final class NeedKey extends Exception {
        NeedKey(String message) {
            super(message);
        }
    }

    private Keys() {
    }

    private static Map<String, String> keys(Gateway gateway) {
        synchronized (KEYS) {
            Map<String, String> keys = KEYS.get(gateway);
            if (keys == null) {
                keys = new ConcurrentHashMap<String, String>();
                KEYS.put(gateway, keys);
            }
            return keys;
        }
    }

    private static String device(Request request) {
        String uuid = request.param("uuid");
        return uuid == null ? "" : uuid;
    }

    /** The session key of the request's device, or null. */
    static String key(Request request) {
        return keys(request.gateway()).get(device(request));
    }

    /** sessionKey: a new DES key for the device, encrypted with the RSA public key the app sent. */
    static Object sessionKey(Request request) throws Exception {
        String envelope = request.body().optString("envelopeKey");
        if (envelope.isEmpty()) {
            return Gateway.fail("1", "缺少公钥");
        }
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(base64(envelope)));
        StringBuilder des = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            des.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, publicKey);
        String sessionKey = Base64.getEncoder().encodeToString(rsa.doFinal(des.toString().getBytes("UTF-8")));
        keys(request.gateway()).put(device(request), des.toString());
        JSONObject answer = Gateway.ok();
        answer.put("sessionKey", sessionKey);
        return answer;
    }

    /** The plain text of a body that the app sent encrypted; NeedKey when the device's key doesn't open it. */
    static String decode(Request request, String text) throws Exception {
        String key = key(request);
        if (key == null) {
            throw new NeedKey("no session key for this device");
        }
        String plain;
        try {
            plain = new String(des(Cipher.DECRYPT_MODE, key, base64(text)), "UTF-8");
        } catch (Exception e) {
            throw new NeedKey("the body is not encrypted with this device's session key");
        }
        if (!plain.trim().startsWith("{")) {
            throw new NeedKey("the body is not encrypted with this device's session key");
        }
        return plain;
    }

    /** Whether the request's body came encrypted under its device's session key (so the app holds that key). */
    static boolean encrypted(Request request) {
        String text = request.param("body");
        if (key(request) == null || text == null || text.trim().isEmpty() || text.trim().startsWith("{")) {
            return false;
        }
        try {
            decode(request, text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An answer that the app reads encrypted, for this request: code "0" with the result DES-encrypted under the
     * device's session key as "encryptResult" (other fields may be added to it). Code 8 while the request's
     * body did not come encrypted under that key: the app holds no key then, and on code 8 asks one and sends
     * the body again encrypted.
     */
    static JSONObject encrypt(Request request, Object result) throws Exception {
        if (!encrypted(request)) {
            return Gateway.fail(NEED_KEY, "请求密钥");
        }
        return encryptPlain(request, result);
    }

    /**
     * The answer to a request that the app sends plain by design (readingOver: RequestParamsPool builds its body
     * without encryptParams) but whose result some callers read encrypted: code "0", with the result DES-encrypted
     * under the device's session key as "encryptResult" when the device has asked one (other fields may be added).
     * Never code 8: on it the app would drop the key that its encrypted requests in flight are answered under.
     */
    static JSONObject encryptPlain(Request request, Object result) throws Exception {
        String key = key(request);
        JSONObject answer = Gateway.ok();
        if (key != null) {
            answer.put("encryptResult", Base64.getEncoder().encodeToString(
                    des(Cipher.ENCRYPT_MODE, key, String.valueOf(result).getBytes("UTF-8"))));
        }
        return answer;
    }

    private static byte[] des(int mode, String key, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
        return cipher.doFinal(input);
    }

    /** Base64 as the app writes it; a '+' that a query turned into a space is put back. */
    private static byte[] base64(String text) {
        return Base64.getMimeDecoder().decode(text.trim().replace(' ', '+'));
    }
}
