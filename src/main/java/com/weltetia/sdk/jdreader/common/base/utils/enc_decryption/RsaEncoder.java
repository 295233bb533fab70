/*
 * Holds the shared state of the session-key exchange. newKeyPairEntity creates a 2048-bit RSA
 * pair, returns the Base64 public key in a new entity, and keeps the private key in a static
 * field. decryptSessionKey later uses that private key, so it must follow newKeyPairEntity and
 * come before any newer pair is generated. Once an entity with desSessionKey is stored,
 * stringBodyEncoder encrypts request bodies with it.
 */
package com.weltetia.sdk.jdreader.common.base.utils.enc_decryption;

import com.weltetia.sdk.jdreader.common.entity.login.BodyEncodeEntity;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 请求体加密：客户端生成 RSA 密钥对，把公钥交给服务器换取用公钥加密的 DES 会话密钥，
 * 之后请求体用该会话密钥 DES 加密，返回的密文也用它解密。
 */
public class RsaEncoder {

    private static BodyEncodeEntity encodeEntity;
    /** 与 encodeEntity.sourcePublicKey 配对的私钥（PKCS#8，Base64） */
    private static String privateKey;

    public static BodyEncodeEntity getEncodeEntity() {
        return encodeEntity;
    }

    public static void setEncodeEntity(BodyEncodeEntity entity) {
        encodeEntity = entity;
    }

    /** 生成新的密钥对，返回只含公钥的实体 */
    static BodyEncodeEntity newKeyPairEntity() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        BodyEncodeEntity entity = new BodyEncodeEntity();
        entity.sourcePublicKey = Base64.encodeBytes(pair.getPublic().getEncoded());
        // Each call replaces the stored private key, so a session key encrypted for an earlier
        // public key can no longer be decrypted.
        privateKey = Base64.encodeBytes(pair.getPrivate().getEncoded());
        return entity;
    }

    /** 用本地私钥解出服务器返回的会话密钥 */
    static String decryptSessionKey(String sessionKey) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // The server reply is Base64 of RSA PKCS#1 ciphertext. The decrypted bytes are read as
        // UTF-8 text to form the DES key string.
        return new String(cipher.doFinal(Base64.decode(sessionKey)), "UTF-8");
    }

    /** 没有会话密钥时原样返回 */
    public static String stringBodyEncoder(String body, BodyEncodeEntity entity) {
        if (entity == null || entity.desSessionKey == null || entity.desSessionKey.length() == 0) {
            return body;
        }
        return DesUtil.encrypt(body, entity.desSessionKey);
    }
}
