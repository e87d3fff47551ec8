package b0;

/**
 * Abstract base whose public constructor ignores its l7.e_2 argument. h_2 and j_2 pass null.
 */
abstract class n_2 {
   public n_2(l7.e_2 marker) {
      this();
   }

   private n_2() {
   }
}
