// Stand-in for Firebase Crashlytics' internal ImmutableList: a list made by from(...) that can be
// read but not changed.
package com.google.firebase.crashlytics.internal.model;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;

public class ImmutableList<E> extends AbstractList<E> {
    private final List<E> elements;

    private ImmutableList(E[] elements) {
        this.elements = Arrays.asList(elements.clone());
    }

    @SafeVarargs
    public static <E> ImmutableList<E> from(E... elements) {
        return new ImmutableList<>(elements);
    }

    @Override
    public E get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }
}
