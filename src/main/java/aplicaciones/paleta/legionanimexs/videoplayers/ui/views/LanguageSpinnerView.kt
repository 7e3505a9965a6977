/*
 * Shows a language picker for the current episode, built from the comma-separated language string
 * in the view model's episode links. The string is parsed into a list of LanguageModel entries,
 * each with a language code, a flag drawable and a number. The picker is drawn only when at least
 * two entries survive parsing and the episode filters. Picking an entry stores it in remembered
 * state, closes the menu and asks the view model for the episode's links again using the entry's
 * id.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.LanguageModel
import aplicaciones.paleta.legionanimexs.videoplayers.ui.viewmodels.VideoPlayersViewModel

@Composable
fun LanguageSpinnerView(episodeName: String, viewModel: VideoPlayersViewModel, modifier: Modifier) {

    // Every branch below assigns this, so an empty list is the common "show nothing" result.
    var languagesList: ArrayList<LanguageModel>
    val episodeLink = viewModel.episodeLinks

    val langs = episodeLink.lang
    val currentEpisode = episodeLink.episode
    try {
        // Strings containing "." or the text "null" are rejected outright, giving an empty list.
        if (!langs.isNullOrEmpty() && !langs.contains(".") && !langs.contains("null")) {
            // Entries look like "LANG-id" or "LANG-id|untilEpisode|excludedEpisode|..."
            val langSplit: List<String> = langs.split(",")
            languagesList = ArrayList()
            var isSimpleOnly = true
            var langSize = 0
            // Set when the current episode is excluded for the entry being read
            var hasEpException = false
            if (langSplit.isNotEmpty()) {
                for (langSplit1: String in langSplit) {
                    val new: List<String> = langSplit1.split("-")
                    // Entries without a "-" or with more than two are skipped silently, and a
                    // third part is never read.
                    if (new.size in 2..3) {
                        val langName: String = new[0]
                        var noShowSimple = 0
                        var noShowUntil = 0
                        hasEpException = false
                        if (new[1].contains("|")) {
                            val exceptions: List<String> = new[1].split("|")
                            // A blank or non-numeric part such as "5|" makes toInt throw, and the
                            // catch below then discards every entry, not just this one.
                            noShowSimple = exceptions[0].toInt()
                            noShowUntil = exceptions[1].toInt()
                            if (exceptions.size > 2) {
                                // Excluded episodes start at index 2 and are compared as floats,
                                // so "7" matches episode 7 as 7.0.
                                for (eps: Int in 2..<exceptions.size) {
                                    if (exceptions[eps].toFloat() == currentEpisode.toFloat()) {
                                        hasEpException = true
                                    }
                                }
                            }
                        } else {
                            noShowSimple = new[1].toInt()
                        }
                        // Cleared by any well-formed entry, even one the episode filters later
                        // hide.
                        isSimpleOnly = false
                        // An until value of 0 means no limit. With "LAT-5|10", episode 11 hides
                        // LAT. When an excluded episode matches, this entry is skipped.
                        if (!hasEpException) if (noShowUntil == 0 || noShowUntil >= currentEpisode.toFloat()) {
                            // Counts only the entries actually added, which the two-entry check
                            // below relies on.
                            langSize++
                            val languageBool: String? = if (langName == "JP") {
                                "Subtitulado"
                            } else if (langName == "LAT") {
                                "Latino"
                            } else {
                                "Castellano"
                            }
                            // Any code other than JP or LAT falls back to the Spanish flag and
                            // "Castellano", the same fallback as the name above.
                            val langFlag: Int = if (langName == "JP") {
                                R.drawable.jp_flag
                            } else if (langName == "LAT") {
                                R.drawable.laicon_folder
                            } else {
                                R.drawable.es_flag
                            }
                            // The !! cannot fail, because every branch above yields a non-null
                            // string.
                            val simpleLan = LanguageModel(noShowSimple, languageBool!!, langName, langFlag)
                            languagesList.add(simpleLan)
                        }
                    }
                }
            }
            // With "JP-3,LAT-5|10|7" at episode 7, LAT is excluded, so only one entry remains and
            // the list is cleared; a single choice shows no picker.
            if (isSimpleOnly || langSize < 2) {
                languagesList = ArrayList()
            }
        } else {
            languagesList = ArrayList()
        }
    } catch (ignored: Exception) {
        // A parse failure anywhere hides the picker instead of showing a partial list.
        languagesList = ArrayList()
    }

    // When the list is empty, nothing is emitted at all.
    if (languagesList.isNotEmpty()) {
        val expendedState = remember { mutableStateOf(false) }
        var expended by expendedState
        // The first parsed entry is kept across recompositions, so later changes to the list do
        // not reset the shown choice.
        val selectedLanguageState = remember { mutableStateOf(languagesList.first()) }
        val selectedLanguage by selectedLanguageState

        // The field is disabled, so this value stays a single space and the label carries the
        // visible text.
        var selectedItem by remember { mutableStateOf(" ") }

        Box(modifier = modifier) {
            OutlinedTextField(value = selectedItem, enabled = false, readOnly = true,
                onValueChange = { selectedItem = it },
                label = { Text(selectedLanguage.abrev) }, leadingIcon = {
                    Image(
                        painter = painterResource(selectedLanguage.flag), contentDescription = selectedLanguage.name,
                        modifier = Modifier.height(24.dp).width(24.dp).clickable {
                            // Tapping the flag only opens the menu, while the arrow button toggles
                            // it.
                            expended = true
                        }, contentScale = ContentScale.Fit)
                }, trailingIcon = {
                    IconButton( {expended = !expended}) {
                        Icon(imageVector = Icons.Filled.ArrowDropDown, contentDescription = null)
                    }
                }, keyboardOptions = KeyboardOptions.Default.copy( keyboardType = KeyboardType.Text
                )
            )

            // Dropdown menu positioned below the OutlinedTextField
            DropdownMenu(expanded = expended, onDismissRequest = {
                expended = false
            }
            ) {
                for (languageItem in languagesList) {
                    // Keyed on the item, view model and episode name, so the lambda is rebuilt
                    // only when one of them changes.
                    val onClick = remember(languageItem, viewModel, episodeName) {
                        {
                            selectedLanguageState.value = languageItem
                            // State is written through the holders because the delegated variables
                            // are not in scope inside this remembered lambda's creation.
                            expendedState.value = false
                            // El id del idioma es el anime en ese idioma; el servidor devuelve el episodio
                            viewModel.onEpisodeLinksRequested(
                                episodeName, viewModel.episodeForProviders.episodeId, languageItem.id, true, true
                            )
                        }
                    }
                    // Each row shows the item's flag at 32 dp, beside its name after an 8 dp gap.
                    DropdownMenuItem(onClick = onClick) {
                            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                                Image(
                                    painter = painterResource(languageItem.flag),
                                    contentDescription = languageItem.name,
                                    modifier = Modifier.height(32.dp).width(32.dp),
                                    contentScale = ContentScale.Fit
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                                Text(text = languageItem.name)
                            }
                        }
                }
            }
        }
    }
}
