package ranges;

import kotlin.collections.LongIterator;

import java.util.NoSuchElementException;

/**
 * An iterator over a progression of values of type `Long`.
 * @property step the number by which the value is incremented on each step.
 */
public final class LongProgressionIterator extends LongIterator {
    private final long step;
    private final long finalElement;
    private boolean hasRemaining;
    private long next;

    public LongProgressionIterator(long first, long last, long step) {
        super();
        this.step = step;
        this.finalElement = last;
        // A bit awkward. If the step is positive, we want to use <= for comparison;
        // otherwise, the >= there to continue decreasing value in the loop.
        if (step > 0 ?
                (first > last) : (first < last))
            this.hasRemaining = false;
        else
            this.hasRemaining = true;

        // An empty progression parks next on finalElement, so the first nextLong call reaches the
        // equality check and throws.
        this.next = hasRemaining ? first : finalElement;
    }

    @Override
    public long nextLong() {
        long value = next;
        // Stopping on equality instead of stepping past last keeps next from overflowing, e.g.
        // when last is Long.MAX_VALUE. last must be reachable from first in whole steps.
        if (value == finalElement) {
            if (!hasRemaining) {
                throw new NoSuchElementException();
            }
            hasRemaining = false;
        } else {
            next += step;
        }

        return value;
    }
    @Override public boolean hasNext() { return hasRemaining;}
}
