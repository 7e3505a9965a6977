/*
 * Shows a rounded, single-line summary of a multi-selection and, when its box is tapped, opens a
 * dialog of checkbox rows built from plain option strings. MultiSelectField keeps only whether the
 * dialog is open; the chosen items come in through selectedOptions and go out through
 * onOptionSelected, so the caller must store the returned list and pass it back for the summary to
 * change. MultiSelectDialog turns the strings into SelectionDialogModel items and preselects those
 * whose text is in the given list. It edits a snapshot list while open and returns a
 * position-sorted copy only on OK, while dismissing drops the edits.
 */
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
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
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
 * Field showing the current selection on one line; tapping it opens MultiSelectDialog, and the
 * caller owns the selection through selectedOptions and onOptionSelected.
 */
@Composable
fun MultiSelectField(
    enabled: Boolean,
    theme: AdvancedSearchTheme,
    label: String,
    modifier: Modifier,
    options: List<String>,
    allText: String,
    columns: Int,
    onOptionSelected: (List<SelectionDialogModel>) -> Unit,
    selectedOptions: List<SelectionDialogModel>,
    tvMode: Boolean,
) {
    // One interaction source is shared by the focusable modifier and the focus state below, so
    // focus changes on the row drive the background color.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // The highlight applies only when the row is focusable (tvMode) and currently
    // focused; otherwise the background stays white.
    val color = if (tvMode && isFocused) theme.focusedButton
    else Color.White
    // Kept across recompositions so the dialog stays open while the caller recomposes the field
    // with new data.
    var showDialog by remember { mutableStateOf(value = false) }
    Column(
        modifier = modifier
    ) {
        // The focusable modifier is added only in tvMode, so outside that mode the row never gains
        // focus and never takes the focused color.
        Row(
            modifier = Modifier
                .background(
                    color = color,
                    shape = RoundedCornerShape(100.dp)
                )
                .border(
                    width = 1.dp,
                    color = Color.Gray,
                    shape = RoundedCornerShape(100.dp)
                )
                .padding(start = 0.dp, top = 0.dp, end = 0.dp)
                .then(
                    if (tvMode) Modifier.focusable(interactionSource = interactionSource)
                    else Modifier
                ),
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = label,
                modifier = Modifier.padding(start = 4.dp, bottom = 4.dp),
                color = theme.placeholder,
                fontSize = 12.sp,
                fontWeight = FontWeight.W800
            )
            Box(
                modifier = Modifier.fillMaxWidth(fraction = 1f)
                    .clickable {
                        showDialog = true
                    }) {
                // The summary shows allText both when nothing is chosen and when everything is
                // chosen; for example, with options A, B and C, picking A and C shows "A, C", but
                // picking all three shows allText.
                Text(
                    text =
                        if (selectedOptions.size == options.size || selectedOptions.isEmpty())
                            allText
                        else
                            selectedOptions.joinToString(", ") { it.text },
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 16.dp),
                    color = Color.Black,
                    fontSize = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Icon(
                    imageVector = Icons.Filled.ArrowDropDown,
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 8.dp),
                    tint = theme.placeholder
                )
            }
        }
        // The dialog is composed only while open, so its remembered lists are rebuilt from
        // selectedOptions each time it reopens.
        if (showDialog) {
            // The current selection is passed as texts, not models, and the dialog matches them
            // back against its own items by text.
            MultiSelectDialog(
                enabled = enabled,
                completeList = options,
                loadModel = columns,
                selectedUuidList = selectedOptions.map { it.text } as ArrayList<String>,
                onConfirm = {
                    showDialog = false
                    onOptionSelected(it)
                },
                onDismiss = {
                    showDialog = false
                }
            )
        }
    }
}

/**
 * Dialog of checkbox rows with None, All and OK buttons. loadModel chooses how each string becomes
 * text and id, and the result reaches onConfirm only on OK, since dismissing just calls onDismiss.
 */
@Composable
fun MultiSelectDialog(
    enabled: Boolean,
    completeList: List<String>,
    loadModel: Int,
    selectedUuidList: ArrayList<String>,
    onConfirm: (List<SelectionDialogModel>) -> Unit,
    onDismiss: () -> Unit
) {
    // Built once per dialog opening; position keeps each item's index in completeList so the order
    // can be restored on confirm.
    val completeSelectedList = remember {
        // Only the parts before the first and second dash are used, so "Rock-42" gives text "Rock"
        // and id "42".
        if (loadModel == 1) {
            // Entries come as "text-uuid"
            completeList.mapIndexed { index, value ->
                SelectionDialogModel(
                    text = value.split("-")[0],
                    id = value.split("-")[1],
                    position = index
                )
            }
        } else {
            // Ids are 1-based here, so the first label, at index 0, gets id "1".
            completeList.mapIndexed { index, label ->
                SelectionDialogModel(
                    text = label,
                    id = (index + 1).toString(),
                    position = index
                )
            }
        }
    }
    // A snapshot list, so adding or removing items recomposes the checkboxes that read it.
    val selectedPositionsList = remember {
        SnapshotStateList<SelectionDialogModel>().apply {
            completeSelectedList.forEach {
                // Matching is by text, so every item whose text is in selectedUuidList starts
                // checked, including items that share the same text.
                if (selectedUuidList.contains(it.text)) {
                    this.add(it)
                }
            }
        }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Row(
                modifier = Modifier.fillMaxWidth(1f),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                // Clearing the list unchecks every row at once.
                TextButton(onClick = { selectedPositionsList.clear() }) {
                    Text(
                        text = stringResource(id = R.string.multi_select_none),
                        color = if (enabled) Color.White
                        else ButtonTextColor
                    )
                }
                // The list is cleared before adding everything, so pressing All while some items
                // are checked adds no duplicates.
                TextButton(onClick = {
                    selectedPositionsList.clear()
                    selectedPositionsList.addAll(completeSelectedList)
                }) {
                    Text(
                        text = stringResource(id = R.string.multi_select_all),
                        color = if (enabled) Color.White
                        else ButtonTextColor
                    )
                }
                // Items are added in click order, so sorting by position returns them in the order
                // of completeList; for example, checking C then A returns A, C.
                TextButton(onClick = { onConfirm(selectedPositionsList.sortedBy { it.position }) }) {
                    Text(
                        text = stringResource(id = R.string.multi_select_ok),
                        color = if (enabled) Color.White
                        else ButtonTextColor
                    )
                }
            }
        },
        title = {
            Text(text = "select one or some items")
        },
        text = {
            LazyColumn {
                // The lambda parameter named index is the SelectionDialogModel item, not a number;
                // the selection list holds these same instances, so contains and remove find them.
                items(items = completeSelectedList) { index ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(1f)
                            .clickable {
                                // Tapping anywhere on the row toggles the item, doing the same as
                                // the checkbox below.
                                if (selectedPositionsList.contains(index)) {
                                    selectedPositionsList.remove(index)
                                } else {
                                    selectedPositionsList.add(index)
                                }
                            },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The checked state is read from the selection list on each recomposition,
                        // so the row tap, None and All update it as well.
                        Checkbox(
                            checked = selectedPositionsList.contains(index),
                            onCheckedChange = {
                                if (it) {
                                    // The checkbox only reports true when it is unchecked, so this
                                    // add does not insert the item twice.
                                    selectedPositionsList.add(index)
                                } else {
                                    selectedPositionsList.remove(index)
                                }
                            }
                        )
                        Text(
                            text = index.text,
                            style = MaterialTheme.typography.bodyLarge
                        )
                    }
                }
            }
        }
    )
}
