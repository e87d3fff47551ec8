package b0;

/**
 * Wraps the Throwable passed to its constructor as an n_2 and returns it from a().
 */
final class h_2 extends n_2 {
   private final Throwable a;

   public h_2(Throwable finalException) {
      super(null);
      l7.i_2.e(finalException, "finalException");
      a = finalException;
   }

   public final Throwable a() {
      return a;
   }
}
