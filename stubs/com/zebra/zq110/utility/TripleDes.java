/*
 * Stand-in for the ZQ110 SDK's card data decryption (com.zebra.zq110.utility.TripleDes), which no
 * registry serves: the members ZQ110 calls. The printers' keys are the maker's data, which nobody
 * here has: getKey gives none, and ZQ110 then decrypts nothing. decrypt itself is plain Triple DES
 * (ECB, no padding) with a 24-character key, its characters being the key's bytes.
 */
package com.zebra.zq110.utility;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class TripleDes {

    private TripleDes() {
    }

    public static String getKey(int printerModel) {
        return null;
    }

    /**
     * Returns null where the key or the data does not fit Triple DES.
     */
    public static byte[] decrypt(byte[] data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.ISO_8859_1), "DESede"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
