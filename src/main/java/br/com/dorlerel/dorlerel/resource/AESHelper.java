/*
 * Encrypts and decrypts strings with AES in GCM mode, putting a random 12-byte IV in front of the
 * cipher bytes and Base64-encoding the result. encrypt and decrypt both build their cipher through
 * getCipher, so the IV length and tag size must stay the same on both sides. Failures are printed
 * and reported as the string "ERROR" instead of being thrown.
 */
package br.com.dorlerel.dorlerel.resource;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper {

    public static String encryptionKey = "YOUR_AES_KEY_16B";

    private static final int IV_LENGTH = 12;

    public static String encrypt(String plainText, String encryptionKey) {
        String cipherText = "ERROR";

        try {
            // A new random IV for every text, sent ahead of the cipher bytes.
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, encryptionKey, iv);
            // Uses the platform default charset, and decrypt rebuilds the string with that same
            // default.
            byte[] cipherBytes = cipher.doFinal(plainText.getBytes());
            // Copies the IV into a buffer sized for the IV plus the cipher bytes, and the next
            // line fills the tail, giving the layout decrypt expects.
            byte[] ivAndCipherBytes = Arrays.copyOf(iv, IV_LENGTH + cipherBytes.length);
            System.arraycopy(cipherBytes, 0, ivAndCipherBytes, IV_LENGTH, cipherBytes.length);
            cipherText = Base64.encodeToString(ivAndCipherBytes, Base64.DEFAULT);

        } catch (Exception e) {
            System.out.println(e);
        }

        return cipherText;
    }

    /**
     * Returns null if any step fails, and the caller's doFinal then throws, which its own catch
     * turns into "ERROR". The key bytes must be 16, 24 or 32 long for AES. The 128-bit tag is
     * appended on encryption and checked on decryption.
     */
    private static Cipher getCipher(int cipherMode, String encryptionKey, byte[] iv) {
        Cipher cipher = null;
        try {
            String encryptionAlgorithm = "AES";
            SecretKeySpec keySpecification = new SecretKeySpec(
                    encryptionKey.getBytes("UTF-8"), encryptionAlgorithm);
            cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(cipherMode, keySpecification, new GCMParameterSpec(128, iv));
        } catch (Exception e) {
            System.out.println(e);
        }
        return cipher;
    }

    public static String decrypt(String encryptedText, String encryptionKey) {
        String plainText = "ERROR";

        try {
            byte[] ivAndCipherBytes = Base64.decode(encryptedText, Base64.DEFAULT);
            // The first 12 bytes are the IV, and the rest from offset 12 are the cipher text plus
            // tag. Input shorter than 12 bytes, altered bytes or a wrong key make doFinal throw,
            // which yields "ERROR".
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE, encryptionKey, Arrays.copyOf(ivAndCipherBytes, IV_LENGTH));
            byte[] plainBytes = cipher.doFinal(ivAndCipherBytes, IV_LENGTH, ivAndCipherBytes.length - IV_LENGTH);
            plainText = new String(plainBytes);

        } catch (Exception e) {
            System.out.println(e);
        }

        return plainText;
    }
}
