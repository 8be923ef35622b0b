package com.cyvotia.app120673.activity;

import android.os.Bundle;

import com.cyvotia.app120673.R;

/**
 * A simple activity with no functionality that only shows the test layout.
 */
public class EmptyActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Only loads the test layout. No modules are started here.
        setContentView(R.layout.fortestsonly);
    }
}
