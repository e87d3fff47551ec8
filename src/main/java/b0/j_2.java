package b0;

/**
 * Wraps the Throwable passed to its constructor as an n_2 and returns it from a().
 */
final class j_2 extends n_2 {
   private final Throwable a;

   public j_2(Throwable readException) {
      super(null);
      l7.i_2.e(readException, "readException");
      a = readException;
   }

   public final Throwable a() {
      return a;
   }
}
