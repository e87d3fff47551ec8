package viewmodel;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MutableCreationExtras extends CreationExtras {
    public MutableCreationExtras(CreationExtras creationExtras) {
        Intrinsics.checkNotNullParameter(creationExtras, "initialExtras");
        a().putAll(creationExtras.a());
    }

    public <T> void set(Key key, T value) {
        Intrinsics.checkNotNullParameter(key, "key");
        a().put(key, value);
    }

    /**
     * Starts with no entries beyond those of Empty.INSTANCE.
     */
    public MutableCreationExtras() {
        this((CreationExtras) Empty.INSTANCE);
    }

    /**
     * When bit 0 of mask is set, creationExtras is ignored and Empty.INSTANCE is used in its
     * place.
     */
    public MutableCreationExtras(CreationExtras creationExtras, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? Empty.INSTANCE : creationExtras);
    }
}
