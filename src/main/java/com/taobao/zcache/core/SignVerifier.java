/*
 * Checks a signature by decrypting it with a fixed RSA public key and comparing the plaintext with
 * the content read as text. The key is parsed from an embedded X.509 encoding on first use and
 * cached in a static field. verifySign turns any failure in parsing, decryption or encoding into
 * false.
 */
package com.taobao.zcache.core;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class SignVerifier {
    private static PublicKey publicKey;

    private static byte[] decrypt(byte[] content, Key key)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // PKCS#1 v1.5 decryption under the public key recovers data encrypted with the matching
        // private key; doFinal throws BadPaddingException when the signature came from another
        // key.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(content);
    }

    private static PublicKey getPublicKey()
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Built lazily, so the decoding and key factory run only until one call succeeds.
        if (publicKey == null) {
            byte[] decodedKey = Base64.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAr4QTVnTHJ/W1hfBkEfTdWMMAxsQHW22gK0JProk3hmdwwal+Up7Ty/8NUXs+8SKufik2ASXQLFkqeoZu60sXmtlQGZJ+kAezC8pS9MboHZWywO9VJwxRUQuXI/Hn0jjZsA8tZPpN6Ty9wkz80GrQJrRuhjEjT0JAjElhpZUxTXMKIIPqM+ndgcfF55f9wWYFKW+o/Z0Nil0yP1crvLryq3sbSbDTnz7+j4zUE7aCGb0ECyS/ii1o53C08YKyhzpSTICSzILvHMdHFHGeuH1LfrinuLYdyORlC0f6qoSODBSaXO7UI+uHxhb6K3e1YzUYsMRuEjyDUTETeT/b07LIgwIDAQAB", Base64.DEFAULT);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(decodedKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            publicKey = keyFactory.generatePublic(x509EncodedKeySpec);
        }
        return publicKey;
    }

    public static boolean verifySign(byte[] content, byte[] sign) {
        try {
            // Content is decoded as UTF-8, while the decrypted bytes use the platform default
            // charset; the two strings must match exactly.
            String contentStr = new String(content, "utf-8");
            byte[] sourceBytes = decrypt(sign, getPublicKey());
            String sourceStr = new String(sourceBytes);
            return sourceStr.equals(contentStr);
        } catch (Exception e) {
            return false;
        }
    }
}
