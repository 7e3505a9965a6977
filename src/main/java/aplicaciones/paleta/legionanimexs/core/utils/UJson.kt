package aplicaciones.paleta.legionanimexs.core.utils

import org.json.JSONObject

/**
 * Builds a JSON object key by key; lists and maps become JSON arrays and objects.
 */
class UJson {
    val root = JSONObject()

    fun put(key: String, value: Any) {
        root.put(key, JSONObject.wrap(value))
    }
}
