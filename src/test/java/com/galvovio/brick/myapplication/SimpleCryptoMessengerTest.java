/*
 * Checks the two encodings the app sends. SimpleCrypto output for a long text with a non-ASCII
 * character stays on one line, differs from the input and decrypts back to it. A Messenger text
 * keeps commas, colons and semicolons inside repeated values.
 */
package com.galvovio.brick.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;

import org.junit.Test;

public class SimpleCryptoMessengerTest {

    private static final String KEY = "ENCRYPTION_KEY_PLACEHOLDER_32CHR";

    @Test
    public void cryptoRoundTripOnOneLine() {
        StringBuilder text = new StringBuilder("{\"cmd\":\"login\",\"name\":\"Zoë\"}");
        for (int i = 0; i < 20; i++) {
            text.append(" long enough to wrap");
        }
        String encrypted = SimpleCrypto.encrypt(text.toString(), KEY);
        // Each message is written followed by a line end, so the ciphertext must contain none.
        assertFalse(encrypted.contains("\n"));
        assertNotEquals(text.toString(), encrypted);
        assertEquals(text.toString(), SimpleCrypto.decrypt(encrypted, KEY));
    }

    @Test
    public void messengerKeepsSeparatorsInValues() {
        Messenger out = new Messenger();
        out.add("cmd", "module_reply");
        out.add("name[]", "a,b");
        out.add("name[]", "c:d;e");
        out.parse();

        Messenger in = new Messenger();
        in.analyze(out.get_content());
        assertEquals("module_reply", in.get_object("cmd"));
        assertEquals(Arrays.asList("a,b", "c:d;e"), in.get_array("name[]"));
        // A missing key reads as the string NULL, not as null.
        assertEquals("NULL", in.get_object("missing"));
    }
}
