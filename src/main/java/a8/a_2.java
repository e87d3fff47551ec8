/*
 * Starts a continuation with k_2.c or k_2.b, passing the value from m_2.a(s_2.a); c first builds
 * that continuation from block, receiver and completion through d7.b_2.a and d7.b_2.b. A throwable
 * raised while starting is reported to completion and then rethrown. d picks the cancellation
 * handler from a mask and then calls c.
 */
package a8;

import a7.m_2;
import a7.n_2;
import a7.s_2;

import c7.d_2;

import k7.l_2;
import k7.p_2;

import z7.k_2;

public abstract class a_2 {
   private static final void a(d_2 completion, Throwable error) {
      try {
         // Completion is resumed with the failure before the throw, so the same error is both
         // reported and passed on to the caller.
         completion.g(m_2.a(n_2.a(error)));
         throw error;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public static final void b(d_2 continuation, d_2 completion) {
      try {
         d_2 intercepted = d7.b_2.b(continuation);
         k_2.c(intercepted, m_2.a(s_2.a), null, 2, null);
      } catch (Throwable error) {
         a(completion, error);
      }
   }

   public static final void c(p_2 block, Object receiver, d_2 completion, l_2 onCancellation) {
      try {
         d_2 intercepted = d7.b_2.b(d7.b_2.a(block, receiver, completion));
         k_2.b(intercepted, m_2.a(s_2.a), onCancellation);
      } catch (Throwable error) {
         a(completion, error);
      }
   }

   // Default-argument variant: bit 4 of the mask drops the cancellation handler.
   public static void d(p_2 block, Object receiver, d_2 completion, l_2 onCancellation, int mask, Object marker) {
      // For example, mask 5 gives 5 & 4 = 4, so null is passed; mask 0 keeps onCancellation.
      c(block, receiver, completion, (mask & 4) != 0 ? null : onCancellation);
   }

   // Throws any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
