/*
 * Lists draft picks from a loaded DraftResultsData, grouped under "ROUND n" header rows and
 * narrowed by four filters: round, team, position and college. Each filter keeps a list of values
 * and a parallel list of button labels, built so that index 0 means "ALL" and shows a placeholder
 * label. A filter button opens a selection popup. The chosen value lands in
 * onPopupListItemSelected, which stores it, relabels the buttons and reruns populate to rebuild
 * the rows from the current data. Tapping a pick row opens PickAnalysisActivity, and images
 * retrieved later are placed into the row view tagged with the pick's id.
 */
package com.belravel.nba.mobile.draft.results;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ListSelectionPopup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.draft.analysis.PickAnalysisActivity;
import com.belravel.nba.mobile.draft.results.data.DraftResultsData;
import com.belravel.nba.mobile.draft.results.data.Pick;
import com.belravel.nba.mobile.draft.results.list.DraftResultsAdapter;
import com.belravel.nba.mobile.draft.results.list.DraftResultsRow;
import com.belravel.nba.mobile.util.config.Config;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

public class DraftResultsActivity extends LoadingActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ListSelectionPopup.ListSelectionPopupListener, ImageCache.ImageCacheListener
{
	//content variables
	private DraftResultsData data;
	private DraftResultsAdapter listAdapter;
	private ListView list;
	/**
	 * Lets populate apply the server's default team and round on the first pass only, so later
	 * passes keep what the user chose.
	 */
	private boolean first_time;
	private boolean sponsor;
	private String sponsor_image;
	private ImageView sponsorView;
	
	//filter variables
	private ArrayList<String> rounds;
	/**
	 * Value lists for the popups; each one lines up index for index with its *SelLabels list.
	 */
	private ArrayList<String> teams;
	private ArrayList<String> positions;
	private ArrayList<String> colleges;
	
	//filter labels
	private ArrayList<String> roundsSelLabels;
	private ArrayList<String> teamsSelLabels;
	private ArrayList<String> positionsSelLabels;
	private ArrayList<String> collegesSelLabels;
	
	/**
	 * Each holds either "ALL" or a value from its list; getSelectedLabel uses it to find the
	 * button label.
	 */
	private String selectedTeam, selectedPos, selectedRound, selectedCollege;
	
	//filtering/submission buttons
	private TextView roundButton, teamButton, posButton, collegeButton;
	
	//constants
	private static final String URL_SUBMIT = "/Draft/Rate";
		
	public DraftResultsActivity(){
		// Rounds are fixed rather than taken from the data; index 0 "ALL" pairs with the "ROUND"
		// placeholder label below.
		rounds = new ArrayList<>(Arrays.asList("ALL", "1", "2", "3", "4", "5", "6", "7"));
		
		roundsSelLabels = new ArrayList<>(Arrays.asList("ROUND", "RND 1", "RND 2", "RND 3", "RND 4", "RND 5", "RND 6", "RND7"));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Node config = ConfigLoader.retrieveConfig("draft_config");
		sponsor = config.getBooleanChildWithName("Sponsor");
		sponsor_image = config.getTextForChild("SponsorImage");
		super.onCreate(savedInstanceState);
		// Set after the base onCreate, so it is true when populate next applies defaults.
		first_time = true;
	}

	@Override
	protected void populateTitlebar(){
		super.populateTitlebar();
		setTitle(getString(R.string.draft_title_text).toUpperCase(Locale.US));
	}
	
	@Override
	protected void populateViews() {
		setContentView(R.layout.draft_results_activity);
		
		roundButton = (TextView) findViewById(R.id.draft_results_filter_round);
		teamButton = (TextView) findViewById(R.id.draft_results_filter_team);
		posButton = (TextView) findViewById(R.id.draft_results_filter_position);
		collegeButton = (TextView) findViewById(R.id.draft_results_filter_college);
		
		// The buttons stay disabled until populate has built the value lists they open; clicking
		// earlier would hand null lists to the popup.
		roundButton.setEnabled(false);
		teamButton.setEnabled(false);
		posButton.setEnabled(false);
		collegeButton.setEnabled(false);
		sponsorView = (ImageView)findViewById(R.id.draft_sponsor_image); 
		roundButton.setOnClickListener(this);
		teamButton.setOnClickListener(this);
		posButton.setOnClickListener(this);
		collegeButton.setOnClickListener(this);
		
		
		if(Config.isNHLApp()){
			format.setViewVisibility(this, R.id.draft_results_filter_bar, View.GONE);
		}
		
		listAdapter = new DraftResultsAdapter(this, mainHandler, new ArrayList<DraftResultsRow>(), this);
		list = (ListView) findViewById(R.id.list);
		list.setAdapter(listAdapter);

		list.setOnItemClickListener(this);
		
		// Every call resets all four filters to no filtering.
		selectedTeam = "ALL";
		selectedPos = "ALL";
		selectedRound = "ALL";
		selectedCollege = "ALL";
		
		initFilterButtons();
		setDraftSponsor();
	}
	
