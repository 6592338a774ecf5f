// Stand-in for Firebase's encoders: the encoder contract.
package com.google.firebase.encoders;

public interface Encoder<TValue, TContext> {
    void encode(TValue value, TContext context);
}
