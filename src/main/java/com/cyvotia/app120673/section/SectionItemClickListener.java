/*
 * Handles taps on the section list. It closes the sliding drawer, reloads the ad view if one was
 * given, and opens the tapped module through the registry's action handler. Positions index a copy
 * of the configured modules made at construction in the same way as SectionAdapter, so the two
 * lists line up.
 */
package com.cyvotia.app120673.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.R;
import com.cyvotia.app120673.activity.BaseActivity;
import com.cyvotia.app120673.config.ModuleConfig;
import com.cyvotia.app120673.logging.ViewNavigator;

import java.util.ArrayList;
import java.util.List;

public class SectionItemClickListener implements AdapterView.OnItemClickListener
{
    protected Activity activity = null;
    private List entries = null;
    private View adView = null;
    public SectionItemClickListener(final Activity activity, final View adView)
    {
        this.activity = activity;
        this.entries = new ArrayList(
            ModuleRegistry.getInstance().getConfigManager().getConfig().getModules().values());
        this.adView = adView;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The drawer may be absent from the layout, in which case this step is skipped.
        final SlidingDrawer drawer = (SlidingDrawer)activity.findViewById(R.id.slider);
        if(drawer != null)
        {
            drawer.close();
        }
        if(adView != null)
        {
            ModuleRegistry.getInstance().getAds().loadAdInto(adView, null);
        }
        final ModuleConfig module = (ModuleConfig)entries.get(position);
        openSection(module, position);
    }
    
    /**
     * Overridable hook that maps the module type to a view id. The activity must be a
     * BaseActivity, or the cast throws ClassCastException.
     */
    protected void openSection(final ModuleConfig module, final int position)
    {
        ModuleRegistry.getInstance().getViewNavigator();
        final int viewId = ViewNavigator.getViewId(module.getType());
        ModuleRegistry.getInstance().getActions().openAction((BaseActivity)activity, 
            module.getUrl(), module.getName(), viewId);        
    }
}
