// Stand-in for Firebase's encoders: an encoder of objects into an ObjectEncoderContext.
package com.google.firebase.encoders;

public interface ObjectEncoder<T> extends Encoder<T, ObjectEncoderContext> {
}
