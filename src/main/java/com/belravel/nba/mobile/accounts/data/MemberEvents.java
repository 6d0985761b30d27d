/*
 * Wraps a mutable list of MemberEvent objects. It offers index-based replacement, interest
 * toggling, removal and lookup by case-insensitive Id, and in-place sorting by either order field.
 * Every method acts directly on the public Events list, so anyone holding that list sees each
 * change.
 */
package com.belravel.nba.mobile.accounts.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class MemberEvents implements Serializable
{
    public ArrayList <MemberEvent> Events;

    public int userSelectedEvents;

    public MemberEvents(ArrayList <MemberEvent> a)
    {
        // Keeps the caller's list itself, not a copy, so later changes made through either
        // reference are shared.
        Events = a;
    }

    public MemberEvents()
    {
        Events = new ArrayList<MemberEvent>();
    }

    public void updateEvent(MemberEvent event, int pos)
    {
        // An index at or past the end is ignored. Replacing by remove and then add at the same
        // index keeps every other event at its position.
        if(pos >= Events.size())
            return;

        Events.remove(pos);
        Events.add(pos, event);
    }

    public void updateEvent(int event, boolean selected)
    {
        if(event >= Events.size())
            return;

        Events.get(event).setShownInterest(selected);
    }

    public void removeEvent(MemberEvent event)
    {
        // Removes every event whose Id equals the given one, ignoring case. It goes through the
        // iterator, so removal during the loop is allowed.
        for(Iterator<MemberEvent> it = Events.iterator(); it.hasNext();)
        {
            if(it.next().Id.equalsIgnoreCase(event.Id))
                it.remove();
        }
    }


    public boolean hasEvent(MemberEvent event)
    {
        boolean contains = false;

        // Scans the whole list and returns true if any Id matches, ignoring case; for example,
        // "abc" matches "ABC".
        for(MemberEvent e: Events)
        {
            if(e.Id.equalsIgnoreCase(event.Id))
                contains = true;
        }


        return contains;
    }

    public void sortBySource()
    {

        Collections.sort(Events, new SortBySource() );
    }

    public void sortByOrder()
    {

        Collections.sort(Events,  new SortByOrder());
    }


    class SortBySource implements Comparator<MemberEvent>
    {

        @Override
        public int compare(MemberEvent arg0, MemberEvent arg1) {

            // A negative result puts arg0 first. For example, SourceOrder 2 against 5 gives -3, so
            // order 2 is placed earlier. Equal orders keep their relative order, since
            // Collections.sort is stable.
            return arg0.SourceOrder - arg1.SourceOrder;
        }

    }

    class SortByOrder implements Comparator<MemberEvent>
    {

        @Override
        public int compare(MemberEvent arg0, MemberEvent arg1) {

            return arg0.RankedOrder- arg1.RankedOrder;
        }

    }

}
