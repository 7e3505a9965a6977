/*
 * Calls RealmObjectHelper.h with null, 0L and the given RealmValue, then always throws
 * NullPointerException, so it never returns.
 */
package aplicaciones.paleta.legionanimexs.core.data.model

import io.realm.kotlin.internal.RealmObjectHelper
import io.realm.kotlin.internal.interop.RealmValue

public class AnimeEntitySetValue1 : Function1<RealmValue, Any?> {
    override public fun invoke(realmValue: RealmValue): Any? {
        RealmObjectHelper.h(null, 0L, realmValue)
        throw NullPointerException()
    }
}
