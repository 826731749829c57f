/*
 * Wraps an AES key in CBC with PKCS5 padding. encrypt puts its IV before the cipher text, and
 * decrypt takes the first 16 bytes back as the IV, so each reads only the other's output.
 */
package com.selnono.jinqiangua.net.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The AES key of one request: it encrypts the request's params and the server's answer. */
public class SessionKey {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final SecretKeySpec key;

    public SessionKey(byte[] raw) {
        key = new SecretKeySpec(raw, "AES");
    }

    public byte[] getEncoded() {
        return key.getEncoded();
    }

    /** @return a random IV followed by the cipher text */
    public byte[] encrypt(byte[] plain) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // With no IV given, the provider picks a random one, read back by getIV.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] iv = cipher.getIV();
        byte[] body = cipher.doFinal(plain);
        // A 20-byte input pads to 32 bytes, so the output is 16 + 32 = 48 bytes.
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return out;
    }

    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Input shorter than 16 bytes makes IvParameterSpec throw IllegalArgumentException; a
        // wrong key or altered bytes usually fail on padding.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }
}
