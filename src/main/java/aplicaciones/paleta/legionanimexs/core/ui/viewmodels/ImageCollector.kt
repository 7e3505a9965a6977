/*
 * Copies each emitted bitmap, including null, into the view model's bitmap state.
 */
package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

import android.graphics.Bitmap
import kotlinx.coroutines.flow.FlowCollector

internal class ImageCollector(
    private val viewModel: AppStateViewModel
) : FlowCollector<Bitmap?> {
    override suspend fun emit(value: Bitmap?) {
        viewModel._bitmap.value = value
    }
}
