/*
 * Shows a month calendar and lists the events whose date matches the picked day. The calendar is
 * either the light or the dark variant, depending on the theme. Events for the displayed
 * year-month come from one ApiRequestTask. The reply reaches asyncRequestCompleted and then
 * evaluateResponse, which caches the JSON in jsonResponse and filters it by selectedDate in
 * showEventsFor. onDateChanged keeps year, month, day, yearMonth and selectedDate in step. Picking
 * another day in the same month re-filters the cached JSON without a request. Picking another
 * month or year starts a new fetch.
 */
package app.ui3;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.activities.ui.GenericActivity;

import api.ApiRequestTask;
import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.settings.PreferenceStore2;
import app.listeners.DialogCancelListener;
import app.model.ProviderItem;
import app.ui.ProviderAdapter;
import setup.AppSetup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarFragment extends Fragment implements ApiRequestTask.RequestListener, View.OnClickListener, ProviderAdapter.ProviderItemListener {
    public static final int ejecutarApi = 0;

    public View rootView;
    public Context context;
    public ArrayList<Integer> colors = new ArrayList<>();
    public PreferenceStore2 settings;
    public DeviceHelper dataHelper;
    public AdController scrollHelper;

    public ProviderAdapter eventsAdapter;
    public AppSetup connectivityChecker;

    public String backgroundImagePath = "", jsonResponse = "";

    public LinearLayout questionLayout, generalBackground;
    public CardView timeCard, resultCard;
    public RecyclerView eventsRecycler;
    public TextView pickDateLegend, loadingLegend;

    public CalendarView calendar, darkCalendar;

    public int month = 0, year = 0, day = 0;
    public String yearMonth = "", selectedDate = "";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as jsonResponse and the date state across
        // configuration changes, while onCreateView still runs again for each new view.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calendar, viewGroup, false);
        context = getContext();

        settings = new PreferenceStore2();
        scrollHelper = new AdController(context);
        connectivityChecker = new AppSetup();
        dataHelper = new DeviceHelper(context);
        settings.getGeneralImage(context);

        backgroundImagePath = settings.getLastImage(context);

        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12. onDateChanged does the same, so
        // comparisons with this.month use one scale.
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);

        // Month and day are padded to two digits, so yearMonth reads year-MM and selectedDate
        // reads year-MM-dd. For example, month 3 and day 7 give "03" and "07".
        String m = padMonth(month);
        String d = padDay(day);
        yearMonth = year + "-" + m;
        selectedDate = year + "-" + m + "-" + d;

        eventsRecycler = rootView.findViewById(R.id.rv_data);

        calendar = rootView.findViewById(R.id.calendar);
        darkCalendar = rootView.findViewById(R.id.calendar_dark);
        if (settings.isDarkTheme(context)) { // Modo oscuro activado
            calendar.setVisibility(View.GONE); // oculta el normal
            darkCalendar.setVisibility(View.VISIBLE); // muestra la oscura
        } else { // Modo oscuro desactivado
            calendar.setVisibility(View.VISIBLE); // muestra el normal
            darkCalendar.setVisibility(View.GONE); // oculta la oscura
        }

        generalBackground = rootView.findViewById(R.id.general_bg);

        questionLayout = rootView.findViewById(R.id.ll_question);

        timeCard = rootView.findViewById(R.id.cv_time);
        resultCard = rootView.findViewById(R.id.cv_result);

        pickDateLegend = rootView.findViewById(R.id.tv_legend_pick_a_date);
        loadingLegend = rootView.findViewById(R.id.tv_legend_load);

        settings.getSeparationScreen(context);
        NestedScrollView s = rootView.findViewById(R.id.nestedScrollView);
        scrollHelper.applyMarginsScaled(s, 2, false, 19);

        // Both calendars route to the same handler, so the date state is shared whichever variant
        // is visible.
        calendar.setOnDateChangeListener((calendarView, year, month, dayOfMonth) -> onDateChanged(year, month, dayOfMonth));

        darkCalendar.setOnDateChangeListener((calendarView, year, month, dayOfMonth) -> onDateChanged(year, month, dayOfMonth));

        // Clearing matters because onCreateView can run again on the retained instance. Without
        // it, new colors would be appended after the old ones and indices 0 to 5 would keep the
        // stale values.
        colors.clear();
        // Categories 1 to 6 land at indices 0 to 5. Index 0 colors the background and both cards,
        // index 1 the question layout and index 4 the legend text.
        for (int e = 1; e <= 6; e++)
            colors.add(settings.getColorByCategory(context, e, 5));

        // A stored value of -999999 leaves the layout's own color in place.
        if (colors.get(0) != -999999) {
            generalBackground.setBackgroundColor(colors.get(0));
            timeCard.setBackgroundColor(colors.get(0));
            resultCard.setBackgroundColor(colors.get(0));
        }
        if (colors.get(1) != -999999) {
            questionLayout.setBackgroundColor(colors.get(1));
        }

        if (colors.get(4) != -999999) {
            pickDateLegend.setTextColor(colors.get(4));
            loadingLegend.setTextColor(colors.get(4));
        }

        colors.get(5).intValue();

        // This runs after the color step, so a stored image replaces any background color set
        // above. The stored string is reread and handed to dataHelper to build the bitmap.
        if (settings.getGeneralImage(context) == 1) {
            if (!TextUtils.isEmpty(backgroundImagePath = settings.getLastImage(context))) {
                Bitmap bitmap = dataHelper.decodeBase64Bitmap(backgroundImagePath);
                Drawable dr = new BitmapDrawable(context.getResources(), bitmap);
                generalBackground.setBackground(dr);
            }
        }

        // Without a connection only a toast is shown, and nothing here retries the fetch later.
        if (connectivityChecker.hasInternet(context)) {
            fetchEvents();
        } else {
            Toast.makeText(context, R.string.msg_has_not_internet, Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

    /**
     * The status is read as text and parsed as an int, so a non-numeric status throws
     * NumberFormatException. The request code is not used. Any status other than 1 leaves the
     * previous jsonResponse and the loading legend from fetchEvents in place.
     */
    private void evaluateResponse(JSONObject response, int requestCode) {
        int status = Integer.parseInt(dataHelper.getJsonString(response.toString(), "status"));
        if (status == 1) {
            jsonResponse = response.toString();
            showEventsFor(response.toString(), selectedDate);
        }
    }


    /**
     * CalendarView passes a zero-based month, so it is shifted first. The same date does nothing.
     * A new day in the same month and year re-filters the cached JSON with no request. A new month
     * or year updates yearMonth and refetches, and the picked day is applied when the reply
     * arrives. For example, with month 3 shown, picking day 9 sets selectedDate to year-03-09
     * locally, while picking month 4 sets yearMonth to year-04 and fetches.
     */
    public final void onDateChanged(int year, int month, int dayOfMonth) {
        month = month + 1;

        if (dayOfMonth != day || month != this.month || year != this.year) {
            if (dayOfMonth != day && month == this.month && year == this.year) {
                day = dayOfMonth;
                String y = String.valueOf(year);
                String d = padDay(dayOfMonth);
                String m = padMonth(this.month);
                selectedDate = y + "-" + m + "-" + d;
                showEventsFor(jsonResponse, selectedDate);
            } else if (month != this.month || year != this.year) {
                this.month = month;
                this.year = year;
                day = dayOfMonth;
                String m = padMonth(month);
                String d = padDay(dayOfMonth);
                yearMonth = this.year + "-" + m;
                selectedDate = this.year + "-" + m + "-" + d;
                fetchEvents();
            }
        }
    }

    /**
     * The listener is this fragment, so results come back through the asyncRequest callbacks. The
     * only parameter is the current yearMonth.
     */
    public final void fetchEvents() {
        showLoading();

        ArrayList<String> params = new ArrayList<>(Arrays.asList(yearMonth));
        new ApiRequestTask(this, context, 30, 42, 1, params).execute();
    }


    /**
     * One-digit values get a leading zero: 7 becomes "07", while 12 stays "12".
     */
    public final String padDay(int dayOfMonth) {
        return dayOfMonth < 10 ? "0" + String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth);
    }

    public final String padMonth(int m) {
        return m < 10 ? "0" + String.valueOf(m) : String.valueOf(m);
    }

    /**
     * showEventsFor calls this first, so every re-filter starts with the list hidden.
     */
    public final void showLoading() {
        eventsRecycler.setVisibility(View.GONE);
        loadingLegend.setVisibility(View.VISIBLE);
        loadingLegend.setText("Cargando datos...");
    }

    /**
     * An event matches only when its starts_at text equals selectedDate exactly. A value that
     * carries a time or uses another format never matches. Before any reply, jsonResponse is
     * empty, so parsing throws JSONException and the method shows the not-found message.
     */
    public final void showEventsFor(String jsonResponse, String selectedDate) {
        showLoading();

        boolean foundAny = false;
        try {
            JSONObject json = new JSONObject(jsonResponse);
            JSONArray events = json.getJSONArray("events");
            ArrayList<ProviderItem> eventList = new ArrayList<>();

            for (int i = 0; i < events.length(); i++) {
                try {
                String startsAt = events.getJSONObject(i).get("starts_at").toString();
                if (startsAt.equals(selectedDate)) {
                    // A matching date counts as found even if reading its fields fails
                    foundAny = true;
                    String title = events.getJSONObject(i).get("title").toString();
                    String episode = events.getJSONObject(i).get("number").toString();
                    int eventId = (Integer) events.getJSONObject(i).get("id");
                    // Each row's label joins the title and the episode number on two lines.
                    ProviderItem item = new ProviderItem(eventId, title + " \n Episodio " + episode);
                    eventList.add(item);
                    eventsAdapter = new ProviderAdapter(this, context, eventList);
                    eventsRecycler.setLayoutManager(new LinearLayoutManager(context));
                    eventsRecycler.setAdapter(eventsAdapter);
                }
                } catch (JSONException ignore) {}
            }

        } catch (JSONException ignore) {}

        // The legend shows either the not-found text or nothing, depending on whether any event's
        // starts_at matched.
        if (!foundAny) {
            eventsRecycler.setVisibility(View.GONE);
            loadingLegend.setVisibility(View.VISIBLE);
            loadingLegend.setText("No se encontró información para este día");
        } else {
            eventsRecycler.setVisibility(View.VISIBLE);
            loadingLegend.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The ad settings come from the host activity. Any exception, including a host that is not
        // a GenericActivity, is swallowed, so the resume still completes.
        try
        {((GenericActivity) getActivity()).applyAdSettings(19);}
        catch (Exception ignore){}
        super.onResume();
    }

    @Override
    public void asyncRequestStarted(int requestCode, int executionNumber) {
    }

    @Override
    public void asyncRequestCompleted(JSONObject response, int task_type, int executionWay) {
    // executionWay arrives as evaluateResponse's requestCode, which that method ignores.
    evaluateResponse(response, executionWay);
    }

    @Override
    public void asyncRequestWithError(String msg, int requestCode, int executionNumber) {
        // A toast appears for every error. The dialog below appears only when both codes equal 429
        // and a context exists, and a failure to build or show it is swallowed.
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

        if (requestCode == 429) {
            if (executionNumber == 429) {
                new PreferenceStore(context,
                        false);
                if (context != null) {
                    try {
                        AlertDialog.Builder alertDialog = DialogFactory.newBuilder(context);
                        alertDialog.setPositiveButton(R.string.ok, DialogCancelListener.CANCEL_8);
                        alertDialog.setTitle("¡Atención!");
                        alertDialog.setMessage(msg);
                        AlertDialog alert = alertDialog.create();
                        alert.show();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public void asyncRequestTryAgain(int task_type, int task_type1, int current_try) {

    }

    @Override
    public void onItemClick(ProviderItem item) {

    }
}
