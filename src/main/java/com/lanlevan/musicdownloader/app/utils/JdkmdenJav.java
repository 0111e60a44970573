/*
 * Decrypts text supplied by a native library. The static block loads that library, and keySalt and
 * key are then filled from native calls during class initialization. Each decryptX method takes a
 * native Base64 ciphertext, decrypts it with an AES key derived by PBKDF2 from key and keySalt,
 * and Base64-decodes the plaintext into a string. Any failure along that chain returns an empty
 * string instead of throwing.
 */
package com.lanlevan.musicdownloader.app.utils;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class JdkmdenJav {

    static {
        // This block must stay above the two field initializers. Java runs static initializers in
        // source order, and the native calls need the library loaded first.
        System.loadLibrary("realm-lib-sok");
    }

    public static final String keySalt = xKeyS();
    public static final String key = xKey();

    public static native String jkeey();

    public static native String xKey();

    public static native String xKeyS();

    public static native String serv();

    public static native String servTub();

    public static native String kdJirj();


    public static String decryptServ() {
        try {
            return decodeBase64(decrypt(serv()));
        } catch (Exception ignored) {
            return "";
        }
    }


    public static String decryptServTub() {
        try {
            return decodeBase64(decrypt(servTub()));
        } catch (Exception ignored) {
            return "";
        }
    }

    public static String decryptKdJirj() {
        try {
            return decodeBase64(decrypt(kdJirj()));
        } catch (Exception ignored) {
            return "";
        }
    }


    public static String decodeBase64(String input) {
        // The result is built with the platform default charset, not an explicit one.
        byte[] data = Base64.decode(input, Base64.DEFAULT);

        return new String(data);
    }


    // Derives an AES key from the native key and salt with PBKDF2, then decrypts with AES/CBC.
    public static String decrypt(String encrypted) throws Exception {
        byte[] encryptedtext = Base64.decode(encrypted, Base64.DEFAULT);
        String fixed_secreKey = key;
        String fixed_salt = keySalt;
        byte[] derivekey;
        try {
            // Uses 10 iterations and a 128-bit output, which gives a 16-byte AES-128 key.
            SecretKeyFactory fact = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            PBEKeySpec spec = new PBEKeySpec(fixed_secreKey.toCharArray(), fixed_salt.getBytes(),
                    10, 128);
            SecretKey tmp = fact.generateSecret(spec);
            derivekey = tmp.getEncoded();
        } catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
            derivekey = new byte[0];
        }
        SecretKeySpec secret = new SecretKeySpec(derivekey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // CBC needs an IV of one AES block, 16 bytes, and it must match the IV used when the data
        // was encrypted.
        byte[] iv = "8119745113154120".getBytes();
        cipher.init(Cipher.DECRYPT_MODE, secret,
                new IvParameterSpec(iv));
        byte[] clearrText = cipher.doFinal(encryptedtext);

        return new String(clearrText, "UTF-8");
    }


}
