/*
 * Handles a section tap on the tab screen by closing it and returning the tapped index as the
 * activity result.
 */
package com.cyvotia.app120673.phonegap;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyvotia.app120673.config.ModuleConfig;
import com.cyvotia.app120673.section.SectionItemClickListener;

public final class AdCloseListener extends SectionItemClickListener
{
    public AdCloseListener(Activity activity, View webAd)
    {
        super(activity, webAd);
    }    
    
    @Override
    protected final void openSection(ModuleConfig module, int sectionIndex) {
        // The (empty) data intent tells this result apart from Back, whose RESULT_CANCELED is 0.
        activity.setResult(sectionIndex, new Intent());
        activity.finish();      
        // Zero animations make the close instant, matching the no-animation launch in
        // ActionModule.
        activity.overridePendingTransition(0, 0);
    }
}
