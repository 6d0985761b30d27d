/*
 * Builds a two-list picker. readSections fills parallel lists of type names and their sections
 * from the raw XML, and the type list's adapter shares the types list. showSections swaps in a
 * fresh adapter for the section list whenever a type is tapped, so the selected section goes back
 * to the first one on every type change. getType and getSection read the two adapters' selected
 * positions.
 */
package com.belravel.common.android.ui.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.ArrayList;

/**
 * Picks a seat location in the venue (for a dialog): a list of seating types beside the list of
 * that type's sections. The first of each is selected until the user taps another.
 * <p>
 * The choices come from the raw XML resource RES_RAW_SECTIONS:
 * {@code <SectionPicker><Type Name="Section">1, 2, 3</Type>...</SectionPicker>}, each type's
 * sections separated by commas.
 */
public class SectionPicker extends FrameLayout {

    public static int RES_LAYOUT_PICKER_VIEW;
    public static int RES_ID_LIST_TYPE;
    public static int RES_ID_LIST_NUMBER;
    public static int RES_RAW_SECTIONS;

    /**
     * types and sections are filled together, so index i of one belongs with index i of the other.
     */
    private final ArrayList<String> types = new ArrayList<String>();
    private final ArrayList<ArrayList<String>> sections = new ArrayList<ArrayList<String>>();

    private final SectionPickerTypeAdapter typeAdapter;
    /**
     * Replaced on every type change; the section list's click listener reads this field at tap
     * time, so it always reaches the current adapter.
     */
    private SectionPickerNumberAdapter numberAdapter;
    private final ListView listNumber;

    public SectionPicker(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(RES_LAYOUT_PICKER_VIEW, this, true);
        // Read first so the lists are full before the type adapter, which keeps this same list, is
        // made and drawn.
        readSections(context);

        typeAdapter = new SectionPickerTypeAdapter(context, types);
        ListView listType = findViewById(RES_ID_LIST_TYPE);
        listType.setAdapter(typeAdapter);
        listType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeAdapter.setSelected(position);
                showSections(position);
            }
        });

        listNumber = findViewById(RES_ID_LIST_NUMBER);
        listNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                numberAdapter.setSelected(position);
            }
        });
        // listNumber is assigned above, so this can fill it; with no types it shows an empty list.
        showSections(0);
    }

    /** The selected seating type, such as "Section"; "" when the resource lists none. */
    public String getType() {
        return types.isEmpty() ? "" : types.get(typeAdapter.getSelected());
    }

    /** The selected section of that type; "" when the type lists none. */
    public String getSection() {
        return numberAdapter.getCount() == 0 ? "" : numberAdapter.getItem(numberAdapter.getSelected());
    }

    private void showSections(int type) {
        // A type index past the end (index 0 when the resource lists no types) gets an empty list
        // rather than an exception.
        ArrayList<String> numbers = type < sections.size() ? sections.get(type) : new ArrayList<String>();
        numberAdapter = new SectionPickerNumberAdapter(getContext(), numbers);
        listNumber.setAdapter(numberAdapter);
    }

    private void readSections(Context context) {
        Node root = NodeFactory.nodeFromRawXmlResource(context, RES_RAW_SECTIONS);
        if (root == null) return;
        for (Node type : root.getChildrenWithName("Type")) {
            ArrayList<String> numbers = new ArrayList<String>();
            // For example, text "1, 2,,3" splits into "1", " 2", "" and "3"; trimming and skipping
            // blanks keeps 1, 2 and 3.
            for (String number : type.text.split(",")) {
                if (number.trim().length() > 0) numbers.add(number.trim());
            }
            types.add(type.getAttributeWithName("Name"));
            sections.add(numbers);
        }
    }
}
