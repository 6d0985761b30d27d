/*
 * Checks the wish list screen, which starts from a list kept on the device. The test seeds that
 * list through BenefitsCache with e1 selected and e4 not. The link's limit sets the count of
 * choices left. Edit mode hides confirm, and delete, confirmed from a sheet, removes the selected
 * event and writes the shorter list back to the cache. Confirm then sends the rest and clears the
 * cache. The success popup's view_list opens the member's list, which reads the sent event back
 * from the server.
 */
package com.belravel.nba.mobile.activity;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.idle;
import static com.belravel.nba.mobile.activity.MemberSteps.openHome;
import static com.belravel.nba.mobile.activity.MemberSteps.signIn;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.accounts.data.MemberEvents;
import com.belravel.nba.mobile.adapter.MemberBenefitsListAdapter;
import com.belravel.nba.mobile.cache.BenefitsCache;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.brooklynnets.android.R;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class MemberBenefitsWishListActivityTest {
    private static FeedServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeedServer.startOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void wishListEditsDeletesTheSelectedFromTheSheetAndSendsTheRest() {
        NBAHomeActivity home = openHome();
        signIn();
        // The wish list kept on the device (one of its events selected), opened by its link with the choices left.
        BenefitsCache.storeBenefits(home, new Gson().fromJson("{\"Events\":[{\"Id\":\"e1\",\"ShownInterest\":true,\"isSelected\":true},"
                + "{\"Id\":\"e4\",\"ShownInterest\":true}]}", MemberEvents.class));
        // limit=1 in the link is what the left text reports as "1 BENEFITS LEFT".
        MemberBenefitsWishListActivity wish = MemberSteps.open(MemberBenefitsWishListActivity.class,
                "yc://feature/BENEFITS_WISHLIST?limit=1", home).get();
        RecyclerView list = wish.findViewById(R.id.requested_benefits_list);
        View confirm = wish.findViewById(R.id.benefits_confirm_button);
        assertEquals("1 BENEFITS LEFT", ((TextView) wish.findViewById(R.id.benefits_left_text)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());

        // Edit hides the confirm button until done.
        ((View) wish.edit_items.getParent()).performClick();
        assertEquals("Done", wish.edit_items.getText().toString());
        assertEquals(View.GONE, confirm.getVisibility());

        wish.findViewById(R.id.benefits_delete_button).performClick();
        // The delete button shows a sheet; the latest dialog is that sheet, and its delete_button
        // performs the removal.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.delete_button).performClick();
        idle();
        // From 2 to 1: only the selected e1 was removed.
        assertEquals(1, list.getAdapter().getItemCount());
        // Until it is sent, the edited list is kept on the device.
        assertEquals("e4", BenefitsCache.retrieveBenefits(wish).Events.get(0).Id);

        ((View) wish.edit_items.getParent()).performClick();
        // A second tap on the toggle ends edit mode, and confirm shows again.
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        // Sending is asynchronous; the success popup is the dialog that holds view_list, so the
        // test waits for it to appear.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.view_list) != null);
        // After a send the cache is cleared, so retrieveBenefits gives null, not an empty list.
        assertNull(BenefitsCache.retrieveBenefits(wish));

        // The success popup leads to the member's list, read back from the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.view_list).performClick();
        MemberBenefitsMyListActivity myList = MemberSteps.started(MemberBenefitsMyListActivity.class,
                shadowOf(wish).getNextStartedActivity()).get();
        RecyclerView sent = myList.findViewById(R.id.member_benefits_recycler_view);
        waitFor(() -> sent.getAdapter() != null);
        // The list screen fetched from the server, so e4 here proves it was sent, not just kept on
        // the device.
        assertEquals("e4", ((MemberBenefitsListAdapter) sent.getAdapter()).getEvents().Events.get(0).Id);
        assertEquals(1, sent.getAdapter().getItemCount());
    }
}
