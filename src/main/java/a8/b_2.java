/*
 * Runs block with a receiver and a continuation, then routes its outcome. a resumes the probe from
 * h_2.a(completion) with the result or the failure. It skips the resume when block returned
 * d7.b_2.c(). b passes the result to coroutine.h0 and returns the unwrapped state.
 */
package a8;

import a7.m_2;
import a7.n_2;

import c7.d_2;
import c7.g_2;

import e7.h_2;

import k7.p_2;

import l7.v_2;

import u7.x1_2;
import u7.z_2;

import z7.d0_2;
import z7.l0_2;

public abstract class b_2 {
   public static final void a(p_2 block, Object receiver, d_2 completion) {
      d_2 probe = h_2.a(completion);
      Object result;
      try {
         g_2 context = completion.c();
         Object oldValue = l0_2.c(context, null);
         try {
            result = ((p_2) v_2.a(block, 2)).i(receiver, probe);
         } finally {
            // The value saved from l0_2.c is restored even when block throws, and this happens
            // before the catch resumes the probe.
            l0_2.a(context, oldValue);
         }
      } catch (Throwable error) {
         result = n_2.a(error);
         probe.g(m_2.a(result));
         return;
      }
      // For the value d7.b_2.c(), the probe is left unresumed.
      if (result == d7.b_2.c()) {
         return;
      }
      probe.g(m_2.a(result));
   }

   public static final Object b(d0_2 coroutine, Object receiver, p_2 block) {
      try {
         Object result;
         try {
            result = ((p_2) v_2.a(block, 2)).i(receiver, coroutine);
         } catch (Throwable error) {
            // A throw from block becomes a z_2 and goes through h0 like any other result.
            result = new z_2(error, false, 2, null);
         }
         if (result != d7.b_2.c()) {
            Object state = coroutine.h0(result);
            // A state of x1_2.b makes b return d7.b_2.c(), as a d7.b_2.c() result from block does.
            if (state != x1_2.b) {
               if (state instanceof z_2) {
                  // A z_2 state is thrown as its field a instead of being returned.
                  throw ((z_2) state).a;
               }
               return x1_2.h(state);
            }
         }
         return d7.b_2.c();
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Throws any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