	private void setDraftSponsor(){
		if(sponsor){	
			try {
				Bitmap bm = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(sponsor_image)));
				if(bm!=null){
					// Integer math at full display width: a 600x150 image on a 1080-wide display
					// gets 1080*150/600 = 270 pixels of height.
					int scale_height = BaseConfig.DISPLAY_WIDTH*bm.getHeight()/bm.getWidth();
					Bitmap logo = Bitmap.createScaledBitmap(bm, BaseConfig.DISPLAY_WIDTH, scale_height, true);
					if(logo!=null){
						sponsorView.setImageBitmap(logo);
						sponsorView.setVisibility(View.VISIBLE);
					} 
				}
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void populate() {
		//get sets of filtering values
		teams = arrayListFromSet(data.teamSet);
		// Each set is sorted before "ALL" goes first, so teamSet {NYK, BKN} becomes [ALL, BKN,
		// NYK].
		teams.add(0, "ALL");
		
		positions = arrayListFromSet(data.posSet);
		positions.add(0, "ALL");
		
		colleges = arrayListFromSet(data.collegeSet);
		colleges.add(0, "ALL");
				
		//get sets of filtering labels
		teamsSelLabels = arrayListFromSet(data.teamSet);
		// Built from the same sorted set as teams, so the indexes match: [TEAM, BKN, NYK].
		// Selecting "BKN" (index 1) labels the button "BKN", while "ALL" (index 0) shows "TEAM".
		teamsSelLabels.add(0, "TEAM");
		positionsSelLabels = arrayListFromSet(data.posSet);
		positionsSelLabels.add(0, "POSITION");
		collegesSelLabels = arrayListFromSet(data.collegeSet);
		collegesSelLabels.add(0, "COLLEGE");
		// The default team is not checked against teams; a default missing from that list makes
		// getSelectedLabel return "" and blanks the team button.
		if(data.defaultTeam.length()>0&&first_time){
			selectedTeam = data.defaultTeam;
			setFilterButtons();
		}
		// The default round is accepted only if it is one of the fixed round values.
		if(data.defaultRound.length()>0&&first_time&&rounds.contains(data.defaultRound)){
			selectedRound = data.defaultRound;
			setFilterButtons();
		}
		
		first_time = false;
		
		// Iterate over the draft picks, convert each one into a DraftResultsRow.
		ArrayList<DraftResultsRow> initialPickList = new ArrayList<DraftResultsRow>();
		
		// Rows are rebuilt from every pick on each pass, so changing a filter needs no reload.
		for(Pick p : data) {
			initialPickList.add(new DraftResultsRow(p));
		}
		// Apply any user-specified filters
		ArrayList<DraftResultsRow> filteredPickList = filterPicks(initialPickList);
		
		DLog.v("selected team: " + selectedTeam);
		listAdapter.setItems(filteredPickList);
		list.invalidateViews();
		 
		// Enabled only now, once the value and label lists exist.
		roundButton.setEnabled(true);
		teamButton.setEnabled(true);
		posButton.setEnabled(true);
		collegeButton.setEnabled(true);
	}

	private ArrayList<String> arrayListFromSet(HashSet<String> s) {
		ArrayList<String> toReturn = new ArrayList<>();
		for (String t : s) toReturn.add(t);

		// Natural String order, so "10" sorts before "9".
		Collections.sort(toReturn);
		return toReturn;
	}
	
	/**
	 * filters a list of DraftResultsRows 
	 * @param resultList the list to filter
	 * @return an array list with only elements that match selected filters
	 */
	private ArrayList<DraftResultsRow> filterPicks(ArrayList<DraftResultsRow> resultList){
		// First pass keeps rows that match all four filters, with "ALL" matching anything; the
		// second pass adds the headers.
		ArrayList<DraftResultsRow> unsorted_filtered = new ArrayList<>();
		ArrayList<DraftResultsRow> sorted_filtered = new ArrayList<>();

		for (DraftResultsRow row : resultList) {

			if((selectedRound.equals("ALL") || row.pick.round.equals(selectedRound)) &&
			   (selectedTeam.equals("ALL") || row.pick.tricode.equals(selectedTeam)) &&
			   (selectedPos.equals("ALL") || row.pick.position.equals(selectedPos)) &&
			   (selectedCollege.equals("ALL") || row.pick.college.equals(selectedCollege))) {

				unsorted_filtered.add(row);
				
			}

		}
		
		// Insert a round header row whenever the round changes
		String previous_round = "0";
		for (DraftResultsRow row : unsorted_filtered) {
			// previous_round starts at "0", so the first pick with a non-empty round always gets a
			// header. Rounds 1,1,2 give [ROUND 1, pick, pick, ROUND 2, pick]. Headers rely on
			// picks already grouped by round: 1,2,1 would give three headers. Picks with an empty
			// round get no header and leave previous_round unchanged.
			if (row.pick.round.length() > 0 && !row.pick.round.equals(previous_round)) {
				previous_round = row.pick.round;
				sorted_filtered.add(new DraftResultsRow("ROUND " + row.pick.round));
			}
			// Each kept pick is wrapped in a new row rather than reusing the filtered row.
			sorted_filtered.add(new DraftResultsRow(row.pick));
		}
		
		return sorted_filtered;
	}
	
	private void initFilterButtons(){
		roundButton.setText("ROUND");
		teamButton.setText("TEAM");
		posButton.setText("POSITION");
		collegeButton.setText("COLLEGE");
	}
	
	private void setFilterButtons(){
		roundButton.setText(getSelectedLabel(selectedRound, rounds, roundsSelLabels));
		teamButton.setText(getSelectedLabel(selectedTeam, teams, teamsSelLabels));
		posButton.setText(getSelectedLabel(selectedPos, positions, positionsSelLabels));
		collegeButton.setText(getSelectedLabel(selectedCollege, colleges, collegesSelLabels));
	}
	
	
	/**
	 * Gets the label that corresponds to the selected filter value to display on filter button
	 */
	private String getSelectedLabel(String selected, ArrayList<String> filter_vals, ArrayList<String> sel_labels){
		String toReturn = "";
		
		// Looks the value up in the value list, then returns the label at the same index. It
		// returns "" when the value is absent or the label list is too short.
		int index = filter_vals.indexOf(selected);
		if(index!=-1){
			if(index<=sel_labels.size()-1) toReturn = sel_labels.get(index);
		}
		
		return toReturn;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		DraftResultsRow row = listAdapter.itemAtIndex(position);
		switch(row.type) {
		// Only pick rows open the analysis; header rows and other row types do nothing.
		case PICKED:
			// Launch the pick analysis activity using the ID of the clicked result 
			Intent pickAnalysisIntent = new Intent(this, PickAnalysisActivity.class);
			pickAnalysisIntent.putExtra("pick analysis article extra pick id", row.pick.id);
			startActivity(pickAnalysisIntent);
			return;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {	

		if(view.equals(roundButton)){
			// The popup starts on the current selection. onPopupListItemSelected compares
			// which_filter against these same buttons.
			ListSelectionPopup.popupList(this, rounds, null, rounds.indexOf(selectedRound), this, roundButton);
		}
		else if(view.equals(teamButton)){
			ListSelectionPopup.popupList(this, teams, null, teams.indexOf(selectedTeam), this, teamButton);
		}
		else if(view.equals(posButton)){
			ListSelectionPopup.popupList(this, positions, null, positions.indexOf(selectedPos), this, posButton);
		}
		else if(view.equals(collegeButton)){
			ListSelectionPopup.popupList(this, colleges, null, colleges.indexOf(selectedCollege), this, collegeButton);
		}
		// Runs for every click, filter button or not.
		super.onClick(view);
	}

	@Override
	protected void loadWithNode(Node result) {
		data = new DraftResultsData(result);
	}
	
	@Override
	public void onPopupListItemSelected(Object which_item, Object which_filter) {
		TextView filter = (TextView)which_filter;
		DLog.v("which filter has returned: " + filter);
		
		// A filter that matches none of the four buttons changes no selection, but the refresh
		// below still runs.
		if(filter.equals(roundButton)) selectedRound = (String)which_item;
		else if(filter.equals(teamButton)) selectedTeam = (String)which_item;
		else if(filter.equals(posButton))selectedPos = (String)which_item;
		else if(filter.equals(collegeButton)) selectedCollege = (String)which_item;
		
		// Relabels and rebuilds on the UI thread because both touch views; first_time is false by
		// now, so the defaults are not applied again.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				setFilterButtons();
				populate();
				
			}
		});
	}
	
	@Override
	public void onImageRetreived(String url, Bitmap image, Object token) {
		// The token must be the Pick for this row; its id is the tag of the row view.
		final Pick pick = (Pick) token;
		final View pickView = list.findViewWithTag(pick.id);
		// If the row is not currently found under that tag, or no image came back, the image is
		// dropped.
		if (pickView != null && image != null) {
			format.formatImageView(pickView, R.id.draft_pick_list_item_logo, image).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_draft_list;
	}

	@Override 
	protected int getLoadingPath(){
		return R.string.LOADING_PATH_DRAFT_RESULTS;
	}
	
	@Override
	 public boolean shouldAutoupdate() {
	  // Tells the loading base class this screen is auto-updated; each refresh calls loadWithNode
	  // and so replaces data.
	  return true;
	 }
	
	@Override
	protected boolean usesRefreshButton() {
		return true;
	}
}
