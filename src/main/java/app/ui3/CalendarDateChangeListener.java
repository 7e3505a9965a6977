/*
 * Forwards each day picked on a CalendarView to the owning CalendarFragment's onDateChanged,
 * passing year, month and day unchanged and dropping the view.
 */
package app.ui3;

import android.widget.CalendarView;

public final class CalendarDateChangeListener implements CalendarView.OnDateChangeListener {
    public final CalendarFragment owner;

    public CalendarDateChangeListener(CalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        owner.onDateChanged(year, month, dayOfMonth);
    }
}
