/*
 * Supplies the app's Realm database configuration through a Dagger factory. The get method
 * delegates to the static builder in the companion object, so every call builds a new
 * configuration.
 */
package aplicaciones.paleta.legionanimexs.core.di

import aplicaciones.paleta.legionanimexs.core.data.model.AnimeEntity
import aplicaciones.paleta.legionanimexs.core.data.model.AnimeMalEntity
import aplicaciones.paleta.legionanimexs.core.data.model.EpisodeSeenEntity
import aplicaciones.paleta.legionanimexs.core.data.model.NotificationEntity

import dagger.internal.DaggerGenerated
import dagger.internal.Factory
import dagger.internal.QualifierMetadata
import dagger.internal.ScopeMetadata

import io.realm.kotlin.RealmConfiguration

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
class RealmModule_ProvideRealmConfigurationFactory : Factory<RealmConfiguration> {
  override fun get(): RealmConfiguration = provideRealmConfiguration()

  companion object {
    // Builds a configuration whose schema has four entity classes and whose file is
    // xslegion.realm. The realm may be compacted when it is first opened. A class missing from
    // this set cannot be stored in this realm.
    @JvmStatic
    fun provideRealmConfiguration(): RealmConfiguration =
        RealmConfiguration.Builder(
            schema = setOf(AnimeEntity::class, AnimeMalEntity::class, EpisodeSeenEntity::class, NotificationEntity::class)
        )
            .name("xslegion.realm")
            // Uses Realm's default compact-on-launch callback
            .compactOnLaunch()
            .build()
  }

  class InstanceHolder
}
