/*
 * Stand-in for the RetroOptional library (com.memoizrlabs.retrooptional), which no registry
 * serves. Written from this app's call sites only: an Optional holds one non-null value or none.
 */
package com.memoizrlabs.retrooptional;

/**
 * An action on one value (a Kotlin lambda converts to it).
 *
 * @param <T> the value type
 */
public interface Action1<T> {

    void call(T value);
}
