/*
 * Adds nothing to SectionPickerTypeAdapter, so it uses the same row layout and check mark, and its
 * selection starts at the first section.
 */
package com.belravel.common.android.ui.picker;

import android.content.Context;

import java.util.List;

/**
 * The list of sections (or suites) of the chosen type in a SectionPicker; the selected
 * one's row shows a check, as in the type list.
 */
public class SectionPickerNumberAdapter extends SectionPickerTypeAdapter {

    public SectionPickerNumberAdapter(Context context, List<String> numbers) {
        super(context, numbers);
    }
}
