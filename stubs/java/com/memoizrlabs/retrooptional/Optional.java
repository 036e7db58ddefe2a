/*
 * Stand-in for the RetroOptional library (com.memoizrlabs.retrooptional), which no registry
 * serves. Written from this app's call sites only: an Optional holds one non-null value or none.
 */
package com.memoizrlabs.retrooptional;

import java.util.NoSuchElementException;

/**
 * Holds one non-null value, or none (empty).
 *
 * @param <T> the value type
 */
public final class Optional<T> {

    private static final Optional<Object> EMPTY = new Optional<Object>(null);

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    /** An Optional of the value; empty when the value is null. */
    public static <T> Optional<T> of(T value) {
        return value == null ? Optional.<T>empty() : new Optional<T>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    public boolean isPresent() {
        return value != null;
    }

    /** The value; throws NoSuchElementException when empty. */
    public T get() {
        if (value == null) {
            throw new NoSuchElementException("Optional is empty");
        }
        return value;
    }

    /** Calls the action with the value when there is one; does nothing when empty. */
    public void doIfPresent(Action1<T> action) {
        if (value != null) {
            action.call(value);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Optional)) {
            return false;
        }
        Object otherValue = ((Optional<?>) other).value;
        return value == null ? otherValue == null : value.equals(otherValue);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return value == null ? "Optional.empty" : "Optional[" + value + "]";
    }
}
