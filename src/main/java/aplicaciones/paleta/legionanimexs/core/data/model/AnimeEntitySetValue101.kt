/*
 * Ignores its RealmValue argument and always throws NullPointerException, so no call ever returns
 * a value.
 */
package aplicaciones.paleta.legionanimexs.core.data.model

import io.realm.kotlin.internal.interop.RealmValue

public class AnimeEntitySetValue101 : Function1<RealmValue, Any?> {
    override public fun invoke(realmValue: RealmValue): Any? {
        throw NullPointerException()
    }
}
