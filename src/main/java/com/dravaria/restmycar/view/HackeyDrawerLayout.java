/*
 * Drawer layout that keeps the default touch interception but stops anything thrown there from
 * reaching the caller.
 */
package com.dravaria.restmycar.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackeyDrawerLayout extends DrawerLayout {

    public HackeyDrawerLayout(Context context) {
        super(context);
    }

    public HackeyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HackeyDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // On any Throwable the trace is printed and false is returned, so the event is not
        // intercepted and passes on to the children.
        try {
            return super.onInterceptTouchEvent(event);
        }
        catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }
}
