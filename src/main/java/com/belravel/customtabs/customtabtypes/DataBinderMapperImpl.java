/*
 * Maps Android layout resource ids and view tags to data-binding classes for five tab layouts.
 * getDataBinder turns a resource id into a local constant through INTERNAL_LAYOUT_ID_LOOKUP,
 * checks that the root view's tag is the expected "layout/<name>_0" string, then builds the
 * matching binding. getLayoutId does the reverse lookup from a tag string to a resource id, and
 * convertBrIdToString maps binding variable ids to their names. collectDependencies supplies the
 * base adapters mapper as the one dependency.
 */
package com.belravel.customtabs.customtabtypes;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belravel.customtabs.customtabtypes.databinding.CustomTabsDefaultTabBindingImpl;
import com.belravel.customtabs.customtabtypes.databinding.CustomTabsFilledFilterTabBindingImpl;
import com.belravel.customtabs.customtabtypes.databinding.CustomTabsLeftAlignedUnderlinedBindingImpl;
import com.belravel.customtabs.customtabtypes.databinding.CustomTabsPillToggleTabBindingImpl;
import com.belravel.customtabs.customtabtypes.databinding.CustomTabsRoundedImagesTabBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so the
   * greater-than-zero test in getDataBinder can tell known layouts from unknown ones.
   */
  private static final int LAYOUT_CUSTOMTABSDEFAULTTAB = 1;

  private static final int LAYOUT_CUSTOMTABSFILLEDFILTERTAB = 2;

  private static final int LAYOUT_CUSTOMTABSLEFTALIGNEDUNDERLINED = 3;

  private static final int LAYOUT_CUSTOMTABSPILLTOGGLETAB = 4;

  private static final int LAYOUT_CUSTOMTABSROUNDEDIMAGESTAB = 5;

  /**
   * Keyed by R.layout id with the local constant as value; the capacity of 5 matches the five
   * entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_tabs_default_tab, LAYOUT_CUSTOMTABSDEFAULTTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_tabs_filled_filter_tab, LAYOUT_CUSTOMTABSFILLEDFILTERTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_tabs_left_aligned_underlined, LAYOUT_CUSTOMTABSLEFTALIGNEDUNDERLINED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_tabs_pill_toggle_tab, LAYOUT_CUSTOMTABSPILLTOGGLETAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_tabs_rounded_images_tab, LAYOUT_CUSTOMTABSROUNDEDIMAGESTAB);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id outside the five layouts yields 0, skips every check and reaches the final return null
    // rather than throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose root view has no tag fails here with a RuntimeException, before any
      // case is tried.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_CUSTOMTABSDEFAULTTAB: {
          // equals is called on the literal, so a tag that is not a String, or a String with
          // another name or suffix, falls through to the IllegalArgumentException, which reports
          // the tag's string form.
          if("layout/custom_tabs_default_tab_0".equals(tag)) {
            return new CustomTabsDefaultTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_tabs_default_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMTABSFILLEDFILTERTAB: {
          if("layout/custom_tabs_filled_filter_tab_0".equals(tag)) {
            return new CustomTabsFilledFilterTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_tabs_filled_filter_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMTABSLEFTALIGNEDUNDERLINED: {
          if("layout/custom_tabs_left_aligned_underlined_0".equals(tag)) {
            return new CustomTabsLeftAlignedUnderlinedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_tabs_left_aligned_underlined is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMTABSPILLTOGGLETAB: {
          if("layout/custom_tabs_pill_toggle_tab_0".equals(tag)) {
            return new CustomTabsPillToggleTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_tabs_pill_toggle_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMTABSROUNDEDIMAGESTAB: {
          if("layout/custom_tabs_rounded_images_tab_0".equals(tag)) {
            return new CustomTabsRoundedImagesTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_tabs_rounded_images_tab is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a known layout whose first view has a tag still reaches the
      // return null below.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 doubles as the "not found" result for both a null tag and an unknown one.
    if (tag == null) {
      return 0;
    }
    // For example "layout/custom_tabs_pill_toggle_tab_0" gives
    // R.layout.custom_tabs_pill_toggle_tab; an unknown tag gives null, which the ternary turns
    // into 0 instead of unboxing it.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0, 1 or 2.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Binding variable ids 0 to 2 mapped to their names.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "customTab");
      sKeys.put(2, "tab");
    }
  }

  /**
   * Tag strings mapped to resource ids, using the same five tag strings that getDataBinder
   * expects.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/custom_tabs_default_tab_0", R.layout.custom_tabs_default_tab);
      sKeys.put("layout/custom_tabs_filled_filter_tab_0", R.layout.custom_tabs_filled_filter_tab);
      sKeys.put("layout/custom_tabs_left_aligned_underlined_0", R.layout.custom_tabs_left_aligned_underlined);
      sKeys.put("layout/custom_tabs_pill_toggle_tab_0", R.layout.custom_tabs_pill_toggle_tab);
      sKeys.put("layout/custom_tabs_rounded_images_tab_0", R.layout.custom_tabs_rounded_images_tab);
    }
  }
}
