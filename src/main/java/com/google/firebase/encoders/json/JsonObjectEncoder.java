/*
 * Fallback encoder, shared through one static instance with a private constructor, that encodes
 * nothing: each call throws an EncodingException naming the canonical class of the value it was
 * given.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class JsonObjectEncoder implements ObjectEncoder {
    public static final JsonObjectEncoder INSTANCE = new JsonObjectEncoder();

    private JsonObjectEncoder() {
    }

    @Override
    public final void encode(Object obj, Object context) {
        throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
    }
}
