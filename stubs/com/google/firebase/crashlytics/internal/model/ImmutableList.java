// Stand-in for Firebase Crashlytics' internal ImmutableList: a plain list made by from(...); it
// takes add as any list does, since googlePaySdk adds to a list it made empty.
package com.google.firebase.crashlytics.internal.model;

import java.util.ArrayList;
import java.util.Arrays;

public class ImmutableList<E> extends ArrayList<E> {
    private ImmutableList(E[] elements) {
        super(Arrays.asList(elements));
    }

    @SafeVarargs
    public static <E> ImmutableList<E> from(E... elements) {
        return new ImmutableList<>(elements);
    }
}
