// Stand-in for the ExpandCollapseCardView library's listener (not served here): the app's
// dashboards implement it.
package com.skyhope.expandcollapsecardview;

public interface ExpandCollapseListener {

    void onExpandCollapseListener(boolean isExpanded);
}
