/*
 * Requests the ranking from the first day of the current month up to today. On success it writes
 * the first three entries into fixed podium views and gives the whole list to UserRankAdapter.
 * Errors and empty bodies both end in a short toast and leave the podium as the layout had it.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aplicaciones.paleta.legionanimexs.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import api.ApiClientFactory;
import app.profile.RankingEntry;
import app.ui.UserRankAdapter;
import dto.RankingResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Trivia ranking of the current month: the first three players above, the rest in a list
 * (UserRankAdapter numbers them from 4).
 */
public class RankingFragment extends Fragment {
    public Context context;
    public View rootView;
    public RecyclerView rankingList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ranking, container, false);
        context = getContext();
        rankingList = rootView.findViewById(R.id.rv_ranking);
        // The layout manager is set before any adapter arrives from the asynchronous response.
        rankingList.setLayoutManager(new LinearLayoutManager(context));

        // From the first day of this month to today, e.g. 2024-05-01 to 2024-05-17.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Calendar uses the device's time zone, so the range follows the local date.
        Calendar calendar = Calendar.getInstance();
        // The end date is read before the calendar moves to day 1; swapping these steps would send
        // the first of the month as both start and end.
        String end = format.format(calendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String start = format.format(calendar.getTime());
        ApiClientFactory.getApi().getRanking(start, end).enqueue(new Callback<RankingResponse>() {
            @Override
            public void onResponse(Call<RankingResponse> call, Response<RankingResponse> response) {
                // An empty ranking list passes this check and leaves the podium and the list blank
                // without a toast.
                if (response.isSuccessful() && response.body() != null && response.body().ranking != null) {
                    showRanking(response.body().ranking);
                } else {
                    // The throwable is passed as null; onFailure does not use it.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<RankingResponse> call, Throwable t) {
                Toast.makeText(context, "Ocurrio un problema", Toast.LENGTH_SHORT).show();
            }
        });
        return rootView;
    }

    public final void showRanking(ArrayList<RankingEntry> ranking) {
        // Each row pairs a name view with a score view, and row i is place i + 1.
        int[][] podium = {{R.id.tv_first_name, R.id.tv_first_score}, {R.id.tv_second_name, R.id.tv_second_score}, {R.id.tv_third_name, R.id.tv_third_score}};
        // Both bounds are checked, so two entries fill first and second place and leave the third
        // row untouched.
        for (int i = 0; i < podium.length && i < ranking.size(); i++) {
            ((TextView) rootView.findViewById(podium[i][0])).setText((i + 1) + ". " + ranking.get(i).getName());
            ((TextView) rootView.findViewById(podium[i][1])).setText(String.valueOf(ranking.get(i).getTotal()));
        }
        // The adapter drops the first three entries itself.
        if (ranking.size() > 3) {
            // With three or fewer entries no adapter is set and the list stays empty.
            rankingList.setAdapter(new UserRankAdapter(ranking, context));
        }
    }
}
