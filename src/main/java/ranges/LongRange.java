/*
 * Closed Long range with step 1 built on LongProgression. With step 1 the stored end equals the
 * given last value. Empty when first exceeds last; all empty ranges are equal, hash to -1, and
 * share the instance 1..0.
 */
package ranges;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A range of values of type `Long`.
 */
public final class LongRange extends LongProgression {

    public static final Companion Companion = new Companion(null);
    private static final LongRange EMPTY = new LongRange(1, 0);

    public LongRange(long first, long last) {
        super(first, last, 1L);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof LongRange) {

            // Empty ranges skip the bounds check, so 9..3 equals 1..0.
            if (!isEmpty() || !((LongRange) other).isEmpty()) {
                if (getFirst() != ((LongRange) other).getFirst() || getLast() != ((LongRange) other).getLast()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each bound is folded to 32 bits by XOR of its high and low halves; 1..2 gives 31 * 1 + 2
        // = 33.
        return isEmpty() ? -1 : (int)(31 * (getFirst() ^ (getFirst() >>> 32)) + (getLast() ^ (getLast() >>> 32)));
    }

    public boolean isEmpty() {
        return getFirst() > getLast();
    }

    public boolean contains(long value) {
        // Inclusive at both ends; always false for an empty range.
        return (getFirst() <= value) && (value <= getLast());
    }

    @Override
    public String toString() {
        return getFirst() + ".." + getLast();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}

        /**
         * Returns the shared 1..0 instance.
         */
        public final LongRange getEmpty() { return EMPTY; }
    }
}
