package b;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import l7.i_2;

public final class a_2 {
   private volatile Context b;
   private final Set a = new CopyOnWriteArraySet<>();

   /**
    * A listener added after c has run is called with the current context at once, before it joins
    * the set.
    */
   public final void a(b_2 listener) {
      i_2.e(listener, "listener");
      Context current = b;
      if (current != null) {
         listener.a(current);
      }
      a.add(listener);
   }

   public final void b() {
      b = null;
   }

   public final void c(Context context) {
      i_2.e(context, "context");
      b = context;
      for (b_2 listener : (Set<b_2>) a) {
         listener.a(context);
      }
   }
}
