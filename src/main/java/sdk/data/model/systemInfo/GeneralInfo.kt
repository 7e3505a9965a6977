/*
 * Holds one snapshot of device, build, app and location-provider details as a data class, so
 * equality and copy cover every constructor field. Its toString prints its values one per line
 * between GeneralInfo( and a closing parenthesis.
 */
package sdk.data.model.systemInfo

data class GeneralInfo(
    val manufacturer: String,           // Производитель
    val model: String,                  // Модель
    val brand: String,                  // Бренд
    val product: String,                // Продукт
    val device: String,                 // Устройство
    val hardware: String,               // Аппаратная платформа
    val androidVersion: String,         // Версия Android
    val sdkInt: Int,                    // SDK уровень
    val securityPatch: String?,         // Патч безопасности
    val buildId: String,                // Build ID

    // Приложение
    val appPackageName: String?,        // Имя пакета приложения
    val appVersionCode: Long?,          // Код версии приложения

    // Геолокация
    val locationEnabled: LocationProvider?       // Включена ли геолокация
) {
    override fun toString(): String = buildString {
        append("GeneralInfo(")
        append("\n")
        append("manufacturer='$manufacturer'")
        append("\n")
        append("model='$model'")
        append("\n")
        append("brand='$brand'")
        append("\n")
        append("product='$product'")
        append("\n")
        append("device='$device'")
        append("\n")
        append("hardware='$hardware'")
        append("\n")
        append("androidVersion='$androidVersion'")
        append("\n")
        append("sdkInt=$sdkInt")
        append("\n")
        // securityPatch is printed without quotes, so a missing patch shows as securityPatch=null.
        append("securityPatch=$securityPatch")
        // The leading \n ends the securityPatch line, appendLine ends the buildId line, and the
        // next appendLine leaves an empty line before appVersionCode.
        appendLine("\nbuildId='$buildId'")
        appendLine()
        append("appVersionCode=$appVersionCode")
        append(")")
    }
}
