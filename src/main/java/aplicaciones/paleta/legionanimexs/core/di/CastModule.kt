/*
 * Empty Hilt module installed in the singleton component, so it contributes no bindings.
 */
package aplicaciones.paleta.legionanimexs.core.di

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class CastModule {

}
