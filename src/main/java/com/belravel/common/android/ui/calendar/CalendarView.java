/*
 * invalidateDays rebuilds the whole grid whenever the adapter, the mode or the month changes. It
 * keeps cells and cellDays as parallel lists indexed by grid position. A selection within the
 * shown month is moved in place by moveSelection without rebuilding, which falls back to a rebuild
 * when the cells lack what it needs. Touches pass through a GestureDetector first, which flags a
 * swipe so that the tap ending it does not select a day. The static resource ids must be set
 * before the first build, and a zero id turns the matching feature off.
 */
package com.belravel.common.android.ui.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A month grid: one row per week (Sunday first), each row inflated from RESOURCE_ID_LAYOUT_WEEK
 * and filled with the seven day cells its CalendarAdapter makes. The first and last rows are
 * completed with days of the neighbouring months. In week mode only the row of the selected day
 * (or of today, or the month's first row) is shown.
 * <p>
 * Tapping a cell selects its day, tells the adapter (selectDay) and then the click listener.
 * CAL_VERSION 1 shows the selection by the RESOURCE_ID_SELECTED_VIEW marker inside the cells (a
 * cell without one is made again by the adapter); version 0 gives the selected cell the
 * RESOURCE_SELECTED_BG background.
 */
public class CalendarView extends LinearLayout {

    /** How the selection is shown: 0 by a background, 1 by a marker view in the cell. */
    public static int CAL_VERSION;
    /** Layout of one week row, a horizontal LinearLayout the cells are added to. */
    public static int RESOURCE_ID_LAYOUT_WEEK;
    /** Id of the marker a day cell shows when its day is selected (CAL_VERSION 1). */
    public static int RESOURCE_ID_SELECTED_VIEW;
    /** Background of the selected cell (CAL_VERSION 0). */
    public static int RESOURCE_SELECTED_BG;

    /** Hears horizontal swipes over the grid: direction 0 for a swipe to the left, 1 to the right. */
    public interface OnSwipeListener {
        void onSwipe(int direction);
    }

    /**
     * Always the first of a month at midnight, made by firstOfMonth, so sameMonth works whatever
     * day was passed in.
     */
    private GregorianCalendar month = firstOfMonth(new GregorianCalendar());
    /**
     * Kept date-only (midnight) so that equals matches the cell days, which are made the same way.
     * Null until a day is selected.
     */
    private GregorianCalendar selected;
    private boolean weekMode;

    private CalendarAdapter adapter;
    private OnCalendarChangeListener changeListener;
    private OnCalendarClickListener clickListener;
    private OnSwipeListener swipeListener;

    private final ArrayList<View> cells = new ArrayList<View>();
    /**
     * Parallel to cells: cellDays.get(i) is the day shown by cells.get(i), so indexOf on a day
     * finds that day's cell.
     */
    private final ArrayList<GregorianCalendar> cellDays = new ArrayList<GregorianCalendar>();
    /**
     * The cell now wearing RESOURCE_SELECTED_BG, and the background it had before, which is
     * restored when the selection moves.
     */
    private View backgroundCell;
    private Drawable backgroundCellOriginal;

    private final GestureDetector swipeDetector;
    private boolean swiped;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Both thresholds come from ViewConfiguration and are scaled to the screen density, so a
        // swipe is roughly the same physical size on every device.
        final int minDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        final int minVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        swipeDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the detector never saw the gesture's down event.
                if (e1 == null || swipeListener == null) return false;
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Example: with a touch slop of 8 px, a fling with dx -30 and dy 10 passes the
                // distance tests (30 ≥ 16 and 30 ≥ 10). If it is fast enough, it is reported as
                // direction 0.
                if (Math.abs(dx) < minDistance || Math.abs(dx) < Math.abs(dy) || Math.abs(velocityX) < minVelocity) {
                    return false;
                }
                // Set before the listener runs, so the click this gesture's ACTION_UP delivers to
                // a cell sees the flag and is ignored.
                swiped = true;
                swipeListener.onSwipe(dx < 0 ? 0 : 1);
                return true;
            }
        });
    }

    public void setCalendarAdapter(CalendarAdapter adapter) {
        this.adapter = adapter;
        invalidateDays();
    }

    /** The listener hears the month shown now at once, then every change. */
    public void setOnCalendarChangeListener(OnCalendarChangeListener listener) {
        changeListener = listener;
        // Fired at once so the listener can show the current month without waiting for a change.
        if (listener != null) listener.onMonthChanged(this, getCurrentMonth());
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        clickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    /** Shows only one week (true) or the whole month (false). */
    public void setWeekMode(boolean weekMode) {
        this.weekMode = weekMode;
        invalidateDays();
    }

    /** The first day of the month shown. */
    public GregorianCalendar getCurrentMonth() {
        // A copy, so callers can change it, as incrementMonth does, without moving the calendar.
        return (GregorianCalendar) month.clone();
    }

    /** Shows the month of this day. */
    public void setMonth(GregorianCalendar day) {
        month = firstOfMonth(day);
        invalidateDays();
        if (changeListener != null) changeListener.onMonthChanged(this, getCurrentMonth());
    }

    public void incrementMonth() {
        GregorianCalendar next = getCurrentMonth();
        // Calendar.add carries into the year, so December plus one gives January of the next year.
        next.add(Calendar.MONTH, 1);
        setMonth(next);
    }

    public void decrementMonth() {
        GregorianCalendar previous = getCurrentMonth();
        previous.add(Calendar.MONTH, -1);
        setMonth(previous);
    }

    /**
     * Selects this day, showing its month first if another is shown, and tells the adapter.
     */
    public void selectDay(GregorianCalendar day) {
        GregorianCalendar previous = selected;
        // Cut to the date so that a time of day on the argument cannot stop equals from matching a
        // cell.
        selected = dateOnly(day);
        if (!sameMonth(selected, month)) {
            // Another month needs a full rebuild. setMonth does it, and addCell marks the new day
            // while building.
            setMonth(selected);
        } else {
            moveSelection(previous);
        }
        // The adapter receives a copy and is told even when the day was already selected.
        if (adapter != null) adapter.selectDay((GregorianCalendar) selected.clone());
    }

    /** Makes every cell again through the adapter, for example once its data has loaded. */
    public void invalidateDays() {
        // Everything from the old grid is dropped, including the background bookkeeping, whose
        // cell no longer exists.
        removeAllViews();
        cells.clear();
        cellDays.clear();
        backgroundCell = null;
        backgroundCellOriginal = null;
        if (adapter == null) return;

        GregorianCalendar today = dateOnly(new GregorianCalendar());
        // Month mode starts at the Sunday on or before the 1st, and week mode at the Sunday of the
        // focus day's week.
        GregorianCalendar day = startOfWeek(weekMode ? focusDay(today) : month);
        GregorianCalendar next = getCurrentMonth();
        next.add(Calendar.MONTH, 1);
        // The do-while gives week mode exactly one row. Example: a 31-day month whose 1st is a
        // Wednesday starts three days earlier, on a Sunday. After five rows, day has passed the
        // next month's 1st, so the loop stops.
        do {
            ViewGroup row = newWeekRow();
            for (int i = 0; i < 7; i++) {
                addCell(row, (GregorianCalendar) day.clone(), today);
                day.add(Calendar.DATE, 1);
            }
            addView(row);
        } while (!weekMode && day.before(next));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each gesture starts unswiped, and the flag lasts only until the next down event.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) swiped = false;
        // Fed here rather than in onTouchEvent, so the detector sees events even when a cell
        // consumes them.
        if (swipeListener != null) swipeDetector.onTouchEvent(event);
        // Children still receive every event. The swipe flag, not interception, is what stops a
        // swipe from selecting a day.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps receiving a gesture that starts between cells, so it can still be a swipe.
        return swipeListener != null || super.onTouchEvent(event);
    }

    private ViewGroup newWeekRow() {
        if (RESOURCE_ID_LAYOUT_WEEK != 0) {
            // Inflated with this view as the parent for layout params but not attached, because
            // each row is added only after its cells.
            return (ViewGroup) LayoutInflater.from(getContext()).inflate(RESOURCE_ID_LAYOUT_WEEK, this, false);
        }
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private void addCell(ViewGroup row, final GregorianCalendar day, GregorianCalendar today) {
        // equals needs both dates built at midnight the same way, which dateOnly and startOfWeek
        // ensure.
        boolean isSelected = selected != null && selected.equals(day);
        // The adapter gets its own copy, because day itself is stored in cellDays and captured by
        // the click listener.
        View cell = adapter.getDay((GregorianCalendar) day.clone(), sameMonth(day, month), isSelected, today.equals(day));
        if (cell == null) {
            // An empty cell still takes its seventh of the row.
            cell = new View(getContext());
            // Uses LinearLayout params, matching the row. An empty cell gets no click listener, so
            // it cannot be selected.
            cell.setLayoutParams(new LinearLayout.LayoutParams(0, 1, 1f));
        } else {
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCellClick(day);
                }
            });
            // Version 1 shows the marker through getDay's isSelected argument, so only version 0
            // needs the background set here.
            if (isSelected && CAL_VERSION < 1) showSelectedBackground(cell);
        }
        row.addView(cell);
        cells.add(cell);
        cellDays.add(day);
    }

    private void onCellClick(GregorianCalendar day) {
        // A swipe that ended over a cell is not a tap.
        if (swiped) return;
        // Copies keep the cell's own stored date from being changed by selectDay or by the
        // listener.
        selectDay((GregorianCalendar) day.clone());
        if (clickListener != null) clickListener.onCalendarClick(this, (GregorianCalendar) day.clone());
    }

    /** Moves the selection shown within the cells on screen from the previous day to the selected one. */
    private void moveSelection(GregorianCalendar previous) {
        // equals finds the cell with the same date. The result is -1 when the selected day is not
        // on screen.
        int index = cellDays.indexOf(selected);
        if (index < 0) {
            // In week mode the selected day may be in another week.
            invalidateDays();
        } else if (CAL_VERSION >= 1) {
            // A previous day that is null or off screen gives index -1, and so a null old marker.
            View oldMarker = markerOf(cellDays.indexOf(previous));
            View newMarker = markerOf(index);
            // Rebuilds when the new cell has no marker, or when the old day is on screen but its
            // cell has no marker to hide. Otherwise the markers are toggled without remaking any
            // cell.
            if (newMarker == null || (previous != null && cellDays.contains(previous) && oldMarker == null)) {
                invalidateDays();
                return;
            }
            // INVISIBLE keeps the marker's space, so the cell's layout does not shift.
            if (oldMarker != null) oldMarker.setVisibility(INVISIBLE);
            newMarker.setVisibility(VISIBLE);
        } else {
            showSelectedBackground(cells.get(index));
        }
    }

    private View markerOf(int index) {
        // A zero id means no marker was configured.
        if (index < 0 || RESOURCE_ID_SELECTED_VIEW == 0) return null;
        return cells.get(index).findViewById(RESOURCE_ID_SELECTED_VIEW);
    }

    private void showSelectedBackground(View cell) {
        if (RESOURCE_SELECTED_BG == 0) return;
        // Only one cell holds the selected background, so the previous cell gets its own drawable
        // back first.
        if (backgroundCell != null) backgroundCell.setBackground(backgroundCellOriginal);
        backgroundCell = cell;
        // Saved before replacing so it can be restored later. It may be null.
        backgroundCellOriginal = cell.getBackground();
        cell.setBackgroundResource(RESOURCE_SELECTED_BG);
    }

    /** The day whose week week mode shows: the selected day, else today, else the month's first. */
    private GregorianCalendar focusDay(GregorianCalendar today) {
        // The selection counts only when it lies in the shown month. Otherwise week mode would
        // show a week outside that month.
        if (selected != null && sameMonth(selected, month)) return selected;
        if (sameMonth(today, month)) return today;
        return month;
    }

    private static GregorianCalendar dateOnly(GregorianCalendar day) {
        // The three-argument constructor sets the time to midnight in the default time zone.
        return new GregorianCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
    }

    private static GregorianCalendar firstOfMonth(GregorianCalendar day) {
        return new GregorianCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 1);
    }

    /** The Sunday on or before this day. */
    private static GregorianCalendar startOfWeek(GregorianCalendar day) {
        GregorianCalendar start = dateOnly(day);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. A Thursday (5) moves back 4 days,
        // and a Sunday stays put.
        start.add(Calendar.DATE, Calendar.SUNDAY - start.get(Calendar.DAY_OF_WEEK));
        return start;
    }

    private static boolean sameMonth(GregorianCalendar a, GregorianCalendar b) {
        // Both fields are compared because the same month in another year is a different month.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }
}
