/*
 * Five device description strings; as a data class, instances compare by value.
 */
package aplicaciones.paleta.legionanimexs.core.ui.models

data class UserDevice(
    val manufacturer: String,
    val marketname: String,
    val model: String,
    val codename: String,
    val devicename: String
)
