package com.belravel.nba.mobile.tickets;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.brooklynnets.android.R;

import java.util.ArrayList;

/**
 * The app's own ticket screen: the ways to buy tickets, read from the tickets web config at the
 * full URL in {@link #EXTRA_CONFIG_URL}:
 * <pre>
 * &lt;Tickets&gt;
 *     &lt;Item&gt;&lt;Title&gt;Single Game&lt;/Title&gt;&lt;Description&gt;...&lt;/Description&gt;&lt;URL&gt;https://...&lt;/URL&gt;&lt;/Item&gt;
 * &lt;/Tickets&gt;
 * </pre>
 * A tap opens the item's page in the web screen, or its yc:// link through the app's URL router.
 */
public class TicketsActivity extends ListLoadingActivity<TicketsActivity.TicketLink> {

    /** The full URL of the tickets web config. */
    public static final String EXTRA_CONFIG_URL = "Extra tickets config url";

    /** One way to buy tickets; missing texts read as "". */
    public static class TicketLink {
        public final String title;
        public final String description;
        public final String url;

        /**
         * Reads the three child texts of one Item; any other children are ignored.
         */
        TicketLink(Node node) {
            title = node.getTextForChild("Title");
            description = node.getTextForChild("Description");
            url = node.getTextForChild("URL");
        }
    }

    /**
     * Starts empty, so populate has a list even before any config has loaded; loadWithNode
     * replaces it whole.
     */
    private ArrayList<TicketLink> links = new ArrayList<TicketLink>();

    @Override
    protected String getLoadingUrl() {
        // Null when the screen was started without the extra.
        return getIntent().getStringExtra(EXTRA_CONFIG_URL);
    }

    @Override
    protected void loadWithNode(Node node) {
        // Builds into a new list and assigns it only after every Item has been read, so links
        // never holds a half-read set. Rows keep the Items' order, and a config with no Item gives
        // an empty list.
        ArrayList<TicketLink> loaded = new ArrayList<TicketLink>();
        for (Node item : node.getChildrenWithName("Item")) {
            loaded.add(new TicketLink(item));
        }
        links = loaded;
    }

    @Override
    protected void populate() {
        listAdapter.setItems(links);
    }

    @Override
    protected ArrayListAdapter<TicketLink> getAdapter() {
        return new ArrayListAdapter<TicketLink>(this) {
            @Override
            protected View getView(View convertView, TicketLink item, int position) {
                // Reuses the recycled row when the list offers one and inflates a new row
                // otherwise.
                View row = convertView != null ? convertView : inflate.inflate(R.layout.table_item_row, null);
                format.formatTextView(row, R.id.table_item_title, item.title);
                format.formatTextView(row, R.id.table_item_description, item.description);
                // An empty description collapses its line with GONE, so the row takes no space for
                // it. The visibility is set on every call because a recycled row may carry the
                // last item's setting.
                row.findViewById(R.id.table_item_description).setVisibility(item.description.isEmpty() ? View.GONE : View.VISIBLE);
                // The row layout's icon is hidden for every item on this screen.
                row.findViewById(R.id.table_item_icon).setVisibility(View.GONE);
                return row;
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TicketLink link = listAdapter.itemAtIndex(position);
        // Only yc links go to the resolver, and that needs YCUrlResolver.init to have run first;
        // every other URL opens as a web page.
        YCUrl ycUrl = new YCUrl(link.url);
        if (ycUrl.isYCLink()) {
            YCUrlResolver.get().resolveUrl(ycUrl, this);
            return;
        }
        Intent in = new Intent(this, WebActivity.class);
        // These extra keys are the same strings YCUrlResolver uses when it opens WebActivity for
        // WEB links.
        in.putExtra("Web activity extra title", link.title);
        in.putExtra("Web activity extra url", link.url);
        // The analytics extra is the same for every link on this screen.
        in.putExtra("Web activity extra analytics major res", "TKT");
        startActivity(in);
    }
}
