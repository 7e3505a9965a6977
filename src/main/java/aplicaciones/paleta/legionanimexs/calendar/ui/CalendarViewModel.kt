package aplicaciones.paleta.legionanimexs.calendar.ui

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import aplicaciones.paleta.legionanimexs.calendar.data.CalendarResponse
import aplicaciones.paleta.legionanimexs.calendar.data.network.EventApiModel
import aplicaciones.paleta.legionanimexs.calendar.domain.CalendarUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class CalendarViewModel @Inject constructor(
    private val useCase: CalendarUseCase
) : ViewModel() {

    val isLoading = mutableStateOf(false)
    val events = mutableStateListOf<EventApiModel>()

    /** Events of the month last fetched, so picking another day of it needs no new request. */
    private var monthEvents: List<EventApiModel> = emptyList()
    private var loadedMonth = ""

    /**
     * Shows the events of date ("yyyy-MM-dd"); the events of its month ("yyyy-MM") are fetched
     * once and kept.
     */
    fun onDateRequested(month: String, date: String) {
        viewModelScope.launch {
            isLoading.value = true
            if (month != loadedMonth) {
                monthEvents = when (val response = useCase(month)) {
                    is CalendarResponse.Success -> response.events.also { loadedMonth = month }
                    is CalendarResponse.Error -> emptyList<EventApiModel>().also { loadedMonth = "" }
                }
            }
            events.clear()
            events.addAll(monthEvents.filter { it.startsAt.startsWith(date) })
            isLoading.value = false
        }
    }
}
