// Stand-in for the licence library (com.android.vending.licensing), under the obfuscated names
// the app uses. It obfuscates values with AES under a key made from the salt, the package name
// and the device id.
package com.android.vending.licensing;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AESObfuscator {

    private final Cipher encryptor;

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        try {
            char[] password = (applicationId + deviceId).toCharArray();
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] key = factory.generateSecret(new PBEKeySpec(password, salt, 1024, 256)).getEncoded();
            encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptor.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(new byte[16]));
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    /** Obfuscates the value stored under the key. */
    public String a(String original, String key) {
        try {
            // Only the key and the value are encrypted here. The library's class puts a fixed
            // header in front and returns null for a null value, whereas this stub encrypts the
            // text null.
            byte[] plain = (key + original).getBytes(StandardCharsets.UTF_8);
            return Base64.getEncoder().encodeToString(encryptor.doFinal(plain));
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }
}
