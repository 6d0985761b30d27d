/*
 * Loads StandingsData through RxLoadingActivity and draws the first league as a table built column
 * by column. getColumns turns each team's stat row into one column per stat, with the header stat
 * first. onDataAvailable then inflates one vertical frame per column, putting the body cells first
 * and inserting the header on top. The first column is pinned in the sticky frame and every other
 * column goes into the scrolling frame. The client team's row is shown in bold, and the spinner is
 * hidden once every column is attached.
 */
package com.belravel.nba.mobile.standings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.RxLoadingActivity;
import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.nba.mobile.standings.data.League;
import com.belravel.nba.mobile.standings.data.Standing;
import com.belravel.nba.mobile.standings.data.StandingsData;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public class AflStandingsActivity extends RxLoadingActivity<StandingsData> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.afl_standings_activity);
    }

    @Override
    protected void onDataAvailable(StandingsData data) {
        // Only the first league is drawn; an empty leagues list throws IndexOutOfBoundsException
        // here.
        League league = data.leagues.get(0);

        // Highlight AFL team index
        int defaultHighlightIndex = 0;
        // Counts the teams before the first client team. For example, a client team at position 2
        // gives 2, and then 3 after the header increment. With no client team the count becomes
        // teams.size()+1, which no body row reaches, so nothing is bolded.
        for (Standing standing : league.teams) {
            if (!standing.is_client_team) {
                defaultHighlightIndex++;
                continue;
            }
            break;
        }

        // Team header row counts
        defaultHighlightIndex++;
        // Each inner list holds the header stat at index 0, followed by one stat per team in
        // league order.
        ArrayList<ArrayList<SortStat>> cols = getColumns(league);

        LinearLayout stickyViewFrame = (LinearLayout) findViewById(R.id.standings_frame);
        LinearLayout scrollViewFrame = (LinearLayout) findViewById(R.id.standings_scroll_frame);
        final LayoutInflater inflater = LayoutInflater.from(this);

        for (final ArrayList<SortStat> listOfStats : cols) {
            // Inflated with no parent, so each column gets its own new frame before it is attached
            // to a container below.
            LinearLayout singleColFrame = (LinearLayout) inflater.inflate(R.layout.card_view_standings_column, null);

            // add stats
            for (int i = 1; i < listOfStats.size(); i++) {

                // Index 0 is the header, so body rows start at 1; the header is added after the
                // loop.
                final SortStat stat = listOfStats.get(i);

                LinearLayout cell = (LinearLayout) inflater.inflate(R.layout.standings_cell, singleColFrame, false);

                // Check the type for customized cell
                TextView cellTextView = (TextView) cell.findViewById(R.id.standings_cell_text);
                ImageView cellImageView = (ImageView) cell.findViewById(R.id.standings_cell_image);

                // The logo image replaces the text only when LogoFactory returns a non-empty URL;
                // otherwise no text is set on the cell.
                if (stat.type == SortStat.Type.LOGO) {
                    String logoUrl = LogoFactory.logoUrl(stat.value, LogoFactory.BackgroundType.FLAG);
                    if (!TextUtils.isEmpty(logoUrl)) {
                        Picasso.get().load(logoUrl).into(cellImageView);
                        cellImageView.setVisibility(View.VISIBLE);
                        cellTextView.setVisibility(View.GONE);
                    }
                } else if (stat.type == SortStat.Type.WL) {
                    // The W/L string is wrapped in coloured font tags and rendered as HTML.
                    String wlColorValue = getWLColorsForText(stat.value);
                    cell.setGravity(Gravity.CENTER_HORIZONTAL);
                    cellTextView.setText(Html.fromHtml(wlColorValue));
                } else {
                    cell.setGravity(Gravity.CENTER_HORIZONTAL);
                    cellTextView.setText(stat.value);
                }

                // i counts rows including the header offset, so it is compared directly with
                // defaultHighlightIndex.
                if (i == defaultHighlightIndex) {
                    cellTextView.setTypeface(null, Typeface.BOLD);
                }

                singleColFrame.addView(cell);
            }

            // add header
            SortStat stat = listOfStats.get(0);

            LinearLayout headerCell = (LinearLayout) inflater.inflate(R.layout.standings_header_cell, singleColFrame, false);
            ((TextView) headerCell.findViewById(R.id.standings_header_cell_text)).setText(stat.value);
            ((TextView) headerCell.findViewById(R.id.standings_header_cell_text)).setTextColor(getResources().getColor(R.color.primary_text));
            headerCell.setBackgroundColor(getResources().getColor(R.color.team_primary));
            headerCell.setGravity(Gravity.CENTER);

            // Inserting at position 0 puts the header above body cells that were added earlier.
            singleColFrame.addView(headerCell, 0);
            // The first column is pinned, followed by a divider, while the remaining columns go to
            // the scrolling frame.
            if (cols.indexOf(listOfStats) == 0) {
                stickyViewFrame.addView(singleColFrame);
                stickyViewFrame.addView(inflater.inflate(R.layout.card_view_divider, stickyViewFrame, false));
            } else {
                scrollViewFrame.addView(singleColFrame);
            }
        }
        postHideSpinner();
    }

    private String getWLColorsForText(String text) {
        String formattedText = text;
        // W is replaced before L, and the inserted W markup contains no uppercase L, so the second
        // pass only touches the original letters. For example, "WWL" becomes two green W tags and
        // one red L tag.
        formattedText = formattedText.replace("W", "<font color=#69bf3e>W</font>");
        formattedText = formattedText.replace("L", "<font color=#e4132c>L</font>");
        return formattedText;
    }

    @Override
    protected Class<StandingsData> getClazz() {
        return StandingsData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // fromCallable defers the resource lookup until the observable is subscribed.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.LOADING_PATH_STANDINGS);
            }
        });
    }

    /**
     * league.get(0) is the header group. Its size sets the outer capacity, and its StatsGroup
     * count sets how many columns are built. Each team contributes its get(0).get(stat). For
     * example, 3 stats and 10 teams give 3 lists of 11 entries each.
     */
    private static ArrayList<ArrayList<SortStat>> getColumns(League league) {
        ArrayList<ArrayList<SortStat>> team_stats = new ArrayList<>(league.get(0).size());

        for (int stat = 0; stat < ((StatsGroup) league.get(0)).count; ++stat) {
            ArrayList<SortStat> stats = new ArrayList<>(league.teams.size() + 1);

            stats.add(league.get(0).get(stat));

            for (int team = 0; team < league.teams.size(); ++team) {
                stats.add(league.teams.get(team).get(0).get(stat));
            }
            team_stats.add(stats);
        }

        return team_stats;
    }

    @Override
    public boolean getLockToPortrait() {
        // Returning false leaves the activity free to rotate.
        return false;
    }
}
