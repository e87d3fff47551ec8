/*
 * Collects ViewModel class and initializer pairs in order and turns them into an
 * InitializerViewModelFactory.
 */
package viewmodel;

import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

public final class InitializerBuilder {
    private final List initializers = new ArrayList();

    public final void addInitializer(KClass clazz, Function1 initializer) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        // The Java class is stored because the factory compares it with the requested Class; a
        // repeated class is kept, and the later entry wins in the factory.
        this.initializers.add(new ViewModelInitializer(JvmClassMappingKt.getJavaClass(clazz), initializer));
    }

    public final ViewModelProvider.Factory build() {
        // toArray copies, so initializers added after build do not reach that factory.
        return new InitializerViewModelFactory((ViewModelInitializer[]) this.initializers.toArray(new ViewModelInitializer[0]));
    }
}
