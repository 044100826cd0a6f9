package br.com.dorlerel.dorlerel.resource;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper {

    public static String encryptionKey = "YOUR_AES_KEY_16B";

    public static String encrypt(String plainText, String encryptionKey) {
        String cipherText = "ERROR";

        try {
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, encryptionKey);
            byte[] cipherBytes = cipher.doFinal(plainText.getBytes());
            cipherText = Base64.encodeToString(cipherBytes, Base64.DEFAULT);

        } catch (Exception e) {
            System.out.println(e);
        }

        return cipherText;
    }

    private static Cipher getCipher(int cipherMode, String encryptionKey) {
        Cipher cipher = null;
        try {
            String encryptionAlgorithm = "AES";
            SecretKeySpec keySpecification = new SecretKeySpec(
                    encryptionKey.getBytes("UTF-8"), encryptionAlgorithm);
            cipher = Cipher.getInstance(encryptionAlgorithm);
            cipher.init(cipherMode, keySpecification);
        } catch (Exception e) {
            System.out.println(e);
        }
        return cipher;
    }

    public static String decrypt(String encryptedText, String encryptionKey) {
        String cipherText = "ERROR";

        try {
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE, encryptionKey);
            byte[] cipherBytes = cipher.doFinal(Base64.decode(encryptedText, Base64.DEFAULT));
            cipherText = new String(cipherBytes);

        } catch (Exception e) {
            System.out.println(e);
        }

        return cipherText;
    }
}
