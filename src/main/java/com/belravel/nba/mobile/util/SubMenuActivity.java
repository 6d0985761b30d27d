/*
 * Builds a menu screen from a remote XML config whose location arrives in the launching intent.
 * onCreate reads the intent extras. loadConfig then fetches and parses the config on a background
 * thread, filters entries by device form factor and platform, and flattens one level of nested
 * items into a list of rows. populate renders those rows on the UI thread into the frame that
 * populateViews sets up, and that frame stays invisible until at least one row view is added.
 * Tapping an item or image row resolves its entry's URL into navigation.
 */
package com.belravel.nba.mobile.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.NavigationMenuEntry;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.ui.menu.side.SideNavigationMenu;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;

public class SubMenuActivity extends YinzMenuActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate; the config extra is the URI handed to the connection,
     * and a null or empty value means nothing is loaded.
     */
    public static final String EXTRA_TITLE = "submenu activity extra title";
    public static final String EXTRA_ANALYTICS_MAJOR_RES = "submenu activity extra analytics major res";
    public static final String EXTRA_ANALYTICS_MINOR_RES = "submenu activity extra analytics minor res";
    public static final String EXTRA_CONFIG = "submenu activity extra config file";


    private static final String NODE_SECTION = "Section";
    private static final String NODE_HEADING = "Heading";
    /**
     * Element name of menu entries, looked up at the root (or under an Items child) and again
     * under each entry for its nested rows.
     */
    private static final String NODE_ITEM = "Item";

    protected String page_title;
    protected String config_filename;
    protected String analyticsMajorRes, analyticsMinorRes;

    /**
     * Written on the background thread by loadConfigSync and read on the UI thread by populate;
     * replaced with a new list on each successful load.
     */
    protected ArrayList<SideNavigationMenu.MenuRow> rows;

    private LinearLayout listFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        Intent intent = getIntent();
        page_title = intent.getStringExtra(EXTRA_TITLE);
        analyticsMajorRes = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
        analyticsMinorRes = intent.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);

        config_filename = intent.getStringExtra(EXTRA_CONFIG);
        // The fields are set before super.onCreate, so any overridden hook it invokes, such as
        // populateTitlebar, already sees the intent values.
        super.onCreate(savedInstanceState);
        setTitle(page_title);

        loadConfig(config_filename);
    }

    @Override
    protected void populateTitlebar(){
        super.populateTitlebar();
        // Re-applied after the base title bar is populated so the intent title is the last one
        // set.
        setTitle(page_title);
    }

    @Override
    protected void populateViews(){
        this.setContentView(com.brooklynnets.android.R.layout.table_list);
        listFrame = findViewById(com.brooklynnets.android.R.id.table_list_frame);
        // Stays hidden unless populate adds at least one row view, so an empty or failed load
        // shows no list.
        listFrame.setVisibility(View.INVISIBLE);
    }

    private void loadConfig(final String uri){
        if(uri == null || uri.length() == 0) return;
        // The spinner is shown on the calling thread, and the network work runs on a plain thread;
        // loadConfigSync hides the spinner after both a successful and a failed response.
        super.showSpinner();
        new Thread(){
            public void run(){
                loadConfigSync(uri);
            }
        }.start();
    }

    private void loadConfigSync(String uri){
        Connection c = ConnectionFactory.getConnection(uri,ConnectionFactory.RequestMethod.GET,null,null,null,true);
        if(c.successfulResponse()){
            DLog.v("Data is valid");
            Node root = NodeFactory.nodeFromBytes(c.data);
            // Entries may sit under an Items wrapper or directly under the root, e.g.
            // <root><Items><Item/></Items></root> or <root><Item/></root>.
            ArrayList<Node> items = root.hasChildWithName("Items") ? root.getChildWithName("Items").getChildrenWithName(NODE_ITEM) : root.getChildrenWithName(NODE_ITEM);

            // The capacity is only a starting size; filtering and nested rows make the final count
            // differ.
            rows = new ArrayList<SideNavigationMenu.MenuRow>(items.size());
            int counter = 0;
            for(Node item:items){
                // counter becomes the entry id and is shared by top-level and nested entries,
                // advancing only for entries that pass the filters. For example, with items A
                // (children a1, a2), B (filtered out) and C, the ids are A "0", a1 "1", a2 "2",
                // and C "3".
                NavigationMenuEntry nme = new NavigationMenuEntry(item, String.valueOf(counter));

                // Tablets keep only tablet entries, and other devices keep only mobile entries.
                if(((BaseConfig.isTABLET) && (!nme.isTabletEntry())) || ((!BaseConfig.isTABLET) && (!nme.isMobileEntry()))) continue;
                if(!nme.isAndroidEntry()) continue;
                counter++;
                // counter has already advanced, so a keepsake dropped on a device that is not
                // memory-rich still uses up an id.
                if (nme.type == NavigationMenuEntry.EntryType.KEEPSAKE) {
                    if(BaseConfig.memoryRichDevice())
                        rows.add(new SideNavigationMenu.MenuRow(nme, SideNavigationMenu.MenuRow.RowType.ITEM));
                } else if (nme.type == NavigationMenuEntry.EntryType.SECTION
                        || nme.type == NavigationMenuEntry.EntryType.DIVIDER) {
                    // A section or divider with an empty title produces no row at all.
                    if (!"".equals(nme.title)) {
                        rows.add(new SideNavigationMenu.MenuRow(nme, SideNavigationMenu.MenuRow.RowType.HEADER));
                    }
                }else if(nme.type == NavigationMenuEntry.EntryType.BACKGROUNDIMAGE){
                    // Becomes an IMAGE row, which populate renders with a background picture.
                    rows.add(new SideNavigationMenu.MenuRow(nme, SideNavigationMenu.MenuRow.RowType.IMAGE));
                } else {
                    rows.add(new SideNavigationMenu.MenuRow(nme, SideNavigationMenu.MenuRow.RowType.ITEM));
                }


                // Nested entries are gathered even when the parent produced no row (a dropped
                // keepsake, an untitled section), and only one level deep; grandchildren are not
                // read.
                ArrayList<Node> children = new ArrayList<Node>();
                if (item.hasChildWithName("Items")) {
                    children = item.getChildWithName("Items").getChildrenWithName(NODE_ITEM);
                } else if (item.hasChildWithName(NODE_ITEM)) {
                    children = item.getChildrenWithName(NODE_ITEM);
                }
                if (!children.isEmpty()) {
                    for (Node subMenuItem: children) {
                        NavigationMenuEntry subNme = new NavigationMenuEntry(subMenuItem, String.valueOf(counter));
                        if (((BaseConfig.isTABLET) && (!subNme.isTabletEntry())) || ((!BaseConfig.isTABLET) && (!subNme.isMobileEntry())))
                            continue;
                        if (!subNme.isAndroidEntry())
                            continue;
                        counter++;

                        // Nested entries always become ITEM rows whatever their type, except that
                        // keepsakes still depend on the device memory check.
                        if (subNme.type == NavigationMenuEntry.EntryType.KEEPSAKE) {
                            if(BaseConfig.memoryRichDevice())
                                rows.add(new SideNavigationMenu.MenuRow(subNme, SideNavigationMenu.MenuRow.RowType.ITEM));
                        } else {
                            rows.add(new SideNavigationMenu.MenuRow(subNme, SideNavigationMenu.MenuRow.RowType.ITEM));
                        }
                    }

                }

            }
            // View changes must happen on the UI thread, so rendering is posted there once rows is
            // complete.
            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    populate();
                }
            });

        }
        else{
            // On failure rows keeps its previous value and populate is not called, so the list
            // stays invisible.
            DLog.v("Data NOT valid: response code: "+c.code);
        }
        // Runs on the background thread, so the hide goes through the posting variant rather than
        // a direct view change.
        super.postHideSpinner();
    }

    private void populate(){
        View view = null;

        // Each row type maps to its own layout; views are inflated without a parent and then
        // appended to the frame in list order.
        for(SideNavigationMenu.MenuRow r:rows) {
            if(r.row_type == SideNavigationMenu.MenuRow.RowType.HEADER){
                view = inflate.inflate(com.brooklynnets.android.R.layout.table_header_row, null);
                listFrame.addView(getHeaderView(view,r));
            }else if(r.row_type == SideNavigationMenu.MenuRow.RowType.IMAGE){
                view = inflate.inflate(com.brooklynnets.android.R.layout.submenu_image_item_view, null);
                listFrame.addView(getImageItemView(view,r));
            } else{
                view = inflate.inflate(com.brooklynnets.android.R.layout.table_item_row, null);
                listFrame.addView(getItemView(view,r));
            }
        }
        if(listFrame.getChildCount() > 0)
            listFrame.setVisibility(View.VISIBLE);
    }

    private View getItemView(View view, SideNavigationMenu.MenuRow r){
        format.formatTextView(view, com.brooklynnets.android.R.id.table_item_title, r.entry.title);
        View description_view = format.formatTextView(view, com.brooklynnets.android.R.id.table_item_description, r.entry.description);
        // An empty description removes its view, so the title row does not keep blank space.
        if(r.entry.description.length() == 0) description_view.setVisibility(View.GONE);
        ImageView loader = (ImageView) view.findViewById(com.freewheel.ads.R.id.table_item_icon);

        // A cached thumbnail is set at once; otherwise it is fetched asynchronously and
        // ImageCacheSetter writes it into this ImageView. An empty icon URI hides the icon.
        if(r.entry.icon_uri.length() > 0){
            if (ThumbnailCache.containsImageForUrl(r.entry.icon_uri)){
                format.formatImageView(loader, ThumbnailCache.cachedImageForUrl(r.entry.icon_uri), true);
            } else {
                ThumbnailCache.retreiveImage(null, r.entry.icon_uri,
                        new ImageCacheSetter(loader), r.entry);
            }
        }
        else{
            loader.setVisibility(View.GONE);
        }

        // The tag is how onClick recovers which entry was tapped.
        view.setTag(r);

        view.setOnClickListener(this);
        return view;
    }

    private View getImageItemView(View view, SideNavigationMenu.MenuRow r){
        format.formatTextView(view, com.brooklynnets.android.R.id.submenu_item_title, r.entry.title);

        format.formatTextView(view, com.brooklynnets.android.R.id.submenu_item_description, r.entry.description, true);
        final ImageView image = (ImageView)view.findViewById(com.brooklynnets.android.R.id.submenu_item_image);

        // Picasso loads the background asynchronously; a null or empty URL hides the image
        // instead.
        if(!TextUtils.isEmpty(r.entry.background_img_url))
            Picasso.get().load(r.entry.background_img_url).into(image);
        else
            image.setVisibility(View.GONE);
        view.setTag(r);
        view.setOnClickListener(this);
        return view;
    }

    private View getHeaderView(View view, SideNavigationMenu.MenuRow r){
        // Headers get no tag and no click listener, so they are not tappable.
        format.formatTextView(view, com.brooklynnets.android.R.id.table_header_row_text, r.entry.title);
        return view;
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every view; only views tagged with a MenuRow go on to
        // navigation.
        super.onClick(v);
        SideNavigationMenu.MenuRow r = (SideNavigationMenu.MenuRow)v.getTag();
        if(r == null) return;
        DLog.v("YCUrl", "On click");
        YCUrl url = new YCUrl(r.entry.url);
        // The URL is resolved with PUSH_TOP; the returned intent is only logged here.
        Intent i = YCUrlResolver.get().resolveUrl(url,this, URLResolver.LaunchType.PUSH_TOP);
        DLog.v("YCUrl", "INtent is null: "+(i == null));
    }

    @Override
    public String getAnalyticsMajorString() {
        // Falls back to "SUBMENU" when the extra is missing or empty; the minor string below is
        // returned as given, and it is null if absent.
        if(TextUtils.isEmpty(analyticsMajorRes))
            return "SUBMENU";
        return analyticsMajorRes;
    }

    @Override
    public String getAnalyticsMinorString() {
        return analyticsMinorRes;
    }
}
