/*
 * Creates ViewModels by running each initializer registered for exactly the requested class with
 * the given CreationExtras. The last matching initializer decides the result, and when nothing
 * matches, or that last match yields something that is not a ViewModel, create throws
 * IllegalArgumentException.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.Intrinsics;

public final class InitializerViewModelFactory implements ViewModelProvider.Factory {
    private final ViewModelInitializer[] initializers;

    public InitializerViewModelFactory(ViewModelInitializer... initializers) {
        Intrinsics.checkNotNullParameter(initializers, "initializers");
        this.initializers = initializers;
    }

    @Override
    public ViewModel create(Class modelClass, CreationExtras extras) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        Intrinsics.checkNotNullParameter(extras, "extras");
        ViewModel viewModel = null;
        // The last initializer registered for the class wins
        for (ViewModelInitializer viewModelInitializer : this.initializers) {
            // Only an exact class match counts. A subclass or superclass never matches.
            if (Intrinsics.areEqual(viewModelInitializer.getClazz(), modelClass)) {
                // Every match is invoked, even one whose result a later match replaces.
                Object created = viewModelInitializer.getInitializer().invoke(extras);
                if (created instanceof ViewModel) {
                    viewModel = (ViewModel) created;
                } else {
                    // A non-ViewModel result resets the choice, so a later bad match erases an
                    // earlier good one.
                    viewModel = null;
                }
            }
        }
        if (viewModel != null) {
            return viewModel;
        }
        throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
    }
}
