/*
 * Parses an imported text file line by line into a ThemeKeyValue, applies it through
 * settingsUseCase and reports the outcome with alertViewModel. Lines with a marker fill the
 * episode, season and image values. The import runs only if at least one marker line was seen;
 * otherwise the invalid-file alert is shown and nothing is imported.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels

import aplicaciones.paleta.legionanimexs.settings.models.ThemeKeyValue

internal suspend fun FavoritesViewModel.processFileContent(content: String) {
    val lines = content.lines()

    val episodes = mutableListOf<String>()
    val seasons = mutableListOf<Int>()
    val errorMesssage = "Archivo no válido, asegúrate de que tiene el formato correcto."
    var title: String? = null
    var imagePath: String? = null
    val imageLines = StringBuilder()
    var readingImageLink = false
    var validInfo = false

    // Branch order matters: a line that starts with x, y or img and contains the separator is
    // handled as its own entry even while an image block is open, so it is never added to the
    // image text.
    lines.forEach { content ->
        when {
            content.startsWith("x") && content.contains("-----") -> {
                content.split("-----")
                    .takeIf { it.size == 2 }?.let {
                        // Only lines that split into exactly two parts are kept, and blank text
                        // after the separator is stored as an empty string.
                        episodes.add(it[1].trim().takeIf { it.isNotBlank() } ?: "")
                    }
                validInfo = true
            }

            content.startsWith("y") && content.contains("-----") -> {
                content.split("-----").takeIf { it.size == 2 }
                    ?.let{
                        // For example "y----- 3" adds 3 and "y-----abc" adds -1, while a line with
                        // two separators adds nothing but still counts as valid.
                        seasons.add(it[1].trim().toIntOrNull() ?: -1)
                    }
                validInfo = true
            }

            content.startsWith("img") && content.contains("-----") -> {
                // Each new img line discards earlier image text, so only the last image block is
                // kept.
                imageLines.clear()
                imagePath = content.split("-----")
                    .getOrNull(1)?.trim()
                imageLines.append(imagePath ?: "")
                validInfo = true
                readingImageLink = true
            }

            // Lines following an "img" entry are appended until a line containing "the end"
            readingImageLink -> {
                if (content.isNotBlank() && content.contains("the end", ignoreCase = true)) {
                    readingImageLink = false
                } else if (content.isNotBlank()) {
                    imageLines.append(content)
                }
            }
        }
    }

    if (imageLines.isNotBlank()) {
        // Continuation lines are appended with no separator, so the title is the img value joined
        // directly to the following non-blank lines.
        title = imageLines.toString()
    }

    if (!validInfo) {
        alertViewModel.show(
            resourceProvider.getString2(2131952411),
            errorMesssage
        )
    } else {
        val theme = ThemeKeyValue(
            image = title ?: "",
            formats = episodes,
            colors = seasons
        )

        settingsUseCase.importTheme(theme)
        alertViewModel.show(
            "Proceso finalizado.", "Tema legión aplicado. Reinicia la app para aplicar los cambios."
        )
    }
}
