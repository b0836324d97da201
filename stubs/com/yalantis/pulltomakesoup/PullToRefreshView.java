// Stand-in for the outside pull-to-refresh library, written from this app's calls.
// Hands the work on to the support library's SwipeRefreshLayout, whose OnRefreshListener is told
// when the user pulls the list down to refresh it.
package com.yalantis.pulltomakesoup;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class PullToRefreshView extends SwipeRefreshLayout {

    public PullToRefreshView(Context context) {
        super(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
