/*
 * Sliding-drawer scroll handler that resets the content's top padding when a drag starts. It uses
 * the AppHelper.calcPaddingTop value while SmartRuler's action bar is shown and zero when it is
 * hidden, as setupViews does.
 */
package kr.evbebex.ruler;

import android.view.Display;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;

import kr.evbebex.tools.AppHelper;

class DrawerScrollListener implements
	SlidingDrawer.OnDrawerScrollListener {
private final Display display;
private final LinearLayout content;

final SmartRuler ruler;

DrawerScrollListener(SmartRuler ruler, LinearLayout content, Display display) {
    this.ruler = ruler;
    this.content = content;
    this.display = display;
}

@Override
public void onScrollEnded() {
}

@Override
public void onScrollStarted() {
    content.setPadding(0, SmartRuler.barOpened ? AppHelper.calcPaddingTop(
            true, display.getWidth(), display.getHeight(),
            SmartRuler.isTablet) : 0, 0, 0);
}
}
