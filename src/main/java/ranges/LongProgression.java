package ranges;

import kotlin.collections.LongIterator;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.internal.ProgressionUtilKt;

/**
 * A progression of values of type `Long`.
 */
public abstract class LongProgression implements Iterable<Long> {

    public static final Companion Companion = new Companion(null);
    private final long start;
    private final long endInclusive;
    private final long step;

    public final long getFirst() {
        return start;
    }

    public final long getLast() {
        return endInclusive;
    }

    @Override
    public LongIterator iterator() {
        // Each call returns a fresh iterator, so a progression can be iterated any number of
        // times.
        return new LongProgressionIterator(start, endInclusive, step);
    }

    public LongProgression(long start, long endInclusive, long step) {
        // A zero step would never advance toward the end.
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        if (step == Long.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.");
        }
        this.start = start;
        // The stored end comes from getProgressionLastElement, not the raw argument. The
        // iterator stops only on exact equality with it, so it must be reachable from start in
        // whole steps.
        this.endInclusive = ProgressionUtilKt.getProgressionLastElement(start, endInclusive, step);
        this.step = step;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }
}
