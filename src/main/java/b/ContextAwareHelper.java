package b;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import androidx.activity.contextaware.OnContextAvailableListener;
import kotlin.jvm.internal.Intrinsics;

public final class ContextAwareHelper {
   private volatile Context b;
   private final Set a = new CopyOnWriteArraySet<>();

   /**
    * A listener added after c has run is called with the current context at once, before it joins
    * the set.
    */
   public final void a(OnContextAvailableListener listener) {
      Intrinsics.checkNotNullParameter(listener, "listener");
      Context current = b;
      if (current != null) {
         listener.onContextAvailable(current);
      }
      a.add(listener);
   }

   public final void b() {
      b = null;
   }

   public final void c(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      b = context;
      for (OnContextAvailableListener listener : (Set<OnContextAvailableListener>) a) {
         listener.onContextAvailable(context);
      }
   }
}
