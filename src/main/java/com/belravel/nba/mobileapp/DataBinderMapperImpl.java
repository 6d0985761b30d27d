/*
 * Maps this module's 42 layouts to their binding classes, in both directions, and lists the
 * mappers of the modules it depends on. A static SparseIntArray turns an R.layout id into an
 * internal number from 1 to 42. getDataBinder switches on that number, checks that the root view's
 * tag names the same layout, and builds the binding from the given component and view. getLayoutId
 * runs the reverse path, from a tag string back to the R.layout id, through a HashMap in a nested
 * holder class. convertBrIdToString turns a numeric variable id into its name the same way. Every
 * table is filled once in a static initializer and only read after that, so a new layout must be
 * added to the constants, both lookup tables and the switch together.
 */
package com.belravel.nba.mobileapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belravel.nba.mobileapp.databinding.ActivityOnboardingBindingImpl;
import com.belravel.nba.mobileapp.databinding.ActivityProfileLandingBindingImpl;
import com.belravel.nba.mobileapp.databinding.BasicPlayerHeaderViewBindingImpl;
import com.belravel.nba.mobileapp.databinding.BasicPlayerViewBindingImpl;
import com.belravel.nba.mobileapp.databinding.CardAppVersionG54BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardArticleTextSizePickerG58BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardAutoRefreshToggleG59BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardEventH1BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardEventH2BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardEventH4BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardEventH7BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaA11BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaA1BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaA27BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB12BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB13BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB14BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB15BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB16BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB17BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB18BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB19BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB1BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB20BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB23BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB24BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB2BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB4BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB6BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMediaB7BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardMessageCenterG56BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardPicksActivityG57BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardPushToggleG53BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardPushToggleG55BindingImpl;
import com.belravel.nba.mobileapp.databinding.CardStatsE8BindingImpl;
import com.belravel.nba.mobileapp.databinding.FragmentOnboardingPageBindingImpl;
import com.belravel.nba.mobileapp.databinding.LayoutProfileLandingItemBindingImpl;
import com.belravel.nba.mobileapp.databinding.LayoutSsoPersonalizationCellBindingImpl;
import com.belravel.nba.mobileapp.databinding.LayoutSsoPersonalizationSelectionBindingImpl;
import com.belravel.nba.mobileapp.databinding.LayoutSsoSignupBindingImpl;
import com.belravel.nba.mobileapp.databinding.MediaCarouselCardBindingImpl;
import com.belravel.nba.mobileapp.databinding.PushMediaActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The mapper answers for a layout only when its R.layout id is in INTERNAL_LAYOUT_ID_LOOKUP.
 * Layouts from other modules are reached through the mappers returned by collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The internal layout numbers run from 1 to 42 with no gaps and no repeats. None of them is 0,
   * because SparseIntArray.get returns 0 for a missing key, and getDataBinder treats 0 as "not one
   * of ours". A new constant must use a fresh positive value, or the switch would have duplicate
   * case labels, or the layout would never be matched.
   */
  private static final int LAYOUT_ACTIVITYONBOARDING = 1;

  private static final int LAYOUT_ACTIVITYPROFILELANDING = 2;

  private static final int LAYOUT_BASICPLAYERHEADERVIEW = 3;

  private static final int LAYOUT_BASICPLAYERVIEW = 4;

  private static final int LAYOUT_CARDAPPVERSIONG54 = 5;

  private static final int LAYOUT_CARDARTICLETEXTSIZEPICKERG58 = 6;

  private static final int LAYOUT_CARDAUTOREFRESHTOGGLEG59 = 7;

  private static final int LAYOUT_CARDEVENTH1 = 8;

  private static final int LAYOUT_CARDEVENTH2 = 9;

  private static final int LAYOUT_CARDEVENTH4 = 10;

  private static final int LAYOUT_CARDEVENTH7 = 11;

  private static final int LAYOUT_CARDMEDIAA1 = 12;

  private static final int LAYOUT_CARDMEDIAA11 = 13;

  private static final int LAYOUT_CARDMEDIAA27 = 14;

  private static final int LAYOUT_CARDMEDIAB1 = 15;

  private static final int LAYOUT_CARDMEDIAB12 = 16;

  private static final int LAYOUT_CARDMEDIAB13 = 17;

  private static final int LAYOUT_CARDMEDIAB14 = 18;

  private static final int LAYOUT_CARDMEDIAB15 = 19;

  private static final int LAYOUT_CARDMEDIAB16 = 20;

  private static final int LAYOUT_CARDMEDIAB17 = 21;

  private static final int LAYOUT_CARDMEDIAB18 = 22;

  private static final int LAYOUT_CARDMEDIAB19 = 23;

  private static final int LAYOUT_CARDMEDIAB2 = 24;

  private static final int LAYOUT_CARDMEDIAB20 = 25;

  private static final int LAYOUT_CARDMEDIAB23 = 26;

  private static final int LAYOUT_CARDMEDIAB24 = 27;

  private static final int LAYOUT_CARDMEDIAB4 = 28;

  private static final int LAYOUT_CARDMEDIAB6 = 29;

  private static final int LAYOUT_CARDMEDIAB7 = 30;

  private static final int LAYOUT_CARDMESSAGECENTERG56 = 31;

  private static final int LAYOUT_CARDPICKSACTIVITYG57 = 32;

  private static final int LAYOUT_CARDPUSHTOGGLEG53 = 33;

  private static final int LAYOUT_CARDPUSHTOGGLEG55 = 34;

  /**
   * The constant order has no effect on lookups. Matching is by value in the SparseIntArray and in
   * the switch, so 35 here just has to stay unique.
   */
  private static final int LAYOUT_CARDSTATSE8 = 35;

  private static final int LAYOUT_FRAGMENTONBOARDINGPAGE = 36;

  private static final int LAYOUT_LAYOUTPROFILELANDINGITEM = 37;

  private static final int LAYOUT_LAYOUTSSOPERSONALIZATIONCELL = 38;

  private static final int LAYOUT_LAYOUTSSOPERSONALIZATIONSELECTION = 39;

  private static final int LAYOUT_LAYOUTSSOSIGNUP = 40;

  private static final int LAYOUT_MEDIACAROUSELCARD = 41;

  private static final int LAYOUT_PUSHMEDIAACTIVITY = 42;

  /**
   * This table is keyed by R.layout resource id, and each value is one of the internal numbers
   * above. The initial capacity of 42 equals the number of put calls below, so filling the table
   * does not grow it.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(42);

  static {
    // Each put here must have a matching case in getDataBinder and a matching tag string in
    // InnerLayoutIdLookup. A layout registered here but missing from the switch falls through the
    // switch and returns null without any error.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_onboarding, LAYOUT_ACTIVITYONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_profile_landing, LAYOUT_ACTIVITYPROFILELANDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.basic_player_header_view, LAYOUT_BASICPLAYERHEADERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.basic_player_view, LAYOUT_BASICPLAYERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_app_version_g54, LAYOUT_CARDAPPVERSIONG54);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_article_text_size_picker_g58, LAYOUT_CARDARTICLETEXTSIZEPICKERG58);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_auto_refresh_toggle_g59, LAYOUT_CARDAUTOREFRESHTOGGLEG59);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_event_h1, LAYOUT_CARDEVENTH1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_event_h2, LAYOUT_CARDEVENTH2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_event_h4, LAYOUT_CARDEVENTH4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_event_h7, LAYOUT_CARDEVENTH7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_a1, LAYOUT_CARDMEDIAA1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_a11, LAYOUT_CARDMEDIAA11);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_a27, LAYOUT_CARDMEDIAA27);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b1, LAYOUT_CARDMEDIAB1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b12, LAYOUT_CARDMEDIAB12);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b13, LAYOUT_CARDMEDIAB13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b14, LAYOUT_CARDMEDIAB14);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b15, LAYOUT_CARDMEDIAB15);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b16, LAYOUT_CARDMEDIAB16);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b17, LAYOUT_CARDMEDIAB17);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b18, LAYOUT_CARDMEDIAB18);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b19, LAYOUT_CARDMEDIAB19);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b2, LAYOUT_CARDMEDIAB2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b20, LAYOUT_CARDMEDIAB20);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b23, LAYOUT_CARDMEDIAB23);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b24, LAYOUT_CARDMEDIAB24);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b4, LAYOUT_CARDMEDIAB4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b6, LAYOUT_CARDMEDIAB6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_media_b7, LAYOUT_CARDMEDIAB7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_message_center_g56, LAYOUT_CARDMESSAGECENTERG56);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_picks_activity_g57, LAYOUT_CARDPICKSACTIVITYG57);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_push_toggle_g53, LAYOUT_CARDPUSHTOGGLEG53);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_push_toggle_g55, LAYOUT_CARDPUSHTOGGLEG55);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.card_stats_e8, LAYOUT_CARDSTATSE8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding_page, LAYOUT_FRAGMENTONBOARDINGPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_profile_landing_item, LAYOUT_LAYOUTPROFILELANDINGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_sso_personalization_cell, LAYOUT_LAYOUTSSOPERSONALIZATIONCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_sso_personalization_selection, LAYOUT_LAYOUTSSOPERSONALIZATIONSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_sso_signup, LAYOUT_LAYOUTSSOSIGNUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.media_carousel_card, LAYOUT_MEDIACAROUSELCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.push_media_activity, LAYOUT_PUSHMEDIAACTIVITY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0 from SparseIntArray.get. For example, passing
    // R.layout.card_media_b1 gives 15, and any resource id that was never put gives 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // When the id is not one of ours, the method skips the tag check entirely and goes straight to
    // the null return at the end. It throws nothing in that case, whatever the view's tag is.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong to this mapper. The view passed
      // in is expected to be the layout's root, carrying a "layout/<name>_0" tag.
      final Object tag = view.getTag();
      // A missing tag throws a plain RuntimeException rather than returning null. A known layout
      // with an untagged root is treated as a broken inflation, not as "not mine".
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Worked example: layoutId R.layout.card_media_b1 maps to 15, which selects
      // LAYOUT_CARDMEDIAB1. The tag must then equal exactly "layout/card_media_b1_0", and only
      // then is a CardMediaB1BindingImpl built. Any other tag throws.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYONBOARDING: {
          // The literal is on the left of equals, so a tag that is not a String simply fails the
          // comparison. It then reaches the IllegalArgumentException below instead of causing a
          // ClassCastException.
          if ("layout/activity_onboarding_0".equals(tag)) {
            return new ActivityOnboardingBindingImpl(component, view);
          }
          // The message includes the received tag, which shows which layout's view was actually
          // passed when the tag and layoutId disagree.
          throw new IllegalArgumentException("The tag for activity_onboarding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROFILELANDING: {
          if ("layout/activity_profile_landing_0".equals(tag)) {
            return new ActivityProfileLandingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_profile_landing is invalid. Received: " + tag);
        }
        case  LAYOUT_BASICPLAYERHEADERVIEW: {
          if ("layout/basic_player_header_view_0".equals(tag)) {
            return new BasicPlayerHeaderViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for basic_player_header_view is invalid. Received: " + tag);
        }
        case  LAYOUT_BASICPLAYERVIEW: {
          if ("layout/basic_player_view_0".equals(tag)) {
            return new BasicPlayerViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for basic_player_view is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDAPPVERSIONG54: {
          if ("layout/card_app_version_g54_0".equals(tag)) {
            return new CardAppVersionG54BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_app_version_g54 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDARTICLETEXTSIZEPICKERG58: {
          if ("layout/card_article_text_size_picker_g58_0".equals(tag)) {
            return new CardArticleTextSizePickerG58BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_article_text_size_picker_g58 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDAUTOREFRESHTOGGLEG59: {
          if ("layout/card_auto_refresh_toggle_g59_0".equals(tag)) {
            return new CardAutoRefreshToggleG59BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_auto_refresh_toggle_g59 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDEVENTH1: {
          if ("layout/card_event_h1_0".equals(tag)) {
            return new CardEventH1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_event_h1 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDEVENTH2: {
          if ("layout/card_event_h2_0".equals(tag)) {
            return new CardEventH2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_event_h2 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDEVENTH4: {
          if ("layout/card_event_h4_0".equals(tag)) {
            return new CardEventH4BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_event_h4 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDEVENTH7: {
          if ("layout/card_event_h7_0".equals(tag)) {
            return new CardEventH7BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_event_h7 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAA1: {
          if ("layout/card_media_a1_0".equals(tag)) {
            return new CardMediaA1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_a1 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAA11: {
          if ("layout/card_media_a11_0".equals(tag)) {
            return new CardMediaA11BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_a11 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAA27: {
          if ("layout/card_media_a27_0".equals(tag)) {
            return new CardMediaA27BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_a27 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB1: {
          if ("layout/card_media_b1_0".equals(tag)) {
            return new CardMediaB1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b1 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB12: {
          if ("layout/card_media_b12_0".equals(tag)) {
            return new CardMediaB12BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b12 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB13: {
          if ("layout/card_media_b13_0".equals(tag)) {
            return new CardMediaB13BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b13 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB14: {
          if ("layout/card_media_b14_0".equals(tag)) {
            return new CardMediaB14BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b14 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB15: {
          if ("layout/card_media_b15_0".equals(tag)) {
            return new CardMediaB15BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b15 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB16: {
          if ("layout/card_media_b16_0".equals(tag)) {
            return new CardMediaB16BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b16 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB17: {
          if ("layout/card_media_b17_0".equals(tag)) {
            return new CardMediaB17BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b17 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB18: {
          if ("layout/card_media_b18_0".equals(tag)) {
            return new CardMediaB18BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b18 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB19: {
          if ("layout/card_media_b19_0".equals(tag)) {
            return new CardMediaB19BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b19 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB2: {
          if ("layout/card_media_b2_0".equals(tag)) {
            return new CardMediaB2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b2 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB20: {
          if ("layout/card_media_b20_0".equals(tag)) {
            return new CardMediaB20BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b20 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB23: {
          if ("layout/card_media_b23_0".equals(tag)) {
            return new CardMediaB23BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b23 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB24: {
          if ("layout/card_media_b24_0".equals(tag)) {
            return new CardMediaB24BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b24 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB4: {
          if ("layout/card_media_b4_0".equals(tag)) {
            return new CardMediaB4BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b4 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB6: {
          if ("layout/card_media_b6_0".equals(tag)) {
            return new CardMediaB6BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b6 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMEDIAB7: {
          if ("layout/card_media_b7_0".equals(tag)) {
            return new CardMediaB7BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_media_b7 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDMESSAGECENTERG56: {
          if ("layout/card_message_center_g56_0".equals(tag)) {
            return new CardMessageCenterG56BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_message_center_g56 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDPICKSACTIVITYG57: {
          if ("layout/card_picks_activity_g57_0".equals(tag)) {
            return new CardPicksActivityG57BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_picks_activity_g57 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDPUSHTOGGLEG53: {
          if ("layout/card_push_toggle_g53_0".equals(tag)) {
            return new CardPushToggleG53BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_push_toggle_g53 is invalid. Received: " + tag);
        }
        // card_push_toggle_g53 and card_push_toggle_g55 are separate layouts with separate
        // numbers, 33 and 34, and separate binding classes. A view from one is rejected if the
        // other's id is passed, because the tag strings differ.
        case  LAYOUT_CARDPUSHTOGGLEG55: {
          if ("layout/card_push_toggle_g55_0".equals(tag)) {
            return new CardPushToggleG55BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_push_toggle_g55 is invalid. Received: " + tag);
        }
        case  LAYOUT_CARDSTATSE8: {
          if ("layout/card_stats_e8_0".equals(tag)) {
            return new CardStatsE8BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for card_stats_e8 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTONBOARDINGPAGE: {
          if ("layout/fragment_onboarding_page_0".equals(tag)) {
            return new FragmentOnboardingPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_onboarding_page is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPROFILELANDINGITEM: {
          if ("layout/layout_profile_landing_item_0".equals(tag)) {
            return new LayoutProfileLandingItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_profile_landing_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSSOPERSONALIZATIONCELL: {
          if ("layout/layout_sso_personalization_cell_0".equals(tag)) {
            return new LayoutSsoPersonalizationCellBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_sso_personalization_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSSOPERSONALIZATIONSELECTION: {
          if ("layout/layout_sso_personalization_selection_0".equals(tag)) {
            return new LayoutSsoPersonalizationSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_sso_personalization_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSSOSIGNUP: {
          if ("layout/layout_sso_signup_0".equals(tag)) {
            return new LayoutSsoSignupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_sso_signup is invalid. Received: " + tag);
        }
        case  LAYOUT_MEDIACAROUSELCARD: {
          if ("layout/media_carousel_card_0".equals(tag)) {
            return new MediaCarouselCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for media_carousel_card is invalid. Received: " + tag);
        }
        case  LAYOUT_PUSHMEDIAACTIVITY: {
          if ("layout/push_media_activity_0".equals(tag)) {
            return new PushMediaActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for push_media_activity is invalid. Received: " + tag);
        }
      }
    }
    // This return is reached only when the layoutId is unknown. Every known id either returns a
    // binding or throws inside its case, so a known id reaches here only if its case is missing
    // from the switch.
    return null;
  }

  /**
   * The array overload can throw when the first view has no tag. It returns null in every other
   * case, including a known layout with a correct tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns before views[0] is read, which avoids a NullPointerException
    // or an ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same 0-for-missing rule as in the single-view overload applies here. For an unknown
    // layoutId the tag of views[0] is never checked.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. The other entries of the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns early because HashMap accepts null as a key. Looking it up would just
    // find nothing, and the early return makes that result explicit as 0.
    if (tag == null) {
      return 0;
    }
    // The first use of InnerLayoutIdLookup here triggers its static initializer, so the 42-entry
    // map is built on the first call and not when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw, hence the explicit 0 for unknown tags. For example,
    // "layout/card_stats_e8_0" returns R.layout.card_stats_e8, while "layout/card_stats_e8_1" or
    // "card_stats_e8" returns 0 because the keys must match exactly.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a key that was never put. So 4 gives "player", while 8 or
    // -1 gives null. The null is passed back to the caller unchanged.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list is built fresh on every call, so callers get new mapper instances each time. The
    // capacity of 3 matches the three adds below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    // The first entry is the androidx base adapters mapper. The other two are the mappers of
    // dependency modules, each answering for its own layouts.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dranotix.mobile.discovery.DataBinderMapperImpl());
    result.add(new com.belravel.customtabs.customtabtypes.DataBinderMapperImpl());
    return result;
  }

  /**
   * The holder class defers building the variable-name table until convertBrIdToString first reads
   * sKeys. Java runs a nested class's static initializer only on its first active use.
   */
  private static class InnerBrLookup {
    /**
     * Keys are the dense integers 0 to 7, and each value is the name of a binding variable. The
     * capacity of 8 equals the number of entries.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      // Id 0 maps to "_all", which sits below the named variables so that ids 1 to 7 follow their
      // names in alphabetical order.
      sKeys.put(0, "_all");
      sKeys.put(1, "customTab");
      sKeys.put(2, "item");
      sKeys.put(3, "page");
      sKeys.put(4, "player");
      sKeys.put(5, "slide");
      sKeys.put(6, "style");
      sKeys.put(7, "tab");
    }
  }

  /**
   * This holder is the reverse of INTERNAL_LAYOUT_ID_LOOKUP combined with the switch. It maps each
   * tag string straight to its R.layout id, and getLayoutId is the only reader in the code shown.
   */
  private static class InnerLayoutIdLookup {
    /**
     * There are 42 entries, one per layout, matching the SparseIntArray above. The tag strings
     * here must stay identical to the literals tested in getDataBinder, or getLayoutId and
     * getDataBinder would disagree about the same view.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(42);

    static {
      // Each key is "layout/" followed by the layout name and "_0". For example,
      // "layout/activity_onboarding_0" is the exact tag that case LAYOUT_ACTIVITYONBOARDING
      // accepts.
      sKeys.put("layout/activity_onboarding_0", R.layout.activity_onboarding);
      sKeys.put("layout/activity_profile_landing_0", R.layout.activity_profile_landing);
      sKeys.put("layout/basic_player_header_view_0", R.layout.basic_player_header_view);
      sKeys.put("layout/basic_player_view_0", R.layout.basic_player_view);
      sKeys.put("layout/card_app_version_g54_0", R.layout.card_app_version_g54);
      sKeys.put("layout/card_article_text_size_picker_g58_0", R.layout.card_article_text_size_picker_g58);
      sKeys.put("layout/card_auto_refresh_toggle_g59_0", R.layout.card_auto_refresh_toggle_g59);
      sKeys.put("layout/card_event_h1_0", R.layout.card_event_h1);
      sKeys.put("layout/card_event_h2_0", R.layout.card_event_h2);
      sKeys.put("layout/card_event_h4_0", R.layout.card_event_h4);
      sKeys.put("layout/card_event_h7_0", R.layout.card_event_h7);
      sKeys.put("layout/card_media_a1_0", R.layout.card_media_a1);
      sKeys.put("layout/card_media_a11_0", R.layout.card_media_a11);
      sKeys.put("layout/card_media_a27_0", R.layout.card_media_a27);
      sKeys.put("layout/card_media_b1_0", R.layout.card_media_b1);
      sKeys.put("layout/card_media_b12_0", R.layout.card_media_b12);
      sKeys.put("layout/card_media_b13_0", R.layout.card_media_b13);
      sKeys.put("layout/card_media_b14_0", R.layout.card_media_b14);
      sKeys.put("layout/card_media_b15_0", R.layout.card_media_b15);
      sKeys.put("layout/card_media_b16_0", R.layout.card_media_b16);
      sKeys.put("layout/card_media_b17_0", R.layout.card_media_b17);
      sKeys.put("layout/card_media_b18_0", R.layout.card_media_b18);
      sKeys.put("layout/card_media_b19_0", R.layout.card_media_b19);
      sKeys.put("layout/card_media_b2_0", R.layout.card_media_b2);
      sKeys.put("layout/card_media_b20_0", R.layout.card_media_b20);
      sKeys.put("layout/card_media_b23_0", R.layout.card_media_b23);
      sKeys.put("layout/card_media_b24_0", R.layout.card_media_b24);
      sKeys.put("layout/card_media_b4_0", R.layout.card_media_b4);
      sKeys.put("layout/card_media_b6_0", R.layout.card_media_b6);
      sKeys.put("layout/card_media_b7_0", R.layout.card_media_b7);
      sKeys.put("layout/card_message_center_g56_0", R.layout.card_message_center_g56);
      sKeys.put("layout/card_picks_activity_g57_0", R.layout.card_picks_activity_g57);
      sKeys.put("layout/card_push_toggle_g53_0", R.layout.card_push_toggle_g53);
      sKeys.put("layout/card_push_toggle_g55_0", R.layout.card_push_toggle_g55);
      sKeys.put("layout/card_stats_e8_0", R.layout.card_stats_e8);
      sKeys.put("layout/fragment_onboarding_page_0", R.layout.fragment_onboarding_page);
      sKeys.put("layout/layout_profile_landing_item_0", R.layout.layout_profile_landing_item);
      sKeys.put("layout/layout_sso_personalization_cell_0", R.layout.layout_sso_personalization_cell);
      sKeys.put("layout/layout_sso_personalization_selection_0", R.layout.layout_sso_personalization_selection);
      sKeys.put("layout/layout_sso_signup_0", R.layout.layout_sso_signup);
      sKeys.put("layout/media_carousel_card_0", R.layout.media_carousel_card);
      sKeys.put("layout/push_media_activity_0", R.layout.push_media_activity);
    }
  }
}
