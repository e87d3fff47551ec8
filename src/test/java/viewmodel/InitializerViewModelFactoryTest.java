/*
 * Tests InitializerBuilder and MutableCreationExtras. A factory built from one initializer creates
 * only that exact class and passes the creation extras to its lambda. Extras copied from another
 * set start with its entries, and later sets stay in the copy.
 */
package viewmodel;

import static org.junit.Assert.*;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import kotlin.jvm.JvmClassMappingKt;
import org.junit.Test;

public class InitializerViewModelFactoryTest {
    /**
     * Keeps the constructor argument so the test can see what the initializer passed.
     */
    static class Vm extends ViewModel { final Object arg; Vm(Object arg) { this.arg = arg; } }
    /**
     * A subclass of Vm, used to show that the factory does not match subclasses.
     */
    static class SubVm extends Vm { SubVm() { super(null); } }
    /**
     * Each key is its own anonymous instance, so NAME and SIZE are separate entries.
     */
    static final CreationExtras.Key<String> NAME = new CreationExtras.Key<String>() {};
    static final CreationExtras.Key<Integer> SIZE = new CreationExtras.Key<Integer>() {};

    @Test public void factoryCreatesOnlyForItsExactClass() {
        InitializerBuilder builder = new InitializerBuilder();
        // The initializer reads NAME from the extras it is given, so arg becomes grid.
        builder.addInitializer(JvmClassMappingKt.getKotlinClass(Vm.class), extras -> new Vm(((CreationExtras) extras).get(NAME)));
        ViewModelProvider.Factory factory = builder.build();
        MutableCreationExtras extras = new MutableCreationExtras();
        extras.set(NAME, "grid");
        assertEquals("grid", factory.create(Vm.class, extras).arg);
        // SubVm has no initializer of its own, so create fails even though it extends Vm.
        assertThrows(IllegalArgumentException.class, () -> factory.create(SubVm.class, extras));
    }

    @Test public void mutableExtrasKeepWhatIsSetAndWhatTheyCameFrom() {
        MutableCreationExtras first = new MutableCreationExtras();
        assertNull(first.get(NAME));
        first.set(NAME, "a");
        // The copy starts with first's entries; SIZE, set on the copy only, stays absent from
        // first.
        MutableCreationExtras copy = new MutableCreationExtras(first);
        copy.set(SIZE, 3);
        assertEquals("a", copy.get(NAME));
        assertEquals(Integer.valueOf(3), copy.get(SIZE));
        assertNull(first.get(SIZE));
    }
}
