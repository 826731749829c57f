/*
 * Builds an encrypted request payload: createKey makes a fresh random AES SessionKey, and sign
 * encrypts that key with the server's RSA public key and the json with the session key. The caller
 * must keep the same SessionKey for ResponseDecryptor, since the answer's data comes back
 * encrypted under it.
 */
package com.selnono.jinqiangua.net.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RequestSigner {

    /** The server's RSA public key (X.509, Base64). */
    private static final String SERVER_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAq+P4qjB0Z3++O+cFsbQw4zqvOzyvESBzV8+c63tMBQb+lcG14voaZJB1hEwz8YVR9Vfe5ae9sMy726vs6BvtGCTv14e1wIPzQ6ozOLWlBZSMozeaZkTfi1LY3a0oTpkWkojyoJcrZ+ej5RO5AdL0kOee4uO2mKPqDIya+1yA7717wayrijA6UiYsbQc+jc3H/lGjCq4b8oCTKOrlgDwOD9HNG4/Wdawk+QEMsfOEM8vsMiWZkn0u5ChfV+iIM5ASN1SGxeJIXSoC5aB0oggBbDFzaEt+H1IPMR+L1A2+VBPt1UPEp4hwWUozkejuKCS5UH60V+EV7Xy3n95CraylTwIDAQAB";

    public static SessionKey createKey() {
        // 16 random bytes give an AES-128 key, new for each request.
        byte[] raw = new byte[16];
        new SecureRandom().nextBytes(raw);
        return new SessionKey(raw);
    }

    /**
     * @return the payload: the session key wrapped with the server's RSA key, a dot, and the json
     * encrypted with the session key, both Base64
     */
    public static String sign(String json, SessionKey key) throws GeneralSecurityException {
        PublicKey serverKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(SERVER_KEY, Base64.NO_WRAP)));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, serverKey);
        // Base64 never uses a dot, so the first dot splits the two parts; a 20-byte json becomes a
        // 16-byte IV plus 32 bytes of cipher text, which is 64 characters after the dot.
        return Base64.encodeToString(rsa.doFinal(key.getEncoded()), Base64.NO_WRAP) + "."
                + Base64.encodeToString(key.encrypt(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
