package com.belravel.nba.mobile.activity;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.idle;
import static com.belravel.nba.mobile.activity.MemberSteps.openHome;
import static com.belravel.nba.mobile.activity.MemberSteps.signIn;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class MemberBenefitsDetailActivityTest {
    private static FeedServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Must be up before openHome runs, since the home screen and the sign-in read what it
        // serves.
        server = FeedServer.startOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        // Stopping it frees the app's port, which every other test class claims again with its own
        // startOnAppPort.
        server.stop();
    }

    @Test
    public void pagerStepsThroughBenefitsAddsOneAfterConfirmAndRefusesPastTheLimit() {
        NBAHomeActivity app = openHome();
        signIn();
        // The controller is kept, not just its activity, so the list screen can be paused and
        // resumed at the end to make it fetch again.
        ActivityController<MemberBenefitsActivity> home = MemberSteps.open(MemberBenefitsActivity.class,
                "yc://feature/BENEFITS", app);
        RecyclerView cards = home.get().findViewById(R.id.member_benefits_recycler_view);
        // The cards load asynchronously, so clicking child 0 before any card is bound would fail
        // on a null child.
        waitFor(() -> cards.getChildCount() > 0);

        // The first card (lowest SourceOrder) is the one already chosen; one choice remains.
        cards.getChildAt(0).performClick();
        // The click only records an intent; started() checks that it names the detail screen and
        // then runs that screen's lifecycle.
        MemberBenefitsDetailActivity detail = MemberSteps.started(MemberBenefitsDetailActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).get();
        // Lets the main looper run so the pager's fragments exist before page() reads their views.
        idle();
        assertEquals("SHOOTAROUND VISIT", text(page(detail), R.id.benefit_detail_title));
        assertEquals("Requested", text(page(detail), R.id.benefit_detail_button));
        // The first page has no earlier benefit, so prev is hidden rather than gone, which keeps
        // the layout in place.
        assertEquals(View.INVISIBLE, page(detail).findViewById(R.id.prev_benefit).getVisibility());

        page(detail).findViewById(R.id.next_benefit).performClick();
        idle();
        assertEquals(1, detail.viewPager.getCurrentItem());
        assertEquals("COURTSIDE PHOTO", text(page(detail), R.id.benefit_detail_title));
        page(detail).findViewById(R.id.benefit_detail_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(detail.getString(R.string.member_benefit_confirmation_msg),
                shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm sends a request, so the count drops from 1 to 0 only later; waitFor polls
        // until it does.
        waitFor(() -> detail.getBenefitsRemaining() == 0);
        assertEquals("Requested", text(page(detail), R.id.benefit_detail_button));

        // None remaining: the last benefit's button asks nothing and sends nothing.
        page(detail).findViewById(R.id.next_benefit).performClick();
        idle();
        // Next from index 1 reached index 2, the last page, where next is hidden.
        assertEquals(View.INVISIBLE, page(detail).findViewById(R.id.next_benefit).getVisibility());
        page(detail).findViewById(R.id.benefit_detail_button).performClick();
        idle();
        // Counts every confirmation dialog ever shown, so a total of 1 means the tap on the last
        // page showed none; String.valueOf guards against a dialog with no message.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(shown -> shown instanceof AlertDialog
                && detail.getString(R.string.member_benefit_confirmation_msg).equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage()))).count());
        assertEquals("Add benefit", text(page(detail), R.id.benefit_detail_button));
        page(detail).findViewById(R.id.prev_benefit).performClick();
        idle();
        assertEquals(1, detail.viewPager.getCurrentItem());

        // A swipe back to the first page, then next: the page after the swiped-to one shows.
        detail.viewPager.setCurrentItem(0);
        idle();
        page(detail).findViewById(R.id.next_benefit).performClick();
        idle();
        assertEquals(1, detail.viewPager.getCurrentItem());
        assertEquals("COURTSIDE PHOTO", text(page(detail), R.id.benefit_detail_title));

        // Back on the benefits home, the refetched list is what was sent: the added benefit.
        home.pause().resume();
        waitFor(() -> cards.getAdapter().getItemCount() == 1);
    }

    /**
     * Asks the adapter for the item at the current position and relies on it giving back the
     * fragment already attached there, whose view holds the widgets of the page on screen.
     */
    private static View page(MemberBenefitsDetailActivity detail) {
        Fragment fragment = (Fragment) detail.adapter.instantiateItem(detail.viewPager, detail.viewPager.getCurrentItem());
        return fragment.getView();
    }

    /**
     * Throws if the id is missing from the page or is not a TextView, so a layout change fails
     * loudly here.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
