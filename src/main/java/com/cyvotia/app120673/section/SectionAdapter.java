/*
 * List adapter that shows one row per configured module, with the module's name and an icon loaded
 * from the app's assets. The module list is copied once at construction from the registry's
 * config, so a config change needs a new adapter to show. getView reuses row views through a
 * ViewHolder kept in each view's tag and rebinds the text and icon on every call.
 */
package com.cyvotia.app120673.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app120673.ModuleRegistry;
import com.cyvotia.app120673.R;
import com.cyvotia.app120673.config.ModuleConfig;
import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.ui.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class SectionAdapter extends BaseAdapter
{
    private Activity activity = null;
    private LayoutInflater inflater = null;
    /**
     * Ordered as values() of the config's module map yields them. SectionItemClickListener copies
     * the same values and indexes its copy by click position, so both must be built from the same
     * config.
     */
    private List entries = null; 
    public SectionAdapter(final Activity activity)
    {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.entries = new ArrayList(
            ModuleRegistry.getInstance().getConfigManager().getConfig().getModules().values());
    }
    
    @Override
    public final int getCount() 
    { 
        return entries.size(); 
    }
    
    @Override
    public final Object getItem(int position) 
    { 
        return entries.get(position); 
    }
    
    @Override
    public final long getItemId(int position) 
    { 
        // The position doubles as the id, since rows carry no other key.
        return position; 
    }
    
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent)
    {
        View    currentView = convertView;
        ViewHolder  viewHolder = null;
        // Fresh rows are inflated without a parent and their child views cached in the tag;
        // recycled rows reuse the cached holder instead of calling findViewById again.
        if(currentView == null)
        {
            currentView = inflater.inflate(R.layout.section_entry, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView)currentView.findViewById(R.id.sectionIcon);
            viewHolder.title = (TextView)currentView.findViewById(R.id.sectionName);
            currentView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)currentView.getTag();
        }
        final ModuleConfig module = (ModuleConfig)entries.get(position);
        viewHolder.title.setText(module.getName());
        // A recycled row may still show the icon of the module it was bound to before.
        viewHolder.imageView.setImageDrawable(null);
        if(module.getIconName() != null)
        {
            // Icons come from the tabbar_images asset folder; an icon name of home.png opens
            // tabbar_images/home.png.
            final String path = "tabbar_images/" + module.getIconName();
            InputStream stream = null;
            try
            {
                stream = activity.getAssets().open(path);
                // Decoded on the calling thread each time the row binds. decodeStream returns null
                // for data it cannot decode, which leaves the view empty.
                final Bitmap bitmap = BitmapFactory.decodeStream(stream);
                viewHolder.imageView.setImageBitmap(bitmap);
            }
            catch(IOException e)
            {
                // A missing icon file is reported and the row shows no image.
                ErrorReporter.reportError(e);
            }
            finally
            {
                if(stream != null)
                {
                    try 
                    {
                        stream.close();
                    } 
                    catch (IOException e) 
                    {
                        ErrorReporter.reportError(e);
                    }
                }
            }
        }
        currentView.setTag(viewHolder);
        return currentView;
    }
}
