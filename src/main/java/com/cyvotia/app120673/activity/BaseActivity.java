/*
 * Base screen that removes the title bar and gives each activity a Handler built with a reference
 * to itself. It also provides a handleMessage hook for subclasses to override, which does nothing
 * here.
 */
package com.cyvotia.app120673.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

public class BaseActivity extends Activity {
    protected final Handler handler = new ActivityMessageHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature must run before any content is set, so subclasses call
        // setContentView only after super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    
    protected void handleMessage(Message msg) {
    }
    
    public final Handler getHandler() {
    	return this.handler;
    }
}
