package com.weltetia.app.reader.entity;

/**
 * The key exchange with the server: the local key pair, the server's encrypted session key, the
 * decrypted session key, and whether the exchange is still good.
 */
public class RsaKeyInfo {
    public String publicKey;
    public String privateKey;
    public String encryptedKey;
    public String sessionKey;
    public boolean valid = true;
}
