/*
 * Shows a season picker above a list of archived games, loaded through RxLoadingFragment with the
 * current season sent as the "year" parameter. Each result reaches onDataAvailable, which rebuilds
 * the picker from the first filter's items behind a placeholder row and hands the home team and
 * games to the shared games adapter. Picking a real season looks up its id in the last loaded
 * data, remembers the picker position and calls loadData, which leads back into onDataAvailable.
 * The picker's selection is always set with its listener detached, so restoring a position never
 * starts another load.
 */
package com.belravel.nba.mobile.schedulearchive.archive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brooklynnets.android.R;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.schedulearchive.ScheduleArchiveGamesAdapter;
import com.belravel.nba.mobile.schedulearchive.model.GamesData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

public class ScheduleArchiveArchiveFragment extends RxLoadingFragment<GamesData> implements AdapterView.OnItemSelectedListener{

    /**
     * Season id sent as the "year" parameter and reported as the analytics minor string; taken
     * from the arguments at first, then from the chosen filter item.
     */
    private String mYear;

    //Spinner and its adapter
    private Spinner mSpinner;
    /**
     * Last loaded data; onItemSelected reads its first filter list to turn a picker position into
     * a season id, so a season can only be picked after one load has finished.
     */
    private GamesData mGamesData;
    /**
     * Picker position of the last season chosen; starts at 0, the placeholder, and is reapplied
     * after every reload because the picker adapter is rebuilt each time.
     */
    private int mPosition;

    //RecyclerView and its adapter
    private RecyclerView mRecyclerView;

    private ScheduleArchiveGamesAdapter mGamesAdapter;

    public static ScheduleArchiveArchiveFragment newInstance(){
        return new ScheduleArchiveArchiveFragment();
    }

    /**
     * The year is stored under the same "year" key that onCreate reads back.
     */
    public static ScheduleArchiveArchiveFragment newInstance(String year){
        ScheduleArchiveArchiveFragment fragment = new ScheduleArchiveArchiveFragment();
        Bundle args = new Bundle();
        args.putString("year", year);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument newInstance sets no arguments, so mYear stays null for the first load.
        if (getArguments() != null) {
            mYear = getArguments().getString("year");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_schedulearchive_archive, container, false);


        //Start Spinner
        ((YinzMenuActivity)getLifecycleActivity()).showSpinner();

        //Configure the Seasons Spinner
        mSpinner = (AppCompatSpinner) root.findViewById(R.id.spinner);

        //Configure the RecyclerView and its attached adapter
        mRecyclerView = root.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        mGamesAdapter = new ScheduleArchiveGamesAdapter();
        mRecyclerView.setAdapter(mGamesAdapter);

        return root;
    }

    @Override
    protected void onDataAvailable(GamesData gamesData) {

        //Hide Spinner
        ((YinzMenuActivity)getLifecycleActivity()).hideSpinner();

        //Configure Seasons Spinner
        List<String> seasons = new ArrayList<>();

        //Set a nonelement at the top so the fragment doesn't fetch an archive on load
        seasons.add("Select Season");

        //Add the season names
        for (GamesData.FilterItem item : gamesData.filtersList.get(0).filterItemsList) {
            // Filter items fill picker rows 1 to n after the placeholder, so picker position p
            // maps to filterItemsList index p - 1.
            seasons.add(item.name);
        }

        // A new adapter is built on every load, which resets the selection; the saved position is
        // restored just below.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getLifecycleActivity(), R.layout.item_spinner_schedulearchive, seasons);
        mSpinner.setAdapter(spinnerAdapter);

        //Set listener to detect clicks
        mSpinner.setOnItemSelectedListener(this);

        //Retrieve last saved spinner position
        setSelectionWithoutDispatch(mSpinner, mPosition);


        //Hide spinner and set data
        ((YinzMenuActivity)getLifecycleActivity()).hideSpinner();

        mGamesAdapter.setHomeTeam(gamesData.homeTeam);
        mGamesAdapter.setGamesList(gamesData.gamesList);

        // Stored for onItemSelected, which resolves positions against these same filter items.
        mGamesData = gamesData;

        //Scroll to the top of the recycler view to show user the archive
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    protected Class<GamesData> getClazz() {
        return GamesData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // fromCallable defers getString until the observable is subscribed.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.LOADING_PATH_CUSTOM_SCHEDULE);
            }
        });
    }

    @Override
    protected Observable<Map<String, String>> getAdditionalParametersMapObservable() {
        return Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                // When no year argument was given and no season has been picked, the "year" value
                // put here is null.
                Map<String, String> params = new HashMap<>();
                params.put("year", mYear);
                return params;
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //If the user selects an actual season, show spinner and update data
        if(position > 0){
            ((YinzMenuActivity)getLifecycleActivity()).showSpinner();
            // Position 3 in the picker, for example, reads filterItemsList index 2 and uses its
            // id, not its display name.
            mYear = mGamesData.filtersList.get(0).filterItemsList.get(position-1).id;
            mPosition = position;
            // The reload ends in onDataAvailable, which rebuilds the picker and reselects
            // mPosition without dispatch.
            loadData();
            return;
        }

        //Keeps the spinner from reloading itself
        setSelectionWithoutDispatch(mSpinner, 0);


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The listener is removed while selecting, and setSelection is called without animation, so
     * onItemSelected does not fire; otherwise restoring mPosition after a load would start the
     * same load again.
     */
    private void setSelectionWithoutDispatch(Spinner spinner, int selection) {
        AdapterView.OnItemSelectedListener l = spinner.getOnItemSelectedListener();
        spinner.setOnItemSelectedListener( null);
        spinner.setSelection(selection, false);
        spinner.setOnItemSelectedListener(l);
    }

    @Override
    public String getAnalyticsMinorString() {
        return mYear;
    }

    @Override
    public String getAnalyticsMajorString() {
        return "SCHED_ARCHIVE";
    }
}
