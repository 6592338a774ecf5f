package com.unity3d.scar.adapter.common;

/** Receives the errors an ad raises outside its listeners, such as a show before load. */
public interface IAdsErrorHandler {
    /**
     * Gets errors that no load or show listener carries, such as InternalShowError.
     */
    void handleError(GMAAdsError error);
}
