package aplicaciones.paleta.legionanimexs.settings.models

/**
 * equals is still generated over all three fields, so the custom hashCode stays consistent with
 * it.
 */
data class ThemeKeyValue(
    val image: String,
    val formats: List<String>,
    val colors: List<Int>,
) {
    // Fields are listed as formats, colors, image, not in constructor order.
    override fun hashCode(): Int =
        (formats.hashCode() * 31 + colors.hashCode()) * 31 + image.hashCode()

    override fun toString(): String =
        "ThemeKeyValue(formats=$formats, colors=$colors, image=$image)"
}
