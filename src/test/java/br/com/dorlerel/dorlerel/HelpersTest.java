/*
 * JVM-only checks that decode the helpers' Base64 output to plain text and compare it with strings
 * built in the test.
 */
package br.com.dorlerel.dorlerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import br.com.dorlerel.dorlerel.resource.AESHelper;
import br.com.dorlerel.dorlerel.resource.Models.ReqUtil;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** AESHelper's round trip and ReqUtil's hash and token, on the JVM alone. */
public class HelpersTest {

    @Test
    public void encryptedTextComesBackOnlyWithItsKey() {
        String encrypted = AESHelper.encrypt("Processo 0001234-56", "0123456789abcdef");
        assertNotEquals("ERROR", encrypted);
        assertEquals("Processo 0001234-56", AESHelper.decrypt(encrypted, "0123456789abcdef"));
        // A different key of the same length yields the literal "ERROR" instead of throwing.
        assertEquals("ERROR", AESHelper.decrypt(encrypted, "fedcba9876543210"));
        // Expects different output each time the same text and key are encrypted.
        assertNotEquals(encrypted, AESHelper.encrypt("Processo 0001234-56", "0123456789abcdef"));
    }

    private static String decode(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT));
    }

    @Test
    public void hashAndTokenReverseTheirPartsBeforeTheKey() {
        // The decoded hash of an empty password is taken as the suffix that both outputs end with.
        String key = decode(ReqUtil.getHash(""));
        // senha1234 reversed is 4321ahnes, followed by that suffix.
        assertEquals("4321ahnes" + key, decode(ReqUtil.getHash("senha1234")));

        SimpleDateFormat today = new SimpleDateFormat("yyyyMMdd");
        today.setTimeZone(TimeZone.getTimeZone("GMT-03:00"));
        String date = new StringBuilder(today.format(new Date())).reverse().toString();
        // The CPF is reversed too: 52998224725 becomes 52742289925, followed by the reversed
        // GMT-03:00 date digits and the suffix.
        assertEquals("52742289925" + date + key, decode(ReqUtil.getToken("52998224725")));
    }
}
