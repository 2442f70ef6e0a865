/*
 * Turns every message it receives into a layout request on the list view passed to its
 * constructor, whatever the message holds.
 */
package com.ellaza.android.widget;

import android.os.Handler;
import android.os.Message;

class MListViewHandler extends Handler {
    private MListView listView;
    
    MListViewHandler(MListView listView) {
        this.listView = listView;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        listView.requestLayout();
    }
    
}
