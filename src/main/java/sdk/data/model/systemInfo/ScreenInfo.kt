package sdk.data.model.systemInfo

data class ScreenInfo(
    val widthPx: Int,                  // Ширина экрана в пикселях
    val heightPx: Int,                 // Высота экрана в пикселях
    val densityDpi: Int,               // DPI (dots per inch)
    val scaledDensity: Float           // Scaled density (scaledDensity для текста)
) {
    /**
     * Prints on one line with ", " separators, unlike the multi-line output of the other models.
     */
    override fun toString(): String = buildString {
        append("ScreenInfo(")
        append("widthPx=$widthPx")
        append(", heightPx=$heightPx")
        append(", densityDpi=$densityDpi")
        append(", scaledDensity=$scaledDensity")
        append(")")
    }
}
