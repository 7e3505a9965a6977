package aplicaciones.paleta.legionanimexs.jigsaw.ui.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class JigsawViewModel_Factory implements Factory<JigsawViewModel> {
  /**
   * Builds a new JigsawViewModel on every call. Its constructor takes no injected arguments.
   */
  @Override
  public final JigsawViewModel get() {
    return new JigsawViewModel();
  }
}
