package de.priletia.uis.xfw.gui.go;

import de.priletia.uis.xfw.go.Geschaeftsobjekt;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Erzeugt Row-Adapter einer Klasse über deren Konstruktor
 * <tt>(Geschaeftsobjekt, Object initParameter)</tt>.
 */
public class GeschaeftsobjektRowAdapterFactory<G extends Geschaeftsobjekt> {

  private final Constructor<?> mConstructor;
  private final Object mInitParameter;
  /**
   * The table model whose rows this factory creates; null for a factory of plain adapters.
   */
  private GeschaeftsobjektTableModel<? extends G> mContainer;

  public
  GeschaeftsobjektRowAdapterFactory(Class<?> rowAdapterClass, Object initParameter) {
    if (!GeschaeftsobjektRowAdapter.class.isAssignableFrom(rowAdapterClass)) {
      throw new IllegalArgumentException(rowAdapterClass.getName() + " ist kein Row-Adapter.");
    }
    try {
      mConstructor = rowAdapterClass.getConstructor(Geschaeftsobjekt.class, Object.class);
    }
    catch (NoSuchMethodException ex) {
      throw new IllegalArgumentException(rowAdapterClass.getName()
          + " hat keinen Konstruktor (Geschaeftsobjekt, Object).", ex);
    }
    mInitParameter = initParameter;
  }

  void setContainer(GeschaeftsobjektTableModel<? extends G> container) {
    mContainer = container;
  }

  /**
   * Erzeugt den Adapter für ein Objekt. Gehört die Factory zu einem Tabellenmodell, wird der
   * Adapter für dieses als Master-Zeile oder als normale Zeile initialisiert.
   */
  @SuppressWarnings("unchecked")
  public GeschaeftsobjektRowAdapter<? super G> createGeschaeftsobjektViewController(G go,
      boolean isMasterRow) {
    GeschaeftsobjektRowAdapter<G> adapter;
    try {
      adapter = (GeschaeftsobjektRowAdapter<G>) mConstructor.newInstance(go, mInitParameter);
    }
    catch (InvocationTargetException ex) {
      Throwable cause = ex.getCause();
      if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      }
      throw new IllegalStateException(cause);
    }
    catch (ReflectiveOperationException ex) {
      throw new IllegalStateException(ex);
    }
    if (mContainer != null) {
      adapter.initRowAdapter(mContainer, isMasterRow);
    }
    return adapter;
  }
}
