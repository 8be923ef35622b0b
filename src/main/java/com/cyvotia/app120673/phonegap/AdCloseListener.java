package com.cyvotia.app120673.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app120673.config.ModuleConfig;
import com.cyvotia.app120673.section.SectionItemClickListener;

/**
 * Instead of opening a section, returns its index as the result code and closes the activity
 * without animation.
 */
public final class AdCloseListener extends SectionItemClickListener
{
    public AdCloseListener(Activity activity, View webAd)
    {
        super(activity, webAd);
    }    
    
    @Override
    protected final void openSection(ModuleConfig module, int sectionIndex) {
        activity.setResult(sectionIndex);
        activity.finish();      
        activity.overridePendingTransition(0, 0);
    }
}
