package com.belravel.nba.mobile.depth;

/** Told which position of the field was tapped (see {@link FieldView}). */
public interface OnPositionClickListener {

    /** @param position_name the label of the position tapped */
    void onPositionClick(String position_name);
}
