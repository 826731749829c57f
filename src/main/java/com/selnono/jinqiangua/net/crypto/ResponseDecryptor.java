/*
 * Undoes the answer's encryption: Base64-decodes data, decrypts it with the request's own
 * SessionKey and reads the bytes as UTF-8 text.
 */
package com.selnono.jinqiangua.net.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

public class ResponseDecryptor {

    /** @param data the answer's data: Base64 of what the server encrypted with the session key */
    public static String decrypt(String data, SessionKey key) throws GeneralSecurityException {
        return new String(key.decrypt(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
