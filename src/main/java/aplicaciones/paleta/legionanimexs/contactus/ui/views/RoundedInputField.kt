/*
 * Wraps an outlined text field in a full-width rounded card with a placeholder hint, and can cap
 * the input length. The field keeps no text of its own: it shows value and reports edits through
 * onValueChange. An edit the cap rejects therefore just leaves the old value on screen.
 */
package aplicaciones.paleta.legionanimexs.contactus.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.contactus.ui.theme.ContactUsTheme

@Composable
fun RoundedInputField(
    colors: ContactUsTheme,
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    modifier: Modifier = Modifier,
    singleLine: Boolean = true,
    style: TextStyle = LocalTextStyle.current,
    options: KeyboardOptions,
    maxLength: Int? = null
) {
    // Padding comes before background, so the card color fills only the area inside the 5 dp
    // vertical margins, with 8 dp rounded corners.
    OutlinedTextField(
        value = value,
        // input longer than maxLength is not passed on
        onValueChange = {
            if (maxLength == null || it.length <= maxLength) {
                // The check uses the whole new text, so a paste that would push the length past
                // the cap is dropped entirely rather than cut short.
                onValueChange(it)
            }
        },
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp)
            .background(
                color = colors.card,
                shape = RoundedCornerShape(8.dp)
            ),
        placeholder = {
            Text(
                text = hint,
                color = colors.placeholder
            )
        },
        textStyle = style,
        keyboardOptions = options,
        singleLine = singleLine,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = colors.text,
            unfocusedTextColor = colors.text,
            unfocusedContainerColor = colors.card
        )
    )
}
