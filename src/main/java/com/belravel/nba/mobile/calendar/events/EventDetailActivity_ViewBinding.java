/*
 * Binds the detail activity's view fields. The constructor looks up each view id in the source
 * view and assigns it to the matching field of the target, and unbind sets those fields back to
 * null. A binding can be unbound only once; a second unbind throws IllegalStateException because
 * target is already null. ButterKnife.bind in populateViews leads here after setContentView, so
 * the layout must contain every id listed.
 */
package com.belravel.nba.mobile.calendar.events;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brooklynnets.android.R;

public class EventDetailActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. It becomes null after unbind, and that is how a repeated unbind is
     * detected.
     */
    private EventDetailActivity target;

    public EventDetailActivity_ViewBinding(EventDetailActivity target) {
        // Without an explicit source, views are searched for in the window's decor view, so the
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public EventDetailActivity_ViewBinding(EventDetailActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has a different type;
        // the description string names the field in that error.
        target.eventImageView = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'eventImageView'", ImageView.class);
        target.eventShareButton = Utils.findRequiredViewAsType(source, R.id.event_share_button, "field 'eventShareButton'", ImageView.class);
        target.mEventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'mEventTitle'", TextView.class);
        target.eventDay = Utils.findRequiredViewAsType(source, R.id.event_date_day, "field 'eventDay'", TextView.class);
        target.eventMonth = Utils.findRequiredViewAsType(source, R.id.event_date_month, "field 'eventMonth'", TextView.class);
        target.eventTime = Utils.findRequiredViewAsType(source, R.id.event_date_time, "field 'eventTime'", TextView.class);
        target.descriptionScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'descriptionScrollView'", ScrollView.class);
        target.mEventDescription = Utils.findRequiredViewAsType(source, R.id.event_description, "field 'mEventDescription'", TextView.class);
        target.eventDescriptionHtml = Utils.findRequiredViewAsType(source, R.id.event_description_html, "field 'eventDescriptionHtml'", WebView.class);
        target.eventState = Utils.findRequiredViewAsType(source, R.id.event_state, "field 'eventState'", TextView.class);
        target.buttonsContainer = Utils.findRequiredViewAsType(source, R.id.buttons_container, "field 'buttonsContainer'", ViewGroup.class);
        // The push container field is a plain View, so no cast type is passed.
        target.pushContainer = Utils.findRequiredView(source, R.id.push_parent_container, "field 'pushContainer'");
        target.pushTextView = Utils.findRequiredViewAsType(source, R.id.push_tag_name, "field 'pushTextView'", TextView.class);
        target.pushToggle = Utils.findRequiredViewAsType(source, R.id.push_tag_toggle, "field 'pushToggle'", SwitchCompat.class);
        target.mEventSubVenue = Utils.findRequiredViewAsType(source, R.id.event_sub_venue, "field 'mEventSubVenue'", TextView.class);
    }

    @Override
    public void unbind() {
        EventDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so the check above throws on every later call.
        this.target = null;

        target.eventImageView = null;
        target.eventShareButton = null;
        target.mEventTitle = null;
        target.eventDay = null;
        target.eventMonth = null;
        target.eventTime = null;
        target.descriptionScrollView = null;
        target.mEventDescription = null;
        target.eventDescriptionHtml = null;
        target.eventState = null;
        target.buttonsContainer = null;
        target.pushContainer = null;
        target.pushTextView = null;
        target.pushToggle = null;
        target.mEventSubVenue = null;
    }
}
