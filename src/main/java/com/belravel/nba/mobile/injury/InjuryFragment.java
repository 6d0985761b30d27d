/*
 * Shows the injury report for the id passed in through createFragment, either as a scrolling
 * ListView or as views stacked in a LinearLayout. A DataSupportLoader fetches the data,
 * loadWithNode wraps it in mInjuryData, and populate turns it into home and away row lists that
 * InjuryAdapter renders. The adapter gets a reference to this fragment, and sortTable reorders one
 * team's rows by a tapped header column, then renders again the same way populate does. onCreate
 * must read the arguments before the loader or views use them, and populate needs loadWithNode to
 * have set mInjuryData.
 */
package com.belravel.nba.mobile.injury;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brooklynnets.android.R;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.fragment.LoadingSupportFragment;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;

import java.util.ArrayList;
import java.util.Collections;

public class InjuryFragment extends LoadingSupportFragment implements AdapterView.OnItemClickListener {

	public final static String TAG = InjuryFragment.class.getSimpleName();
	
	/**
	 * Bundle keys written by createFragment and read back in onCreate; the key string for the
	 * scroll flag differs from its constant name, so always use the constants.
	 */
	public final static String ARG_ID = "ARG_ID";
	public final static String ARG_SCROLLABLE = "ARG_CARD_VIEW";
	public final static String ARG_REPORT_TYPE = "ARG_REPORT_TYPE";

	/**
	 * One direction flag per sortable column, shared by home and away, so a tap on either team's
	 * header flips it. Each tap flips the flag before sorting, so the first tap on a column sorts
	 * descending (true becomes false).
	 */
	boolean localAscWed = true;
	boolean localAscThu = true;
	boolean localAscFri = true;
	boolean localAscName = true;

	/**
	 * Used both as the loader id that loadWithNode switches on and as the default report type
	 * until onCreate overwrites it.
	 */
	private static final int TYPE_INJURY_DATA = 1;
	protected int mReportType = TYPE_INJURY_DATA;
	/**
	 * The report value is what getLoadingPath compares against 2; scrollable chooses between the
	 * ListView and the LinearLayout in onCreateView.
	 */
	public static InjuryFragment createFragment(int report, String id, boolean scrollable){

		Bundle args = new Bundle();
		args.putString(ARG_ID, id);
		args.putInt(ARG_REPORT_TYPE, report);
		args.putBoolean(ARG_SCROLLABLE, scrollable);
		InjuryFragment fragment = new InjuryFragment();
		fragment.setArguments(args);
		return fragment;
	}

	protected String mId;
	private boolean mScrollable;
	protected DataSupportLoader mInjuryLoader;
	protected InjuryData mInjuryData;

	/**
	 * Bound through InjuryFragment_ViewBinding with optional lookups, so either field can be null
	 * if the inflated layout lacks that id; the LinearLayout id comes from another library's R
	 * class.
	 */
	@BindView(R.id.list)
	ListView list;
	@BindView(com.freewheel.ads.R.id.layout)
	LinearLayout layout;

	/**
	 * rows is always homeTeamrows followed by awayTeamrows; sortTable sorts a team list and
	 * rebuilds rows from both lists.
	 */
	ArrayList<InjuryRow> rows;
	ArrayList<InjuryRow> homeTeamrows;
	ArrayList<InjuryRow> awayTeamrows;

	private InjuryAdapter listAdapter;
	protected Unbinder mUnbinder;

	@Override
	protected void loadWithNode(int loader_id, Node data) {
		// Only the injury loader id is handled; any other id leaves mInjuryData unchanged.
		switch (loader_id){
			case TYPE_INJURY_DATA:
				mInjuryData = new InjuryData(data);
				break;
		}
	}

