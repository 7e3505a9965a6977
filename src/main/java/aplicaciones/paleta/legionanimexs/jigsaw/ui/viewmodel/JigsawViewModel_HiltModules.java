/*
 * Hilt holder for two modules installed in ViewModelComponent and linked to JigsawViewModel
 * through OriginatingElement; neither module declares any bindings here.
 */
package aplicaciones.paleta.legionanimexs.jigsaw.ui.viewmodel;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(
    topLevelClass = JigsawViewModel.class
)
public final class JigsawViewModel_HiltModules {

  @Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public static final class KeyModule {
  }
}
