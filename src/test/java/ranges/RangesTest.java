/*
 * Checks the IntRange, LongRange and progression types. It covers inclusive membership at both
 * ends, the a..b text form and iteration order. It also checks equality and hashing, that every
 * range with start above end is empty and equal to the shared empty range, that iteration stops at
 * Long.MAX_VALUE, and that a zero step is rejected.
 */
package ranges;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import org.junit.Test;

public class RangesTest {
    /**
     * Drains any iterable into a list so the iteration order can be compared with Arrays.asList.
     */
    private static List<Object> all(Iterable<?> it) {
        List<Object> out = new ArrayList<>();
        for (Object o : it) out.add(o);
        return out;
    }

    @Test public void intRangeContainsPrintsAndIterates() {
        IntRange r = new IntRange(2, 5);
        assertTrue(r.contains(2) && r.contains(5));
        assertFalse(r.contains(1) || r.contains(6));
        assertEquals("2..5", r.toString());
        assertEquals(Arrays.asList(2, 3, 4, 5), all(r));
        // Step 3 from 1: 1, 4, 7; 7 is the last because 1 + 2 × 3 = 7 equals the end.
        assertEquals(Arrays.asList(1, 4, 7), all((Iterable<Integer>) () -> new IntProgressionIterator(1, 7, 3)));
        assertEquals(new IntRange(2, 5), r);
        assertNotEquals(new IntRange(2, 6), r);
        assertEquals(Integer.valueOf(2), r.getStart());
        assertEquals(Integer.valueOf(5), r.getEndInclusive());
    }

    @Test public void longRangeAndProgressionIterate() {
        LongRange r = new LongRange(-1, 2);
        assertTrue(r.contains(-1L) && r.contains(2L) && !r.contains(3L));
        assertEquals("-1..2", r.toString());
        assertEquals(Arrays.asList(-1L, 0L, 1L, 2L), all(r));
        assertEquals(new LongRange(-1, 2).hashCode(), r.hashCode());
        // 0 step 3 stops at 9 because 12 passes 10; 10 step -4 stops at 2 because -2 passes 0.
        assertEquals(Arrays.asList(0L, 3L, 6L, 9L), all(new LongProgression(0, 10, 3) {}));
        assertEquals(Arrays.asList(10L, 6L, 2L), all(new LongProgression(10, 0, -4) {}));
        // ends at the largest value without overflowing
        assertEquals(3, all(new LongRange(Long.MAX_VALUE - 2, Long.MAX_VALUE)).size());
        assertThrows(IllegalArgumentException.class, () -> new LongProgression(0, 1, 0) {});
    }

    @Test public void emptyRanges() {
        IntRange e = new IntRange(5, 3);
        assertTrue(e.isEmpty() && IntRange.Companion.getEmpty().isEmpty());
        assertFalse(e.contains(4));
        assertEquals(IntRange.Companion.getEmpty(), e);
        // Every empty range hashes to -1, whatever its bounds.
        assertEquals(-1, e.hashCode());
        // 3..3 holds one element, so it is not empty and not equal to 5..3.
        assertNotEquals(new IntRange(3, 3), e);
        Iterator<Integer> it = e.iterator();
        assertFalse(it.hasNext());
        assertThrows(NoSuchElementException.class, it::next);

        LongRange le = new LongRange(9, 0);
        assertTrue(le.isEmpty() && LongRange.Companion.getEmpty().isEmpty());
        assertEquals(LongRange.Companion.getEmpty(), le);
        assertEquals(-1, le.hashCode());
        assertTrue(all(le).isEmpty());
    }
}
