package b0;

import java.util.List;

import u7.i0_2;

public final class g_2 {
   public static final g_2 a = new g_2();

   /**
    * serializer, migrations, scope and produceFile must not be null. migrations become the
    * initializer list given to m_2. A null handler falls back to c0.a_2.
    */
   public final f_2 a(k_2 serializer, c0.b_2 handler, List migrations, i0_2 scope, k7.a_2 produceFile) {
      l7.i_2.e(serializer, "serializer");
      l7.i_2.e(migrations, "migrations");
      l7.i_2.e(scope, "scope");
      l7.i_2.e(produceFile, "produceFile");
      c0.a_2 defaultHandler = new c0.a_2();
      List initializers = b7.k_2.a(e_2.a.b(migrations));
      return new m_2(produceFile, serializer, initializers, handler != null ? handler : defaultHandler, scope);
   }

   private g_2() {
   }
}
