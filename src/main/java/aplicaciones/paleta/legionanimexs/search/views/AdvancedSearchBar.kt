/*
 * Draws a search row, made of an outlined text field and a button, and below it an optional list
 * of suggestions. All state comes from the caller: the caller owns the query text and the
 * suggestion list, and every edit, clear, selection or keyboard Done goes back through the
 * callbacks. The `focused` flag turns on focusable modifiers that feed two interaction sources, so
 * the highlight colours follow whichever element actually holds focus. Suggestions are drawn only
 * when showSuggestions is true. In focused mode each row tracks its own focus highlight; otherwise
 * the rows are plain and clickable.
 */
package aplicaciones.paleta.legionanimexs.search.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.search.theme.AdvancedSearchTheme

@Composable
fun AdvancedSearchBar(
    colors: AdvancedSearchTheme,
    query: TextFieldValue,
    onQueryChange: (TextFieldValue) -> Unit,
    showSuggestions: Boolean,
    onClear: () -> Unit,
    filteredAnimes: List<String>,
    onSelectSuggestion: (String) -> Unit,
    onDone: () -> Unit,
    focused: Boolean
) {
    // Both sources are remembered so they survive recomposition. Each is attached only inside a
    // focusable modifier when `focused` is true, so otherwise its focus state stays false.
    val textFieldInteractionSource = remember { MutableInteractionSource() }
    val buttonInteractionSource = remember { MutableInteractionSource() }
    // collectIsFocusedAsState turns focus interactions into state, so a focus change recomposes
    // this function and recomputes the backgrounds below.
    val isTextFieldFocused by textFieldInteractionSource.collectIsFocusedAsState()
    val isButtonFocused by buttonInteractionSource.collectIsFocusedAsState()
    // The highlight needs both the caller's flag and real focus on the field. For example,
    // focused=true with focus on the button gives Transparent here.
    val textFieldBackground = if (focused && isTextFieldFocused) {
        colors.focusedPlaceholder
    } else {
        Color.Transparent
    }

    // The button follows the same two-part rule, but when it is not highlighted it falls back to
    // colors.button instead of transparent.
    val buttonBackground = if (focused && isButtonFocused) {
        colors.focusedButton
    } else {
        colors.button
    }

    // Colores personalizados con foco
    val focusedColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = Color.Black,
    )

    // The suggestion list is emitted after this Row at the top level of this composable, so how
    // the two stack depends on the layout the caller wraps around it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // weight(1f) gives the field whatever width is left after the spacer and the button.
        OutlinedTextField(
            value = query,
            onValueChange = { onQueryChange(it) },
            modifier = Modifier
                .weight(1f)
                .background(
                    color = textFieldBackground,
                    shape = RoundedCornerShape(100.dp)
                )
                .border(1.dp, Color.Unspecified, RoundedCornerShape(100.dp))
                .padding(start = 0.dp, end = 0.dp)
                .then(
                    if (focused) {
                        // This is the only place textFieldInteractionSource is attached, so the
                        // field's highlight depends on this modifier being present.
                        Modifier.focusable(interactionSource = textFieldInteractionSource)
                    } else {
                        Modifier
                    }
                ),
            placeholder = {
                Text("Buscar...", color = colors.placeholder)
            },
            leadingIcon = {
                Icon(
                    Icons.Filled.Search,
                    contentDescription = "Buscar",
                    tint = colors.placeholder
                )
            },
            trailingIcon = {
                if (query.text.isNotEmpty()) {
                    // Clearing from the icon sends an empty value through onQueryChange and does
                    // not call onClear. The icon is shown only while the text is non-empty.
                    IconButton(onClick = { onQueryChange(TextFieldValue("")) }) {
                        Icon(
                            Icons.Filled.Clear,
                            contentDescription = stringResource(id = R.string.clear),
                            tint = colors.placeholder
                        )
                    }
                }
            },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { onDone() }),
            singleLine = true,
            shape = RoundedCornerShape(100.dp),
            colors = focusedColors
        )


        Spacer(Modifier.width(8.dp))

        // The container's content colour is transparent, but the label sets its own colour
        // explicitly, so it still shows in colors.background.
        Button(
            onClick = { onClear() },
            modifier = if (focused) Modifier.focusable(interactionSource = buttonInteractionSource) else Modifier,
            colors = ButtonDefaults.buttonColors(
                containerColor = buttonBackground,
                contentColor = Color.Transparent
            ),

            ) {
            Text(
                text = "Correcto",
                color = colors.background,
                fontSize = 18.sp,
                fontWeight = FontWeight.Normal
            )
        }
    }

    // When this flag is false nothing is drawn below the row, even if filteredAnimes has entries.
    if (showSuggestions) {
        if (focused) {
            // Estado de foco por índice de sugerencia
            val rememberedStateMap = remember { mutableStateMapOf<Int, Boolean>() }
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colors.suggestionBackground, RectangleShape)
                    .heightIn(max = 200.dp)
                    .padding(top = 8.dp)
            ) {
                // itemsIndexed supplies the index i that serves as the key into the focus map.
                itemsIndexed(items = filteredAnimes) { i, anime ->
                    val isFocused = rememberedStateMap[i] ?: false
                    Text(
                        text = anime,
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                if (isFocused) colors.focusedSuggestion else colors.suggestionBackground,
                                RectangleShape
                            )
                            .onFocusChanged { rememberedStateMap[i] = it.isFocused }
                            .focusable()
                            .padding(8.dp)
                            .clickable { onSelectSuggestion(anime) },
                        color = colors.suggestionText,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
            }
        } else {
            // The unfocused list has no focus tracking or highlight, and its rows are not
            // fillMaxWidth, so each row's width and click area match its text.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colors.suggestionBackground, RectangleShape)
                    .heightIn(max = 200.dp)
                    .padding(top = 8.dp)
            ) {
                items(
                    items = filteredAnimes,
                ) { anime ->
                    Text(
                        text = anime,
                        modifier = Modifier
                            .padding(8.dp)
                            .clickable { onSelectSuggestion(anime) },
                        color = colors.suggestionText,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Normal,
                    )
                }
            }
        }
    }
}
