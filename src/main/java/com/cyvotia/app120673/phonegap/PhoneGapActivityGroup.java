/*
 * Hosts PhoneGapActivity inside an ActivityGroup: it passes on its own extras, starts the child
 * through the local activity manager and uses the child's decor view as its own content.
 */
package com.cyvotia.app120673.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Wraps a PhoneGapActivity in an ActivityGroup.
 */
public class PhoneGapActivityGroup extends ActivityGroup {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        final Intent intent = new Intent(this, PhoneGapActivity.class);
        // Extras such as section are passed on, so the child gets the same request data.
        intent.putExtras(getIntent().getExtras());

        final Window w = getLocalActivityManager().startActivity("PhoneGapActivity",
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        View view = w.getDecorView();
        setContentView(view);
    }

}
