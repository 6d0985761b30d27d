/*
 * Tests the profile form card of the home cards list through Robolectric. Each test serves a
 * different card index, and sometimes an edited form body, through put, and in finally puts back
 * the bytes it read first so later tests get the usual feed. Helpers reach the form step by step:
 * cardsList finds the recycler view, card finds the row that holds the fields container, formCard
 * waits until the form has stopped being rebuilt, and row reaches each field's view. Edits are
 * committed as the form keeps them, by setting text and then calling the focus-loss listener, and
 * pickers are answered through Robolectric's dialog shadows. Saves are checked by listening on
 * RxBus for the cards reload that a save posts, and reading the stored profile at that moment.
 */
package com.belravel.nba.mobile.home.fragment;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.idle;
import static com.belravel.nba.mobile.accounts.AccountGatesTest.put;
import static com.belravel.nba.mobile.accounts.AccountGatesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.bus.events.UserActionUpdateEvent;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent;
import com.belravel.nba.mobile.activity.MemberSteps;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.media.MediaActivity;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

import standin.FeedServer;

/** The H16 profile form card of the home cards list: filled from the profile, edited and saved. */
@RunWith(RobolectricTestRunner.class)
public class CardSSOFormH16ViewHolderTest {
    /**
     * One server for the whole class. The tests change what it serves and put the original bodies
     * back themselves.
     */
    private static FeedServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // If this throws, no test in the class runs.
        server = FeedServer.startOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        // Frees the port for any later class that starts a server on it.
        server.stop();
    }

    @Test
    public void formIsFilledFromTheProfileRefusesAnEmptyNameAndSavesAnEdit() throws Exception {
        // The original index is read from disk first, so finally can restore it whatever the test
        // does.
        byte[] index = Files.readAllBytes(Paths.get("stubs/data/cards/Card/Index"));
        // From here the home screen's card index is the form index, so the cards list loads the
        // form card.
        put("/cards/Card/Index", Files.readAllBytes(Paths.get("stubs/data/cards/Card/FormIndex")));
        try {
            RecyclerView list = cardsList(MemberSteps.openHome());
            // The name comes from the USER segment; the favourite player is not set yet.
            View card = formCard(list, 2);
            EditText name = input(card, 0);
            EditText player = input(card, 1);
            assertEquals("Jamie", name.getText().toString());
            assertEquals("", player.getText().toString());
            assertEquals("Complete your profile", text(card, R.id.sso_form_field_helper_text));
            // One of the two fields is filled, so the form reads 50% and the save button is
            // disabled.
            assertEquals("50% complete", text(card, R.id.sso_form_progress_text));
            assertFalse(card.findViewById(R.id.card_sso_form_button).isEnabled());

            // The required name may not be emptied.
            name.setText("");
            // setText alone does not commit. The form checks a field when its input loses focus,
            // so the listener is called directly.
            name.getOnFocusChangeListener().onFocusChange(name, false);
            // Row 0 holds the name field, so its error view shows the required-name message.
            TextView nameError = fields(card).getChildAt(0).findViewById(R.id.raw_text_error);
            assertEquals(View.VISIBLE, nameError.getVisibility());
            assertEquals("Please enter your first name.", nameError.getText().toString());
            assertFalse(card.findViewById(R.id.card_sso_form_button).isEnabled());

            player.setText("Mikal");
            player.getOnFocusChangeListener().onFocusChange(player, false);
            // With both fields filled the form reads 100% and the save button turns on.
            assertEquals("100% complete", text(card, R.id.sso_form_progress_text));
            assertTrue(card.findViewById(R.id.card_sso_form_button).isEnabled());
            card.findViewById(R.id.card_sso_form_button).performClick();
            // The save finishes later, so the success dialog is polled for by its message.
            waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                    && dialog.findViewById(android.R.id.message) instanceof TextView
                    && "Your profile has been updated.".equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString())));
            // The edited player is stored. The name was not changed, so it may be absent from the
            // stored profile or still hold its old value.
            assertEquals("Mikal", BelravelAccountManager.getStoredUserProfile().get("favorite_player").value);
            assertTrue(BelravelAccountManager.getStoredUserProfile().get("first_name") == null
                    || "Jamie".equals(BelravelAccountManager.getStoredUserProfile().get("first_name").value));
        } finally {
            put("/cards/Card/Index", index);
            // Signs out so the member from this test does not carry into others.
            BelravelAccountManager.logoutSync(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void locationActionExplainsThenAsksForLocationPermission() throws Exception {
        byte[] index = Files.readAllBytes(Paths.get("stubs/data/cards/Card/Index"));
        put("/cards/Card/Index", Files.readAllBytes(Paths.get("stubs/data/cards/Card/LocationFormIndex")));
        try {
            NBAHomeActivity home = MemberSteps.openHome();
            RecyclerView list = cardsList(home);
            // The location form has one field, the location action.
            waitFor(() -> card(list) != null && fields(card(list)).getChildCount() == 1);
            View action = row(card(list), 0);
            assertEquals("Share your location", text(action, R.id.sso_form_action_title));

            // Counting the dialogs before the click lets the test prove that exactly one new
            // dialog opened.
            int shown = ShadowDialog.getShownDialogs().size();
            action.performClick();
            idle();
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            androidx.appcompat.app.AlertDialog explanation = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Allow location access for arena offers and content.",
                    ((TextView) explanation.findViewById(android.R.id.message)).getText().toString());
            // The permission request is checked only after the explanation's positive button is
            // pressed.
            explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
            // The request uses code 2 and includes fine location.
            assertEquals(2, request.requestCode);
            assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        } finally {
            put("/cards/Card/Index", index);
        }
    }

    @Test
    public void eachFieldTypeShowsTheProfileKeepsEditsByItsRulesAndSaveSendsThemToTheirSegments() throws Exception {
        byte[] index = Files.readAllBytes(Paths.get("stubs/data/cards/Card/Index"));
        put("/cards/Card/Index", Files.readAllBytes(Paths.get("stubs/data/cards/Card/FieldsFormIndex")));
        try {
            RecyclerView list = cardsList(MemberSteps.openHome());
            // The address's states load after the form is built.
            formCard(list, 8);
            // A click listener on the state input is taken as the sign that the address's states
            // have loaded.
            waitFor(() -> row(card(list), 5).findViewById(R.id.address_edit_input_state).hasOnClickListeners());
            View card = card(list);
            // The progress counts the weights of the fields the FAN segment fills: all but the phone.
            assertEquals("Tell us about you", text(card, R.id.sso_form_field_helper_text));
            // 55 shows both as text and as the bar's value. The phone added below raises it to 80,
            // so the phone is worth 25 points.
            assertEquals("55% complete", text(card, R.id.sso_form_progress_text));
            assertEquals(55, ((ProgressBar) card.findViewById(R.id.sso_form_progress_bar)).getProgress());

            // Phone: only a number matching the pattern is kept.
            EditText phone = row(card, 0).findViewById(R.id.phone_edit_input);
            // A number without the dash is refused, and the error shows an example of the expected
            // form.
            commit(phone, "5550100");
            assertEquals("Enter a number like 555-0100.", text(row(card, 0), R.id.phone_error));
            // With the dash the number is kept, the error hides and progress goes from 55 to 80.
            commit(phone, "555-0100");
            assertEquals(View.GONE, row(card, 0).findViewById(R.id.phone_error).getVisibility());
            assertEquals("80% complete", text(card, R.id.sso_form_progress_text));

            // Date: the stored ISO date as MM/dd/yyyy; a date under the minimum age is refused.
            TextView date = row(card, 1).findViewById(R.id.date_input);
            assertEquals("05/01/1990", date.getText().toString());
            // Ten years before the current year is always under 18. It is computed from today so
            // the case holds in any year.
            pickDate(date, Calendar.getInstance().get(Calendar.YEAR) - 10, Calendar.JANUARY, 15);
            assertEquals("You must be 18 or older.", text(row(card, 1), R.id.date_error));
            // A 2000 birth date is over 18, so it is kept. The save sends it as
            // 2000-01-15T00:00:00 with whatever suffix follows.
            pickDate(date, 2000, Calendar.JANUARY, 15);
            assertEquals(View.GONE, row(card, 1).findViewById(R.id.date_error).getVisibility());

            // Checkbox alone: the stored "true"; with options, the stored value's option, one at a time.
            CheckBox newsletter = row(card, 2).findViewById(R.id.checkbox_input);
            assertTrue(newsletter.isChecked());
            // Unticks the stored "true", so the save sends false.
            newsletter.performClick();
            ViewGroup options = row(card, 3).findViewById(R.id.checkbox_root_container);
            CheckBox aisle = options.getChildAt(0).findViewById(R.id.checkbox_input);
            CheckBox center = options.getChildAt(1).findViewById(R.id.checkbox_input);
            assertTrue(center.isChecked());
            assertFalse(aisle.isChecked());
            // Ticking aisle unticks center, so only one option can be ticked at a time.
            aisle.performClick();
            assertFalse(center.isChecked());

            // Dropdown: the name of the stored value's option; a pick keeps the option's value.
            TextView jersey = row(card, 4).findViewById(R.id.dropdown_input);
            assertEquals("Black", jersey.getText().toString());
            jersey.performClick();
            // pick chooses by the shown name. The save sends the option's value, expected below as
            // lower-case white.
            pick("White");
            assertEquals("White", jersey.getText().toString());

            // Address: a country the field does not allow is refused; another country's states follow a pick.
            View address = row(card, 5);
            TextView country = address.findViewById(R.id.address_input_country);
            TextView state = address.findViewById(R.id.address_edit_input_state);
            assertEquals("United States", country.getText().toString());
            assertEquals("New York", state.getText().toString());
            assertEquals("Brooklyn", text(address, R.id.address_edit_input_city));
            country.performClick();
            // The error shows and the country keeps its old value.
            pick("Mexico");
            assertEquals("We ship to the US and Canada only.", text(address, R.id.address_error));
            assertEquals("United States", country.getText().toString());
            // Kept so the test can tell when Canada's states replace the US listener.
            View.OnClickListener usStates = shadowOf(state).getOnClickListener();
            country.performClick();
            pick("Canada");
            // The state is cleared as soon as the country changes. The new states arrive later,
            // when the listener is swapped.
            assertEquals("", state.getText().toString());
            waitFor(() -> shadowOf(state).getOnClickListener() != usStates);
            state.performClick();
            pick("Ontario");
            assertEquals("Ontario", state.getText().toString());

            // Seating: section, row and seat each under its own key.
            View seating = row(card, 6);
            assertEquals("12", text(seating, R.id.seating_edit_input_section));
            assertEquals("C", text(seating, R.id.seating_edit_input_row));
            // Only the seat is edited. Section 12 and row C stay as stored.
            commit(seating.findViewById(R.id.seating_edit_input_seat), "5");

            // Text that may not be edited: shown, with no input.
            assertEquals("M-1001", text(row(card, 7), R.id.raw_text_input));
            assertEquals(View.GONE, row(card, 7).findViewById(R.id.raw_text_edit_input).getVisibility());

            // Save: each key goes to its field's write segment. The profile is read as the save asks
            // the cards to reload, before that reload reads the segments again from the stand-in.
            Map<String, String> saved = new HashMap<>();
            // Records only while the success dialog shows, so reload events posted before the save
            // completes are ignored.
            Subscription reload = RxBus.getInstance().register(ForceRefreshCardsListEvent.class, event -> {
                if (shownDialog("Your profile has been updated.") == null) return;
                ProfileData profile = BelravelAccountManager.getStoredUserProfile();
                for (String key : Arrays.asList("phone_number", "birthday", "newsletter", "seat_pref",
                        "jersey_color", "country", "state", "seat")) {
                    // Stores each key as value@segment, or "missing", so one string assert checks
                    // both the value and where it went.
                    saved.put(key, profile.get(key) == null ? "missing" : profile.get(key).value + "@" + profile.get(key).segment);
                }
            });
            card.findViewById(R.id.card_sso_form_button).performClick();
            // Filled once, on the first reload after the success dialog appears.
            waitFor(() -> !saved.isEmpty());
            // Unsubscribed before the reload finishes, so reloaded values cannot overwrite what
            // the save sent.
            reload.unsubscribe();
            // The phone goes to CONTACT and every other key to FAN, following each field's write
            // segment.
            assertEquals("555-0100@CONTACT", saved.get("phone_number"));
            assertTrue(saved.get("birthday"), saved.get("birthday").matches("2000-01-15T00:00:00.*@FAN"));
            assertEquals("false@FAN", saved.get("newsletter"));
            assertEquals("aisle@FAN", saved.get("seat_pref"));
            assertEquals("white@FAN", saved.get("jersey_color"));
            assertEquals("Canada@FAN", saved.get("country"));
            assertEquals("Ontario@FAN", saved.get("state"));
            assertEquals("5@FAN", saved.get("seat"));
            // A collapsable form folds up once saved.
            assertEquals(View.GONE, fields(card).getVisibility());
            // The reload that the save starts reads the profile and builds the form again: it is
            // awaited, so that none of it lands in the next test.
            waitFor(() -> BelravelAccountManager.getStoredUserProfile().get("birthday").value.startsWith("1990"));
            formCard(list, 8);
        } finally {
            put("/cards/Card/Index", index);
            BelravelAccountManager.logoutSync(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void invertedCheckboxShowsTheStoredValueFlippedAndSavesTheTickFlippedBack() throws Exception {
        byte[] index = Files.readAllBytes(Paths.get("stubs/data/cards/Card/Index"));
        byte[] form = Files.readAllBytes(Paths.get("stubs/data/cards/Card/FieldsForm"));
        put("/cards/Card/Index", Files.readAllBytes(Paths.get("stubs/data/cards/Card/FieldsFormIndex")));
        // Adds Inverted="true" to the newsletter field by rewriting its key attribute in the
        // served form text.
        put("/cards/Card/FieldsForm", new String(form, "UTF-8").replace("Key=\"newsletter\"", "Key=\"newsletter\" Inverted=\"true\""));
        try {
            RecyclerView list = cardsList(MemberSteps.openHome());
            View card = formCard(list, 8);
            // The stored "true" shows unticked; ticking it asks for no newsletter.
            CheckBox newsletter = row(card, 2).findViewById(R.id.checkbox_input);
            assertFalse(newsletter.isChecked());
            newsletter.performClick();
            // The profile is read as the save asks the cards to reload, as in the test of each field type.
            String[] saved = {null};
            Subscription reload = RxBus.getInstance().register(ForceRefreshCardsListEvent.class, event -> {
                if (shownDialog("Your profile has been updated.") != null) saved[0] = String.valueOf(BelravelAccountManager.getStoredUserProfile().get("newsletter").value);
            });
            card.findViewById(R.id.card_sso_form_button).performClick();
            waitFor(() -> saved[0] != null);
            reload.unsubscribe();
            // Ticking the inverted box sends false.
            assertEquals("false", saved[0]);
            // The reload reads the stand-in's "true" again and builds the form again: it is awaited.
            waitFor(() -> "true".equals(BelravelAccountManager.getStoredUserProfile().get("newsletter").value));
            formCard(list, 8);
        } finally {
            put("/cards/Card/Index", index);
            // Both served bodies are put back, the index and the edited form.
            put("/cards/Card/FieldsForm", form);
            BelravelAccountManager.logoutSync(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void eachFieldShowsOnceWhenTheFormIsBuiltAgainWhileBuilding() throws Exception {
        byte[] index = Files.readAllBytes(Paths.get("stubs/data/cards/Card/Index"));
        put("/cards/Card/Index", Files.readAllBytes(Paths.get("stubs/data/cards/Card/FieldsFormIndex")));
        try {
            RecyclerView list = cardsList(MemberSteps.openHome());
            // Eight rows is the whole form, built once.
            waitFor(() -> card(list) != null && fields(card(list)).getChildCount() == 8);
            // Built again twice in a row (as after the home screen's location answers), each build
            // running while the other waits for the address's countries.
            RxBus.getInstance().post(new UserActionUpdateEvent());
            RxBus.getInstance().post(new UserActionUpdateEvent());
            // Forty rounds of about 30 ms. The count must never pass 8 at any point, since a row
            // added twice by overlapping builds would push it to 9 or more.
            for (int i = 0; i < 40; i++) {
                idle();
                Thread.sleep(30);
                assertTrue(fields(card(list)).getChildCount() <= 8);
            }
            // Once the builds have settled there are exactly eight rows.
            assertEquals(8, fields(card(list)).getChildCount());
        } finally {
            put("/cards/Card/Index", index);
        }
    }

    @Test
    public void pushActionOptsInOnceAskedAndDeepLinkActionOpensItsScreen() throws Exception {
        byte[] index = Files.readAllBytes(Paths.get("stubs/data/cards/Card/Index"));
        put("/cards/Card/Index", Files.readAllBytes(Paths.get("stubs/data/cards/Card/ActionsFormIndex")));
        try {
            NBAHomeActivity home = MemberSteps.openHome();
            RecyclerView list = cardsList(home);
            // The actions form has two rows: the push action and the deep link.
            waitFor(() -> card(list) != null && fields(card(list)).getChildCount() == 2);
            View push = row(card(list), 0);
            View deepLink = row(card(list), 1);
            assertEquals("Get game alerts", text(push, R.id.sso_form_action_title));
            // A push action that is not yet enabled shows the add icon.
            assertEquals(R.drawable.icon_add, icon(push));
            // The deep link's state is the stored "true".
            assertEquals(R.drawable.icon_check, icon(deepLink));

            push.performClick();
            idle();
            // The dialog is found by its full message: the app name string followed by fixed text
            // that has two spaces after the first sentence.
            AlertDialog ask = (AlertDialog) shownDialog(RuntimeEnvironment.getApplication().getString(R.string.push_app_name)
                    + " would like to send you push notifications.  Would you like to enable now?");
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // Accepting registers for push, and the action's icon switches to the check.
            assertTrue(BetterC2DMManager.isRegistered());
            assertEquals(R.drawable.icon_check, icon(push));

            // The deep link's click records an intent for MediaActivity on the home shadow.
            deepLink.performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(MediaActivity.class.getName(), started.getComponent().getClassName());
        } finally {
            put("/cards/Card/Index", index);
            // Opts back out so the registration does not carry into other tests.
            BetterC2DMManager.optIn(false, null);
        }
    }

    @Test
    public void aFieldWithoutARowNumberGetsARowOfItsOwn() throws Exception {
        byte[] index = Files.readAllBytes(Paths.get("stubs/data/cards/Card/Index"));
        byte[] form = Files.readAllBytes(Paths.get("stubs/data/cards/Card/ActionsForm"));
        put("/cards/Card/Index", Files.readAllBytes(Paths.get("stubs/data/cards/Card/ActionsFormIndex")));
        // String.replace removes every Row="1" attribute together with its trailing space. The
        // fields without a row number must still get one row each, in order.
        put("/cards/Card/ActionsForm", new String(form, "UTF-8").replace("Row=\"1\" ", ""));
        try {
            RecyclerView list = cardsList(MemberSteps.openHome());
            waitFor(() -> card(list) != null && fields(card(list)).getChildCount() == 2);
            assertEquals("Get game alerts", text(row(card(list), 0), R.id.sso_form_action_title));
            assertEquals("Read the latest news", text(row(card(list), 1), R.id.sso_form_action_title));
        } finally {
            put("/cards/Card/Index", index);
            put("/cards/Card/ActionsForm", form);
        }
    }

    private static RecyclerView cardsList(NBAHomeActivity home) {
        // The cards fragment sits in the child manager of the fragment tagged HOME_FRAGMENT. Both
        // are awaited before the cast.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT") != null
                && home.getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT").getChildFragmentManager()
                .findFragmentByTag(NBAHomeFragment.CARDS_TAG) != null);
        CardListFragment cards = (CardListFragment) home.getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT")
                .getChildFragmentManager().findFragmentByTag(NBAHomeFragment.CARDS_TAG);
        // The fragment's view is created after the fragment is attached.
        waitFor(() -> cards.getView() != null);
        return cards.getView().findViewById(R.id.card_activity_recycler_view);
    }

    /** The form card, once it is on screen. */
    private static View card(RecyclerView list) {
        // Scans only attached children, so this returns null while the form row is unbound or
        // scrolled off.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.card_sso_form_fields) != null) return list.getChildAt(i);
        }
        return null;
    }

    /** The form's rows (one field a row here). */
    /**
     * The form card with its rows once the app's start-up reload of the cards is over: the cards
     * load again when the segmentation answer comes, just before the nav menu is saved, and that
     * builds the form again; so the form is edited once it has stayed built for a while.
     */
    private static View formCard(RecyclerView list, int rows) {
        // The nav menu prefs are not empty once the menu has been saved, which marks the end of
        // the start-up reload.
        SharedPreferences menu = RuntimeEnvironment.getApplication().getSharedPreferences("Navigation Menu Prefs File", Context.MODE_PRIVATE);
        View[] firstRow = {null};
        long[] builtAt = {0};
        waitFor(() -> {
            // A new build gives a new first-row view, so tracking that view's identity shows each
            // rebuild.
            View row = card(list) != null && fields(card(list)).getChildCount() == rows ? fields(card(list)).getChildAt(0) : null;
            if (row != firstRow[0]) {
                firstRow[0] = row;
                builtAt[0] = System.currentTimeMillis();
            }
            // Ready when the expected rows exist, the menu has been saved, and the same first row
            // has lasted over 2000 ms. For example, a rebuild at 1.5 s restarts the clock.
            return row != null && !menu.getAll().isEmpty() && System.currentTimeMillis() - builtAt[0] > 2000;
        });
        return card(list);
    }

    private static ViewGroup fields(View card) {
        return card.findViewById(R.id.card_sso_form_fields);
    }

    private static EditText input(View card, int row) {
        return fields(card).getChildAt(row).findViewById(R.id.raw_text_edit_input);
    }

    private static String text(View card, int id) {
        // The cast means the id must name a TextView or a subclass of it.
        TextView view = card.findViewById(id);
        return view.getText().toString();
    }

    /** The view of the form's field in that row (one field a row here). */
    private static View row(View card, int row) {
        // Each row is a container whose first child is the field's own view.
        return ((ViewGroup) fields(card).getChildAt(row)).getChildAt(0);
    }

    /** Types the value and leaves the input, as the form keeps an edit. */
    private static void commit(EditText input, String value) {
        input.setText(value);
        input.getOnFocusChangeListener().onFocusChange(input, false);
    }

    /** Opens the field's date picker and sets the date. */
    private static void pickDate(TextView field, int year, int month, int day) {
        field.performClick();
        // The first showing date picker. get() throws if the click opened none.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof DatePickerDialog && dialog.isShowing()).findFirst().get();
        // Months count from zero, so Calendar.JANUARY is 0.
        picker.getDatePicker().updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks the text in the open text picker. */
    private static void pick(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing() && ((AlertDialog) dialog).getListView() != null) {
                // Only list dialogs that offer this text are used, so other pickers still open do
                // not get in the way.
                int item = Arrays.asList(shadowOf((AlertDialog) dialog).getItems()).indexOf(text);
                if (item >= 0) {
                    shadowOf((AlertDialog) dialog).clickOnItem(item);
                    idle();
                    return;
                }
            }
        }
        // Fails the test when no open picker lists the text.
        throw new AssertionError("No picker offers " + text);
    }

    /** The showing popup with this message, or null. */
    private static Dialog shownDialog(String message) {
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing()
                && dialog.findViewById(android.R.id.message) instanceof TextView
                && message.equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()))
                .findFirst().orElse(null);
    }

    /** The drawable resource an action's icon shows. */
    private static int icon(View action) {
        ImageView icon = action.findViewById(R.id.sso_form_action_icon);
        // Robolectric records which resource a drawable came from, so icons are compared by
        // resource id.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
