/*
 * Dagger-generated holder of the key module's lazy map key index, a constant fixed at 0.
 */
package aplicaciones.paleta.legionanimexs.jigsaw.ui.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;

@DaggerGenerated
@IdentifierNameString
public final class JigsawViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static final int lazyMapKeyIndex = 0;
}
