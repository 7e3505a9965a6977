/*
 * Ignores its RealmAny argument and always throws NullPointerException, so it never returns a
 * value.
 */
package aplicaciones.paleta.legionanimexs.core.data.model

import io.realm.kotlin.types.RealmAny

public class AnimeEntitySetValue124 : Function1<RealmAny, Any?> {
    override public fun invoke(realmValue: RealmAny): Any? {
        throw NullPointerException()
    }
}
