/*
 * A callback that handles an Android Message for a given activity.
 */
package com.cyvotia.app120673.handler;

import android.os.Message;

import com.cyvotia.app120673.activity.BaseActivity;

public interface ActivityMessageHandler {
    public void handleMessage(BaseActivity activity, Message message);
}
