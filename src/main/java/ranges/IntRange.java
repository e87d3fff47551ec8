/*
 * Closed Int range with step 1 built on kotlin IntProgression. A range is empty when first exceeds
 * last; every empty range compares equal and hashes to -1, and the shared empty instance is 1..0.
 */
package ranges;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;

/**
 * A range of values of type `Int`.
 */
public final class IntRange extends IntProgression {

    public static final Companion Companion = new Companion(null);
    private static final IntRange EMPTY = new IntRange(1, 0);

    public IntRange(int first, int last) {
        super(first, last, 1);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof IntRange) {

            // Bounds are compared only when at least one side is non-empty, so 5..2 equals 1..0.
            if (!isEmpty() || !((IntRange) other).isEmpty()) {
                if (getFirst() != ((IntRange) other).getFirst() || getLast() != ((IntRange) other).getLast()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For 2..5 this gives 31 * 2 + 5 = 67.
        return isEmpty() ? -1 : (31 * getFirst() + getLast());
    }

    @Override
    public boolean isEmpty() {
        return getFirst() > getLast();
    }

    public boolean contains(int value) {
        // Both ends are inclusive, so an empty range contains nothing.
        return (getFirst() <= value) && (value <= getLast());
    }

    @Override
    public String toString() {
        // Prints the bounds even when empty, so 5..2 prints as "5..2".
        return getFirst() + ".." + getLast();
    }

    public Integer getEndInclusive() {
        return getLast();
    }

    public Integer getStart() {
        return getFirst();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final IntRange getEmpty() {
            // Forwards to the static getEmpty, so both return the same instance.
            return IntRange.getEmpty();
        }

        private Companion() {}

    }

    public static final IntRange getEmpty() {
        return EMPTY;
    }

}