	@Override
	protected void initLoaders() {
		super.initLoaders();
		mInjuryLoader = new DataSupportLoader(TYPE_INJURY_DATA, this) {
			@Override
			protected int getLoadingPath() {
				// report type 2 loads the game injury report, anything else the team report
				if(mReportType!=2){
					return R.string.LOADING_PATH_TEAM_INJURY;
				}else{
					return R.string.LOADING_PATH_INJURY;
				}
			}

			@Override
			protected String getLoadingId() {
				return mId;
			}

			@Override
			protected boolean cannedEnabled() {
				return false;
			}

			@Override
			protected boolean loadRequired() {
				return true;
			}
		};
	}

	@Override
	protected void dispatchLoadersRefresh(boolean fresh) {
		// Passes the fresh flag straight to the single loader; isLoading below reports only that
		// loader too.
		mInjuryLoader.dispatchLoad(fresh);
	}

	@Override
	public boolean isLoading(){
		return mInjuryLoader.isLoading();
	}

	@Override
	public String getAnalyticsMinorString() {
		return mId;
	}

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_injury;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments are read without a null check, so the fragment must be created through
		// createFragment. A missing key gives 0 or false from Bundle, so a missing scroll flag
		// means the LinearLayout mode.
		Bundle args = getArguments();
		mId = args.getString(ARG_ID);
		mScrollable = args.getBoolean(ARG_SCROLLABLE);
		mReportType = args.getInt(ARG_REPORT_TYPE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v =  inflater.inflate(R.layout.injury_fragment, container, false);
		mUnbinder = ButterKnife.bind(this, v);

			// The adapter is created in both modes because populate and sortTable also call
			// getView on it to build the LinearLayout's children.
			listAdapter = new InjuryAdapter(getContext(), this);
		// Only the scrolling mode wires item clicks; in the other mode rows are plain child views
		// with no click handling here.
		if(mScrollable){
			list.setAdapter(listAdapter);
			list.setOnItemClickListener(this);
			list.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
		}else{
			list.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
		}
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only PLAYER rows react, opening PlayerActivity for that player's id; getContext is null
		// once the fragment is detached, so the tap is then ignored.
		InjuryRow row = listAdapter.itemAtIndex(position);
		switch (row.type){
			case PLAYER:
				if(getContext() != null){
					startActivity(PlayerActivity.getIntent(getContext(), row.player.id));
				}
				break;
		}
	}


	@Override
	protected boolean shouldRefreshOnResume() {
		return true;
	}

	@Override
	protected void populate(int loader_id) {
		// mUnbinder is non-null only between onCreateView and onDestroyView, so a load finishing
		// while no view exists does nothing.
		if(mUnbinder==null) return;

		// New lists are built on every populate, so any order set earlier by sortTable is lost
		// when data reloads.
		rows = new ArrayList<>();
		homeTeamrows = new ArrayList<>();
		awayTeamrows = new ArrayList<>();

		// With two teams, index 0 is home and index 1 is away. Each team gets a header row, a
		// NO_PLAYERS row if it has no players, then one row per player. Example: home with 3
		// players and away with none gives 4 home rows and 3 away rows (header, NO_PLAYERS,
		// updated), 7 in all.
		if(mInjuryData.size() == 2){
			InjuryTeam home = mInjuryData.get(0);
			homeTeamrows.add(new InjuryRow(home));
			if(home.isEmpty()){
				homeTeamrows.add(new InjuryRow(InjuryRow.Type.NO_PLAYERS));
			}
			for(InjuryPlayer player: home){
				homeTeamrows.add(new InjuryRow(player));
			}
			InjuryTeam away = mInjuryData.get(1);
			awayTeamrows.add(new InjuryRow(away));
			if(away.isEmpty()){
				awayTeamrows.add(new InjuryRow(InjuryRow.Type.NO_PLAYERS));
			}
			for(InjuryPlayer player: away){
				awayTeamrows.add(new InjuryRow(player));
			}

		}else if(mInjuryData.size()==1){
			InjuryTeam home = mInjuryData.get(0);
			homeTeamrows.add(new InjuryRow(home));
			if(home.isEmpty()){
				homeTeamrows.add(new InjuryRow(InjuryRow.Type.NO_PLAYERS));
			}
			for(InjuryPlayer player: home){
				homeTeamrows.add(new InjuryRow(player));
			}
		}

		// The updated row goes into the away list so it comes last when both lists are joined;
		// away sorts in sortTable therefore run over it as well.
		awayTeamrows.add( new InjuryRow( mInjuryData.updated ) );

		rows.addAll(homeTeamrows);
		rows.addAll(awayTeamrows);
		listAdapter.setItems(rows);

		// The layout is cleared in both modes. Only the non-scrolling mode refills it, asking the
		// adapter for each row's view with no recycled view and adding them in row order.
		if(layout!=null){
			layout.removeAllViews();
		}

		if(mScrollable){
			list.invalidateViews();
		}else{
			for(int i = 0; i< rows.size(); i++){
				View child = listAdapter.getView(i, null, layout);
				if(layout!=null){
					layout.addView(child);
				}
			}
		}


	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// mUnbinder is cleared after unbinding, so the check in populate also covers the time
		// after the view is destroyed.
		if(mUnbinder!=null){
			mUnbinder.unbind();
			mUnbinder = null;
		}
	}

