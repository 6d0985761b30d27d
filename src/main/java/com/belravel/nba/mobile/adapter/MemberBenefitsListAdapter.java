/*
 * Shows member benefit events in a RecyclerView as image cards and opens a detail screen when a
 * card is tapped. The adapter holds one MemberEvents set, given to a constructor or replaced by
 * updateBenefits, and every count and bind reads that set's Events list. A null set gives zero
 * rows. A tap sends the whole set plus the tapped position as intent extras, so the detail screen
 * indexes into the same list. The stored Context serves both for resources and for starting the
 * activity.
 */
package com.belravel.nba.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;
import com.belravel.nba.mobile.accounts.data.MemberEvent;
import com.belravel.nba.mobile.accounts.data.MemberEvents;
import com.belravel.nba.mobile.activity.MemberBenefitsDetailActivity;

public  class MemberBenefitsListAdapter extends RecyclerView.Adapter<MemberBenefitsListAdapter.ViewHolder> {

    /**
     * Looks up the image and description views once per inflated card, so binding does not repeat
     * findViewById for recycled rows.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder {
        public TextView benefitName;
        public ImageView benefitsImage;
        public ViewHolder(View view) {
            super(view);
            benefitsImage = view.findViewById(R.id.benefits_card_image);
            benefitName = view.findViewById(R.id.benefits_card_description);
        }
    }
    private Context context;
    private MemberEvents events;

    /**
     * Mirrors the size of Events each time a set is assigned: 0 for a null or empty set, otherwise
     * the list size (for example, 5 events give 5).
     */
    private  int uncheckedItems = 0;
    private boolean enableEdit = false;
    private  boolean isRankingsList = false;

    /**
     * With a null set the count stays 0 and the list shows nothing until updateBenefits supplies
     * events.
     */
    public MemberBenefitsListAdapter(MemberEvents events , Context context) {
        this.context = context;
        this.events = events;
        if(events != null) {
            this.uncheckedItems = this.events.Events.size();
        }
    }

    /**
     * Same setup as the two-argument constructor, and it also records the ranking flag.
     */
    public MemberBenefitsListAdapter(MemberEvents events, Context context, boolean isRanking) {
        this.context = context;
        this.events = events;
        if(events != null) {
            this.uncheckedItems = this.events.Events.size();
        }
        this.isRankingsList = isRanking;
    }

    public MemberEvents getEvents() {
        return events;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bklyn_benefit_item, parent, false);
        return new ViewHolder(view);
    }


    /**
     * notifyDataSetChanged rebinds every visible row so they reflect the new flag.
     */
    public void setEnableEdit(boolean enableEdit) {
        this.enableEdit = enableEdit;
        notifyDataSetChanged();
    }


    /**
     * Replaces the whole set and redraws all rows. A null or empty set resets the count to 0, and
     * 8 events set it to 8.
     */
    public void updateBenefits(MemberEvents memberEvents) {
        this.events = memberEvents;
        this.uncheckedItems = 0;
        if(memberEvents!= null && memberEvents.Events.size() > 0) {
            this.uncheckedItems = this.events.Events.size();
        }
        // The first bracket logs getItemCount(), the row count, not the event object.
        Log.d("BKNY_BENEFITS", "updateBenefits() called with: memberEvents = [" + getItemCount() + "], unchecked items = [" + uncheckedItems + "]");
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Guards binds that arrive while no set is held.
        if(events == null) {
            return;
        }
        // RecyclerView only passes positions from 0 to getItemCount() - 1, so this index stays
        // within Events.
        MemberEvent memberEvent = events.Events.get(position);

        // With no image URL any pending load for the holder is cancelled and its image cleared,
        // since recycled views otherwise keep what they showed before.
        if ( !TextUtils.isEmpty( memberEvent.ImageUrl)) {
            Picasso.get()
                    .load(memberEvent.ImageUrl)
                    .into((holder.benefitsImage));
        } else {
            Picasso.get().cancelRequest(holder.benefitsImage);
            holder.benefitsImage.setImageDrawable(null);
        }
        // Sets the background on every bind, so each recycled view gets the screen color back.
        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.benefits_screen_bg));
        // position is captured when the row is bound, but events is read from the field when the
        // click happens, so the extras carry whichever set is current at that moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent intent = new Intent(context, MemberBenefitsDetailActivity.class);
               // These two key strings are the link to the detail screen's extras, and the index
               // refers into the set sent alongside it.
               intent.putExtra("Member Benefits Detail Activity Events List", events);
               intent.putExtra("Member Benefits Detail Activity Events List Index", position);
               context.startActivity(intent);
           }
       });


    }

    @Override
    public int getItemCount() {
        // Null-safe count, so an adapter with no set reports an empty list.
        return events == null ? 0 : events.Events.size();
    }
}
