/*
 * Attaches a new SectionAdapter and the given click listener to the activity's section list. The
 * layout must contain that list, or setAdapter throws on null.
 */
package com.cyvotia.app120673.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app120673.R;

public final class SectionListBinder
{
    private static SectionAdapter adapter = null;
    public final static void bindSectionList
        (final Activity activity, final SectionItemClickListener clickListener)
    {
        final ListView  sectionList = (ListView)activity.findViewById(R.id.section_list);
        adapter = new SectionAdapter(activity);
        sectionList.setAdapter(adapter);
        sectionList.setOnItemClickListener(clickListener);
    }
}
