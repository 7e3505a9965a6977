/*
 * Reads the RealmAny argument through asRealmObject as a BaseRealmObject and discards the result,
 * then always throws NullPointerException.
 */
package aplicaciones.paleta.legionanimexs.core.data.model

import io.realm.kotlin.types.BaseRealmObject
import io.realm.kotlin.types.RealmAny

public class AnimeEntitySetValue106 : Function1<RealmAny, Any?> {
    override public fun invoke(realmValue: RealmAny): Any? {
        realmValue.asRealmObject(BaseRealmObject::class)
        throw NullPointerException()
    }
}
