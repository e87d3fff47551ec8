package b0;

import java.io.IOException;

public final class a_2 extends IOException {
   /**
    * message must not be null; cause may be null.
    */
   public a_2(String message, Throwable cause) {
      super(message, cause);
      l7.i_2.e(message, "message");
   }

   // Default-argument variant: bit 2 of the mask drops the cause.
   public a_2(String message, Throwable cause, int mask, l7.e_2 marker) {
      this(message, (mask & 2) != 0 ? null : cause);
   }
}
