// Stand-in for Firebase's encoders: the error of an encoding that cannot be done.
package com.google.firebase.encoders;

public class EncodingException extends RuntimeException {

    public EncodingException(String message) {
        super(message);
    }
}
