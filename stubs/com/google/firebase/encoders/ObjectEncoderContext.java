// Stand-in for Firebase's encoders: the context that an ObjectEncoder writes into.
package com.google.firebase.encoders;

public interface ObjectEncoderContext {
}
