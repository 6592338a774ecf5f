/*
 * Checks that JsonObjectEncoder.INSTANCE rejects a StringBuilder with an EncodingException whose
 * message carries the class's full name.
 */
package com.google.firebase.encoders.json;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.firebase.encoders.EncodingException;

import org.junit.Test;

public class JsonObjectEncoderTest {

    @Test
    public void encodingATypeWithNoEncoderThrowsNamingIt() {
        try {
            JsonObjectEncoder.INSTANCE.encode(new StringBuilder("x"), null);
            // fail throws an AssertionError, which the catch below does not take, so a normal
            // return fails the test.
            fail("no EncodingException");
        } catch (EncodingException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("java.lang.StringBuilder"));
        }
    }
}
