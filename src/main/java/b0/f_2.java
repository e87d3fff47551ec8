/*
 * Declares a, taking a p_2 and a c7.d_2, and b returning x7.b_2.
 */
package b0;

import k7.p_2;

public interface f_2 {
   Object a(p_2 transform, c7.d_2 continuation);

   x7.b_2 b();
}
