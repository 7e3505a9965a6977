/*
 * Relays CalendarView day selections to CalendarFragment.onDateChanged with the same year, month
 * and day values, and does not use the view argument.
 */
package app.ui3;

import android.widget.CalendarView;

public final class CalendarDateListener implements CalendarView.OnDateChangeListener {
    public final CalendarFragment owner;

    public CalendarDateListener(CalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        owner.onDateChanged(year, month, dayOfMonth);
    }
}
