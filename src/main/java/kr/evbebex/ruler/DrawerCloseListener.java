package kr.evbebex.ruler;

import android.widget.SlidingDrawer;

/**
 * Marks the drawer closed.
 */
class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {

	final SmartRuler ruler;

	DrawerCloseListener(SmartRuler ruler) {
		this.ruler = ruler;
	}

	@Override
	public void onDrawerClosed() {
		ruler.drawerOpened = false;
	}

}
