package ranges;

import kotlin.internal.ProgressionUtilKt;

/**
 * A progression of values of type `Int`.
 */
public class IntProgression implements Iterable<Integer> {
    private final int start;
    private final int endInclusive;
    private final int step;

    public IntProgression(int start, int endInclusive, int step) {
        // A zero step would never advance toward the end.
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        this.start = start;
        // The iterator stops only on exact equality with the end, so it must be reachable from
        // start in whole steps.
        this.endInclusive = ProgressionUtilKt.getProgressionLastElement(start, endInclusive, step);
        this.step = step;
    }

    public final int getStart() {
        return start;
    }

    public final int getEndInclusive() {
        return endInclusive;
    }

    public final int getStep() {
        return step;
    }

    public boolean isEmpty() {
        return step > 0 ? start > endInclusive : start < endInclusive;
    }

    @Override
    public IntProgressionIterator iterator() {
        return new IntProgressionIterator(start, endInclusive, step);
    }
}