	public ArrayList<InjuryRow> injuryPlayersListunSorted;
	public ArrayList<InjuryRow> injuryPlayersListSorted;
	public ArrayList<InjuryRow> injuryPlayersList;


	/**
	 * convertView is the header row that holds the arrow images, v is the tapped header cell, and
	 * team is matched ignoring case against the first team's name to choose home or away. All
	 * eight arrows are hidden first, so afterwards only the tapped column shows one arrow.
	 * Example: the first tap on the Wednesday header flips localAscWed from true to false, sorts
	 * descending and shows desc_image_wed; a second tap sorts ascending.
	 */
	public void sortTable(final View convertView, View v, String team){

		convertView.findViewById(R.id.desc_image).setVisibility(View.GONE);
		convertView.findViewById(R.id.desc_image_thu).setVisibility(View.GONE);
		convertView.findViewById(R.id.desc_image_fri).setVisibility(View.GONE);
		convertView.findViewById(R.id.desc_image_wed).setVisibility(View.GONE);

		convertView.findViewById(R.id.asc_image).setVisibility(View.GONE);
		convertView.findViewById(R.id.asc_image_thu).setVisibility(View.GONE);
		convertView.findViewById(R.id.asc_image_fri).setVisibility(View.GONE);
		convertView.findViewById(R.id.asc_image_wed).setVisibility(View.GONE);

		// The three day branches and the name branch follow the same steps and differ only in
		// flag, arrow views and comparators.
		if(v.getId() == R.id.injury_row_header_wed){
			// With no teams nothing is sorted or redrawn, and all arrows stay hidden from the
			// steps above.
			if(mInjuryData.size()>0){
				InjuryTeam homeTeam = mInjuryData.get(0);
				localAscWed = !localAscWed;
				// Any name that does not match the first team is treated as away; with one team
				// the away list has no player rows, so it is not sorted.
				if(team.equalsIgnoreCase(homeTeam.name)){
					if(localAscWed) {
						// Both arrow views are looked up before toggling; if either is missing,
						// neither arrow changes but the sort still runs.
						if((convertView.findViewById(R.id.asc_image_wed)!=null) && (convertView.findViewById(R.id.desc_image_wed)!=null)) {
							convertView.findViewById(R.id.asc_image_wed).setVisibility(View.VISIBLE);
							convertView.findViewById(R.id.desc_image_wed).setVisibility(View.GONE);
						}

						// The loop only checks that at least one PLAYER row exists, then sorts the
						// whole list once and stops; header and NO_PLAYERS rows are part of that
						// list too.
						for (InjuryRow IR : homeTeamrows) {
							if (IR.type == InjuryRow.Type.PLAYER) {
								WedCompareAsc comparator = new WedCompareAsc();
								Collections.sort(homeTeamrows, comparator);
								break;
							}
						}

					} else {
						if((convertView.findViewById(R.id.asc_image_wed)!=null) && (convertView.findViewById(R.id.desc_image_wed)!=null)) {
							convertView.findViewById(R.id.asc_image_wed).setVisibility(View.GONE);
							convertView.findViewById(R.id.desc_image_wed).setVisibility(View.VISIBLE);
						}

						for (InjuryRow IR : homeTeamrows) {
							if (IR.type == InjuryRow.Type.PLAYER) {
								WedCompareDesc comparator = new WedCompareDesc();
								Collections.sort(homeTeamrows, comparator);
								break;
							}//if
						}// for
					} //else
					// rows is refilled from both team lists in the same home-then-away order
					// populate uses, so the untouched team keeps its order.
					rows.clear();
					rows.addAll(homeTeamrows);
					rows.addAll(awayTeamrows);
					listAdapter.setItems(rows);

					if(layout!=null){
						layout.removeAllViews();
					}

					// Renders in the same way as the end of populate.
					if(mScrollable){
						list.invalidateViews();
					}else{
						for( int i = 0; i < rows.size(); i++){
							View child = listAdapter.getView(i, null, layout);
							if(layout!=null){
								layout.addView(child);
							}
						}//for
					} // else

				} else {
					if(localAscWed) {
						convertView.findViewById(R.id.asc_image_wed).setVisibility(View.VISIBLE);
						convertView.findViewById(R.id.desc_image_wed).setVisibility(View.GONE);

						for (InjuryRow IR : awayTeamrows) {
							if (IR.type == InjuryRow.Type.PLAYER) {
								WedCompareAsc comparator = new WedCompareAsc();
								Collections.sort(awayTeamrows, comparator);
								break;
							}
						}

					}  else {

						convertView.findViewById(R.id.asc_image_wed).setVisibility(View.GONE);
						convertView.findViewById(R.id.desc_image_wed).setVisibility(View.VISIBLE);

						for (InjuryRow IR : awayTeamrows) {
							if (IR.type == InjuryRow.Type.PLAYER) {
								WedCompareDesc comparator = new WedCompareDesc();
								Collections.sort(awayTeamrows, comparator);
								break;
							}//if
						}// for
					} //else
					rows.clear();
					rows.addAll(homeTeamrows);
					rows.addAll(awayTeamrows);
					listAdapter.setItems(rows);

					if(layout!=null){
						layout.removeAllViews();
					}

					if(mScrollable){
						list.invalidateViews();
					}else{
						for( int i = 0; i < rows.size(); i++){
							View child = listAdapter.getView(i, null, layout);
							this.layout.addView(child);
						}//for
					} // else
				} //else

			} //if

		} else if(v.getId() == R.id.injury_row_header_thu){
			if(mInjuryData.size()>0){
				InjuryTeam homeTeam = mInjuryData.get(0);
				localAscThu = !localAscThu;
				if(team.equalsIgnoreCase(homeTeam.name)){

					if(localAscThu) {

						convertView.findViewById(R.id.asc_image_thu).setVisibility(View.VISIBLE);
						convertView.findViewById(R.id.desc_image_thu).setVisibility(View.GONE);

						for (InjuryRow IR : homeTeamrows) {
							if (IR.type == InjuryRow.Type.PLAYER) {
								ThuCompareAsc comparator = new ThuCompareAsc();
								Collections.sort(homeTeamrows, comparator);
								break;
							}
						}

					} else {

						convertView.findViewById(R.id.asc_image_thu).setVisibility(View.GONE);
						convertView.findViewById(R.id.desc_image_thu).setVisibility(View.VISIBLE);

						for (InjuryRow IR : homeTeamrows) {
							if (IR.type == InjuryRow.Type.PLAYER) {
								ThuCompareDesc comparator = new ThuCompareDesc();
								Collections.sort(homeTeamrows, comparator);
								break;
							}//if
						}// for
					} //else
					rows.clear();
					rows.addAll(homeTeamrows);
					rows.addAll(awayTeamrows);
					listAdapter.setItems(rows);

					if(layout!=null){
						layout.removeAllViews();
					}

					if(mScrollable){
						list.invalidateViews();
					}else{
						for( int i = 0; i < rows.size(); i++){
							View child = listAdapter.getView(i, null, layout);
							this.layout.addView(child);
						}//for
					} // else

				} else {
					if(localAscThu) {

						convertView.findViewById(R.id.asc_image_thu).setVisibility(View.VISIBLE);
						convertView.findViewById(R.id.desc_image_thu).setVisibility(View.GONE);

						for (InjuryRow IR : awayTeamrows) {
							if (IR.type == InjuryRow.Type.PLAYER) {
								ThuCompareAsc comparator = new ThuCompareAsc();
								Collections.sort(awayTeamrows, comparator);
								break;
							}
						}

					}  else {

						convertView.findViewById(R.id.asc_image_thu).setVisibility(View.GONE);
						convertView.findViewById(R.id.desc_image_thu).setVisibility(View.VISIBLE);

						for (InjuryRow IR : awayTeamrows) {
							if (IR.type == InjuryRow.Type.PLAYER) {
								ThuCompareDesc comparator = new ThuCompareDesc();
								Collections.sort(awayTeamrows, comparator);
								break;
							}//if
						}// for
					} //else
					rows.clear();
					rows.addAll(homeTeamrows);
					rows.addAll(awayTeamrows);
					listAdapter.setItems(rows);

					if(layout!=null){
						layout.removeAllViews();
					}

					if(mScrollable){
						list.invalidateViews();
					}else{
						for( int i = 0; i < rows.size(); i++){
							View child = listAdapter.getView(i, null, layout);
							this.layout.addView(child);
						}//for
					} // else
				} //else

			} //if

		} else if(v.getId() == R.id.injury_row_header_fri) {

			if(mInjuryData.size()>0){
				InjuryTeam homeTeam = mInjuryData.get(0);

				localAscFri = !localAscFri;
				if(team.equalsIgnoreCase(homeTeam.name)){

					if(localAscFri) {

						convertView.findViewById(R.id.asc_image_fri).setVisibility(View.VISIBLE);
						convertView.findViewById(R.id.desc_image_fri).setVisibility(View.GONE);

						for (InjuryRow IR : homeTeamrows) {
							if (IR.type == InjuryRow.Type.PLAYER) {
								FriCompareAsc comparator = new FriCompareAsc();
								Collections.sort(homeTeamrows, comparator);
								break;
							}
						}

					} else {

						convertView.findViewById(R.id.asc_image_fri).setVisibility(View.GONE);
						convertView.findViewById(R.id.desc_image_fri).setVisibility(View.VISIBLE);

						for (InjuryRow IR : homeTeamrows) {
							if (IR.type == InjuryRow.Type.PLAYER) {
								FriCompareDesc comparator = new FriCompareDesc();
								Collections.sort(homeTeamrows, comparator);
								break;
							}//if
						}// for
					} //else
					rows.clear();
					rows.addAll(homeTeamrows);
					rows.addAll(awayTeamrows);
					listAdapter.setItems(rows);

					if(layout!=null){
						layout.removeAllViews();
					}

					if(mScrollable){
						list.invalidateViews();
					}else{
						for( int i = 0; i < rows.size(); i++){
							View child = listAdapter.getView(i, null, layout);
							this.layout.addView(child);
						}//for
					} // else

				} else {
					if(localAscFri) {

						convertView.findViewById(R.id.asc_image_fri).setVisibility(View.VISIBLE);
						convertView.findViewById(R.id.desc_image_fri).setVisibility(View.GONE);

						for (InjuryRow IR : awayTeamrows) {
							if (IR.type == InjuryRow.Type.PLAYER) {
								FriCompareAsc comparator = new FriCompareAsc();
								Collections.sort(awayTeamrows, comparator);
								break;
							}
						}

					}  else {
						convertView.findViewById(R.id.asc_image_fri).setVisibility(View.GONE);
						convertView.findViewById(R.id.desc_image_fri).setVisibility(View.VISIBLE);

						for (InjuryRow IR : awayTeamrows) {
							if (IR.type == InjuryRow.Type.PLAYER) {
								FriCompareDesc comparator = new FriCompareDesc();
								Collections.sort(awayTeamrows, comparator);
								break;
							}//if
						}// for
					} //else
					rows.clear();
					rows.addAll(homeTeamrows);
					rows.addAll(awayTeamrows);
					listAdapter.setItems(rows);

					if(layout!=null){
						layout.removeAllViews();
					}

					if(mScrollable){
						list.invalidateViews();
					}else{
						for( int i = 0; i < rows.size(); i++){
							View child = listAdapter.getView(i, null, layout);
							this.layout.addView(child);
						}//for
					} // else
				} //else

			} //if

		} else if(v.getId() == R.id.injury_team) {

			if(mInjuryData.size()>0){
				InjuryTeam homeTeam = mInjuryData.get(0);

				localAscName = !localAscName;
				if(team.equalsIgnoreCase(homeTeam.name)){
					if(localAscName) {

						convertView.findViewById(R.id.asc_image).setVisibility(View.VISIBLE);
						convertView.findViewById(R.id.desc_image).setVisibility(View.GONE);

						for (InjuryRow IR : homeTeamrows) {
							if (IR.type == InjuryRow.Type.PLAYER) {
								NameCompareAsc comparator = new NameCompareAsc();
								Collections.sort(homeTeamrows, comparator);
								break;
							}
						}
					} else {

						convertView.findViewById(R.id.asc_image).setVisibility(View.GONE);
						convertView.findViewById(R.id.desc_image).setVisibility(View.VISIBLE);

						for (InjuryRow IR : homeTeamrows) {
							if (IR.type == InjuryRow.Type.PLAYER) {
								NameCompareDesc comparator = new NameCompareDesc();
								Collections.sort(homeTeamrows, comparator);
								break;
							}//if
						}// for
					} //else
					rows.clear();
					rows.addAll(homeTeamrows);
					rows.addAll(awayTeamrows);
					listAdapter.setItems(rows);

					if(layout!=null){
						layout.removeAllViews();
					}

					if(mScrollable){
						list.invalidateViews();
					}else{
						for( int i = 0; i < rows.size(); i++){
							View child = listAdapter.getView(i, null, layout);
							this.layout.addView(child);
						}//for
					} // else

				} else {
					if(localAscName) {

						convertView.findViewById(R.id.asc_image).setVisibility(View.VISIBLE);
						convertView.findViewById(R.id.desc_image).setVisibility(View.GONE);

						for (InjuryRow IR : awayTeamrows) {
							if (IR.type == InjuryRow.Type.PLAYER) {
								NameCompareAsc comparator = new NameCompareAsc();
								Collections.sort(awayTeamrows, comparator);
								break;
							}
						}

					}  else {

						convertView.findViewById(R.id.asc_image).setVisibility(View.GONE);
						convertView.findViewById(R.id.desc_image).setVisibility(View.VISIBLE);

						for (InjuryRow IR : awayTeamrows) {
							if (IR.type == InjuryRow.Type.PLAYER) {
								NameCompareDesc comparator = new NameCompareDesc();
								Collections.sort(awayTeamrows, comparator);
								break;
							}//if
						}// for
					} //else
					rows.clear();
					rows.addAll(homeTeamrows);
					rows.addAll(awayTeamrows);
					listAdapter.setItems(rows);

					if(layout!=null){
						layout.removeAllViews();
					}

					if(mScrollable){
						list.invalidateViews();
					}else{
						for( int i = 0; i < rows.size(); i++){
							View child = listAdapter.getView(i, null, layout);
							this.layout.addView(child);
						}//for
					} // else
				} //else

			} //if
		}
	}

} //class
