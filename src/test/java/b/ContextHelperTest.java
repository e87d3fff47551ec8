/*
 * Checks when ContextAwareHelper calls its listeners as a context is dispatched, dispatched again
 * and cleared, recording each call as a string tagged with which context it received.
 */
package b;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ContextHelperTest {
    @Test public void listenersGetTheContext() {
        ContextAwareHelper helper = new ContextAwareHelper();
        List<String> calls = new ArrayList<>();
        // Two distinct wrappers compared by identity, so each recorded string tells which dispatch
        // delivered it; the lambdas never use the base, so null serves.
        Context first = new ContextWrapper(null), second = new ContextWrapper(null);
        helper.addOnContextAvailableListener(c -> calls.add("early:" + (c == first ? 1 : 2)));
        assertTrue(calls.isEmpty());
        helper.dispatchOnContextAvailable(first);
        // Added after the first dispatch, this listener runs at once with first, so "late:1"
        // follows "early:1".
        helper.addOnContextAvailableListener(c -> calls.add("late:" + (c == first ? 1 : 2)));
        assertEquals(List.of("early:1", "late:1"), calls);
        // A second dispatch calls both listeners again, in the order they were added.
        helper.dispatchOnContextAvailable(second);
        assertEquals(List.of("early:1", "late:1", "early:2", "late:2"), calls);
        // After clearing, a listener added later is not called at once, so the count stays at
        // four.
        helper.clearAvailableContext();
        helper.addOnContextAvailableListener(c -> calls.add("after clear"));
        assertEquals(4, calls.size());
    }
}
