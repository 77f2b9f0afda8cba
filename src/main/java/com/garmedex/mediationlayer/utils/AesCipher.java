/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, placing the
 * initialisation vector in front of the ciphertext inside a single Base64 string. Both directions
 * build the 16-byte key the same way: the first 16 characters of the SHA-256 hex digest of the key
 * string, taken as UTF-8 bytes.
 */
package com.garmedex.mediationlayer.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public static final int INIT_VECTOR_LENGTH = 16;
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns the signed byte into 0-255 before it is split into two
            // nibbles; for example byte -3 becomes 253, which gives the characters F and D.
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static String decrypt(String key, String encryptedWithIV) {
        String value = "";
        try {
            byte[] encryptedWithIVRaw = Base64.decode(encryptedWithIV, Base64.DEFAULT);

            // The first 16 decoded bytes are taken as the IV and the remainder as ciphertext,
            // which is the layout encrypt writes.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(encryptedWithIVRaw, 0, INIT_VECTOR_LENGTH);

            key = generateHex(key);
            key = key.substring(0,16);
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            // Create cipher
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

            byte[] encrypted = cipher.doFinal(encryptedWithIVRaw, INIT_VECTOR_LENGTH, encryptedWithIVRaw.length - INIT_VECTOR_LENGTH);
            // Builds the plaintext with the platform default charset.
            value = new String(encrypted);
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure, including input too short to hold an IV, returns this fixed text
            // instead of throwing.
            value = "Service unavailable";
        }
        return value;
    }

    public static String encrypt(String key, String data) {
        String value = "";
        try {
            SecureRandom rnd = new SecureRandom();
            // Eight random bytes become 16 hex characters, and their UTF-8 bytes form the 16-byte
            // IV that AES requires.
            byte[] iv = new byte[INIT_VECTOR_LENGTH / 2];
            rnd.nextBytes(iv);
            byte[] ivBytes = bytesToHex(iv).getBytes("UTF-8");

            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);

            key = generateHex(key);
            // generateHex returns 64 hex characters; the first 16 become a 16-byte, 128-bit AES
            // key.
            key = key.substring(0,16);
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            // Create cipher
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
            byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));

            ByteBuffer byteBuffer = ByteBuffer.allocate(ivBytes.length + encrypted.length);
            byteBuffer.put(ivBytes);
            byteBuffer.put(encrypted);

            byte[] combined = byteBuffer.array();
            // The result is Base64 of the IV bytes followed by the ciphertext, the layout decrypt
            // reads back.
            value = Base64.encodeToString(combined, Base64.DEFAULT);
        } catch (Throwable e) {
            e.printStackTrace();
            value = "";
        }
        return value;
    }

    public static String generateHex(String plainText){
        try {
            // create a SHA-256 hasher
            MessageDigest mDigest = MessageDigest.getInstance("SHA-256");
            mDigest.update(plainText.getBytes("UTF-8"));
            byte[] digest = mDigest.digest();

            // convert the byte array to a BigInteger
            BigInteger bi = new BigInteger(1, digest);
            // Pads to 64 lowercase hex digits because BigInteger drops leading zero bytes; on an
            // exception the method returns null, and the substring call in encrypt or decrypt then
            // fails into their catch blocks.
            return String.format("%064x", bi);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
