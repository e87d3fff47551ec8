/*
 * A CreationExtras whose entries start as a copy of another instance's and can then be added or
 * replaced with set; get reads the same map.
 */
package viewmodel;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MutableCreationExtras extends CreationExtras {
    public MutableCreationExtras(CreationExtras initialExtras) {
        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        // Entries of initialExtras are copied into this object's map.
        getMap$lifecycle_viewmodel_release().putAll(initialExtras.getMap$lifecycle_viewmodel_release());
    }

    public <T> void set(Key key, T value) {
        Intrinsics.checkNotNullParameter(key, "key");
        // A key already present has its value replaced.
        getMap$lifecycle_viewmodel_release().put(key, value);
    }

    @Override
    public <T> T get(Key<T> key) {
        // An absent key yields null.
        return (T) getMap$lifecycle_viewmodel_release().get(key);
    }

    public MutableCreationExtras() {
        // Starts from the entries of Empty.INSTANCE.
        this(Empty.INSTANCE);
    }

    /**
     * When bit 0 of mask is set, initialExtras is ignored and Empty.INSTANCE is used in its
     * place.
     */
    public MutableCreationExtras(CreationExtras initialExtras, int mask, DefaultConstructorMarker marker) {
        // Bits of mask other than bit 0 have no effect.
        this((mask & 1) != 0 ? Empty.INSTANCE : initialExtras);
    }
}
