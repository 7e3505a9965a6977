package aplicaciones.paleta.legionanimexs.search.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.search.model.SelectionDialogModel
import aplicaciones.paleta.legionanimexs.search.theme.AdvancedSearchTheme
import aplicaciones.paleta.legionanimexs.ui.theme.ButtonTextColor

/**
 *
 * SingleSelectionDialog es un componente de la interfaz de usuario que muestra un botón que,
 * al ser presionado, abre un diálogo emergente con una lista de ítems.
 * El usuario puede seleccionar un ítem de la lista y el valor seleccionado se reflejará en el botón.
 *
 * @param label El título del botón que se muestra en la UI.
 * @param defaultText El texto que usa el diálogo si la lista no tiene ítems.
 * @param completeList La lista completa de ítems que se mostrarán en el diálogo.
 * @param onSelectionConfirmed La función que se llama cuando se selecciona un ítem. Devuelve el ítem seleccionado.
 * @param modifier Modificador externo que se acepta desde otros composables, permitiendo ajustar el tamaño y aspecto.
 *
 */
@Composable
fun singleSelectField(
    modifier: Modifier,
                      theme: AdvancedSearchTheme,
                      label: String,
                      completeList: List<String>,
                      defaultText: String,
                      selectedPosition:Int,
                      onSelectionConfirmed: (value: SelectionDialogModel) -> Unit,
    splitMode:Int = 0,
    selectedItem: SelectionDialogModel,
    maxLines:Int = 1,
    highlighted:Boolean,
    focusable:Boolean
) {

    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()


    val backgroundColor = if(focusable)
            if (isFocused) theme.focusedButton else Color.White
        else Color.White

    val showDialog = remember { mutableStateOf(false) }
        Column(modifier = modifier) {

            // Focus is attached only when focusable is true. Otherwise interactionSource never
            // reports focus and the background stays white.
            Row(
                Modifier
                    .background(backgroundColor, RoundedCornerShape(100.dp))
                    .border(1.dp, Color.Gray, RoundedCornerShape(100.dp))
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp)
                    .then(if(focusable) Modifier.focusable(interactionSource = interactionSource) else Modifier)
                ,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
                ) {

                Text(
                    modifier = Modifier.padding(start = 4.dp, bottom = 4.dp) ,
                    color = theme.placeholder,
                    text = label,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )

                // Only this box opens the dialog. The label text beside it is not clickable.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(1f)
                        .clickable { showDialog.value= true },
                    contentAlignment = Alignment.TopStart
                ){
                    Text(
                        text = selectedItem.text,
                        color = Color.Black,
                        fontSize = 16.sp,
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .padding(start=16.dp),
                        maxLines = maxLines,
                        overflow = TextOverflow.Ellipsis
                    )
                    Icon(
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 8.dp),
                        imageVector = Icons.Filled.ArrowDropDown,
                        contentDescription = null,
                        tint = theme.placeholder
                    )
                }
            }
        }

    // The dialog sits outside the Column and exists only while showDialog is true. Both confirm
    // and dismiss clear the flag, which also discards the dialog's remembered state.
    if(showDialog.value)
        SingleSelectDialog(
            initialPosition = selectedPosition,
            defaultText = defaultText,
            completeList = completeList,
            splitMode = splitMode,
            previousSelected = selectedItem,
            onConfirm = { value ->
                onSelectionConfirmed(value)
                showDialog.value= false
            },
            onDismiss = {
                showDialog.value= false
            },
            highlighted = highlighted
        )

}

/**
 * SingleSelectDialog es un diálogo emergente que permite al usuario seleccionar un solo valor
 * de una lista. Muestra una lista de opciones y el usuario puede seleccionar una de ellas.
 * Al confirmar, se pasa el valor seleccionado a través de la función de callback onConfirm.
 *
 * @param defaultText El texto que se usa si la lista no tiene ítems.
 * @param completeList La lista completa de ítems a mostrar en el diálogo.
 * @param onConfirm La función que se llama cuando se confirma la selección.
 * @param onDismiss La función que se llama cuando se cierra el diálogo sin confirmar.
 *
 */
@Composable
fun SingleSelectDialog(
    initialPosition:Int,
    defaultText: String,
    completeList: List<String>,
    splitMode:Int,
    previousSelected: SelectionDialogModel,
    onConfirm: (value: SelectionDialogModel) -> Unit,
    onDismiss: () -> Unit,
    highlighted:Boolean
) {

    // Computed once each time the dialog enters composition, so changes to completeList or
    // splitMode while it is open are not picked up. With splitMode 1, "Rock-12" becomes text
    // "Rock" with "12" as the second value. Anything after a second hyphen is dropped, and an
    // entry with no hyphen throws IndexOutOfBoundsException.
    val selections = remember {

        when(splitMode){
            1 -> completeList.mapIndexed{ index, str ->
                SelectionDialogModel(str.split("-")[0],str.split("-")[1],index)
            }
            // Same as mode 1 but splits on "--", so "Rock--12" gives "Rock" and "12". A single
            // hyphen inside a part is kept.
            2 -> completeList.mapIndexed { index, str ->
                SelectionDialogModel(str.split("--")[0],str.split("--")[1],index)
            }
            else -> completeList.mapIndexed{ index, str ->
                SelectionDialogModel(str, (index+1).toString(),index)
            }
        }
    }

    // The starting choice is, in order: an entry equal to previousSelected, then one whose
    // position is initialPosition, then the first entry. Only an empty list falls back to
    // defaultText at position 0.
    val selectedText = remember {
        mutableStateOf(
            selections.find { it == previousSelected} ?:
            selections.find { it.position == initialPosition} ?:
            selections.firstOrNull()
            ?: SelectionDialogModel(defaultText,"1",0))
    }

    // Picking a row only changes the local selection; onConfirm is called from the confirm button
    // alone. Dismissing drops the pending choice, and the next opening starts again from
    // previousSelected.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                onConfirm(selectedText.value)
            }) {
               // When highlighted is true, both button labels are drawn white instead of
               // ButtonTextColor.
               Text(text = stringResource(R.string.ads_msg_advanced_search_confirm), color = if(highlighted) Color.White else ButtonTextColor)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(R.string.ads_msg_advanced_search_cancel), color = if(highlighted) Color.White else ButtonTextColor)
            }
        },
        title = { },
        text = {
            LazyColumn {
               // Clicking the row and clicking its radio button set the same selection, so either
               // target works.
               items(selections) { item ->
                    Row(
                        Modifier
                            .fillMaxWidth(1f)
                            .clickable { selectedText.value = item },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(
                            selected = (selectedText.value == item),
                            onClick = { selectedText.value = item }
                        )
                        Text(text = item.text, style = MaterialTheme.typography.bodyLarge)
                    }
                }
            }
        }
    )
}
