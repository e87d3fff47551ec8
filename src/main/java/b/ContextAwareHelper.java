/*
 * Remembers the latest context and hands it to listeners: dispatchOnContextAvailable stores it and
 * calls each registered listener, and a listener added while a context is stored is called at
 * once. clearAvailableContext only drops the stored context; registered listeners stay. The
 * volatile field and copy-on-write set are read without locking.
 */
package b;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import androidx.activity.contextaware.OnContextAvailableListener;
import kotlin.jvm.internal.Intrinsics;

public final class ContextAwareHelper {
   private volatile Context mContext;
   private final Set<OnContextAvailableListener> mListeners = new CopyOnWriteArraySet<>();

   /**
    * A listener added after dispatchOnContextAvailable has run is called with the current context
    * at once, before it joins the set.
    */
   public final void addOnContextAvailableListener(OnContextAvailableListener listener) {
      Intrinsics.checkNotNullParameter(listener, "listener");
      // Read once into a local, so a clear between the check and the call cannot pass null.
      Context current = mContext;
      if (current != null) {
         listener.onContextAvailable(current);
      }
      mListeners.add(listener);
   }

   public final void clearAvailableContext() {
      mContext = null;
   }

   public final void dispatchOnContextAvailable(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      mContext = context;
      for (OnContextAvailableListener listener : mListeners) {
         listener.onContextAvailable(context);
      }
   }
}
