/*
 * Draws the presets and the filter checkboxes from data it does not keep itself: every tick,
 * preset change and search goes through the attached activity as SearchVideoInterface. A checkbox
 * change updates the host's chosen values at once, a saved or removed preset makes the host change
 * its list and the page redraw the presets, and applying a preset replaces the whole choice and
 * then searches. Both populate methods clear their frame and rebuild it from the host, so they can
 * be called again at any time to show the host's current state.
 */
package com.belravel.nba.mobile.media.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.nba.mobile.media.video.data.VideoFilter;
import com.belravel.nba.mobile.media.video.data.VideoKeyValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The filter page of the filterable video list, shown over it: the saved presets (a tap applies
 * one, its remove button deletes it), a field to save the current choice as a preset, and each
 * filter with its values to tick. The choice is kept by the host (SearchVideoInterface); the
 * search button shows the list for it.
 */
public class FilterVideoFilterFragment extends YinzSupportFragment {

    /** What the host of the filter page keeps and does: the chosen values, the presets, the search. */
    public interface SearchVideoInterface {
        /** Shows the list for the chosen values; pop closes the filter page. */
        void search(boolean pop);

        void filterDataAdd(String key, String value);

        boolean filterDataContains(String key, String value);

        void filterDataRemove(String key, String value);

        ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> getPresets();

        /** Saves the chosen values under the name, replacing a preset of that name. */
        void addPreset(String presetName);

        void removePreset(int preset);

        void filterClear();
    }

    /**
     * The filters drawn by populateFilters, in the order given to getInstance, which must set them
     * before the view is created.
     */
    private ArrayList<VideoFilter> filters;
    /**
     * The activity this page is attached to, when it implements SearchVideoInterface; every read
     * and change of the chosen values and presets goes through it.
     */
    private SearchVideoInterface host;
    private LinearLayout presetsFrame;
    private LinearLayout filtersFrame;
    private EditText presetName;

    /**
     * @param filters    the filters to show
     * @param filterData the host's chosen values; the page reads and changes them through the host
     *                   (SearchVideoInterface), so it shows them as they are
     */
    public static FilterVideoFilterFragment getInstance(ArrayList<VideoFilter> filters, HashMap<String, LinkedList<String>> filterData) {
        FilterVideoFilterFragment fragment = new FilterVideoFilterFragment();
        fragment.filters = filters;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.filter_video_filter_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is taken from the attaching context, so the activity showing this page has to
        // implement SearchVideoInterface for the page's controls to work.
        if (context instanceof SearchVideoInterface) {
            host = (SearchVideoInterface) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        presetsFrame = (LinearLayout) view.findViewById(R.id.filter_video_presets_frame);
        filtersFrame = (LinearLayout) view.findViewById(R.id.filter_video_filters_frame);
        presetName = (EditText) view.findViewById(R.id.filter_video_preset_name);
        // Both buttons send their clicks to this fragment's onClick, which tells them apart by
        // view id.
        view.findViewById(R.id.filter_video_save_preset).setOnClickListener(this);
        view.findViewById(R.id.filter_video_search_button).setOnClickListener(this);
        // The presets and the filters are drawn only after the frames are found, because both
        // populate methods clear those frames and fill them again.
        populatePresets();
        populateFilters();
        return view;
    }

    /** Unticks every value. */
    public void clear() {
        // The host forgets its values first; redrawing then builds new checkboxes that read the
        // now-empty choice, so every box shows unticked.
        host.filterClear();
        populateFilters();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.filter_video_search_button) {
            host.search(true);
        } else if (v.getId() == R.id.filter_video_save_preset) {
            // The name is trimmed, so "  Rookies " is saved as "Rookies", and an empty or blank
            // name saves nothing. After a save the field is emptied and the presets are redrawn,
            // so a new row, or a replaced one, shows at once.
            String name = presetName.getText().toString().trim();
            if (!TextUtils.isEmpty(name)) {
                host.addPreset(name);
                presetName.setText("");
                populatePresets();
            }
        }
    }

    /**
     * Rebuilds one row per preset, in the host's order; it runs on create, after a save and after
     * a removal.
     */
    private void populatePresets() {
        presetsFrame.removeAllViews();
        ArrayList<VideoKeyValuePair<HashMap<String, LinkedList<String>>>> presets = host.getPresets();
        for (int i = 0; i < presets.size(); i++) {
            // The remove button passes the position the preset had when the rows were drawn. That
            // is why the rows are redrawn after every removal: after removing index 0 of three,
            // the former index 1 becomes 0, and only a redraw gives the rows their new positions.
            final int index = i;
            final VideoKeyValuePair<HashMap<String, LinkedList<String>>> preset = presets.get(i);
            // The row is inflated without attaching it and is added at the end of the loop, so it
            // takes the frame's layout parameters.
            View row = inflate.inflate(R.layout.filter_video_preset_row, presetsFrame, false);
            TextView name = (TextView) row.findViewById(R.id.filter_video_preset_row_name);
            name.setText(preset.getKey());
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyPreset(preset.getValue());
                }
            });
            Button remove = (Button) row.findViewById(R.id.filter_video_preset_row_remove);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.removePreset(index);
                    populatePresets();
                }
            });
            presetsFrame.addView(row);
        }
    }

    /** Chooses just the preset's values and shows their list. */
    private void applyPreset(HashMap<String, LinkedList<String>> values) {
        // Clearing first drops every value that is not in the preset; the preset's values for each
        // key are then added one by one, and search(true) shows their list and closes this page.
        host.filterClear();
        for (Map.Entry<String, LinkedList<String>> entry : values.entrySet()) {
            for (String value : entry.getValue()) {
                host.filterDataAdd(entry.getKey(), value);
            }
        }
        host.search(true);
    }

    /**
     * Draws one header per filter, followed by one checkbox per value, in the filters' order.
     */
    private void populateFilters() {
        filtersFrame.removeAllViews();
        for (final VideoFilter filter : filters) {
            TextView header = (TextView) inflate.inflate(R.layout.filter_video_filter_header, filtersFrame, false);
            header.setText(filter.title);
            filtersFrame.addView(header);
            for (final String value : filter.values) {
                CheckBox box = (CheckBox) inflate.inflate(R.layout.filter_video_filter_value, filtersFrame, false);
                box.setText(value);
                // The tick is set before the listener is attached, so drawing a box that is
                // already chosen does not call filterDataAdd again.
                box.setChecked(host.filterDataContains(filter.key, value));
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // A change reaches the host at once; nothing waits for the search button.
                        if (isChecked) {
                            host.filterDataAdd(filter.key, value);
                        } else {
                            host.filterDataRemove(filter.key, value);
                        }
                    }
                });
                filtersFrame.addView(box);
            }
        }
    }
}
