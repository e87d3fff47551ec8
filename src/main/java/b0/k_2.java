package b0;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * a takes an InputStream and may throw b0.a_2. c takes a value and an OutputStream. b takes
 * nothing.
 */
public interface k_2 {
   Object a(InputStream input, c7.d_2 continuation) throws a_2;

   Object b();

   Object c(Object value, OutputStream output, c7.d_2 continuation);
}
