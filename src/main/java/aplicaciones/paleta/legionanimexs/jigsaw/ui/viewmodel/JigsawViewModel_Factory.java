/*
 * Dagger factory that creates a JigsawViewModel from a Provider of JigsawUseCase. The use case is
 * taken from the provider on each get call, not at construction, so the provider's own scoping
 * decides whether view models share one use case.
 */
package aplicaciones.paleta.legionanimexs.jigsaw.ui.viewmodel;

import aplicaciones.paleta.legionanimexs.jigsaw.domain.JigsawUseCase;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class JigsawViewModel_Factory implements Factory<JigsawViewModel> {
  private final Provider<JigsawUseCase> jigsawUseCaseProvider;

  public JigsawViewModel_Factory(Provider<JigsawUseCase> jigsawUseCaseProvider) {
    this.jigsawUseCaseProvider = jigsawUseCaseProvider;
  }

  /**
   * Builds a new JigsawViewModel on every call, with the use case its provider gives.
   */
  @Override
  public final JigsawViewModel get() {
    return new JigsawViewModel(jigsawUseCaseProvider.get());
  }
}
