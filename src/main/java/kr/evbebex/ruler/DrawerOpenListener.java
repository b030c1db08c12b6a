package kr.evbebex.ruler;

import android.widget.SlidingDrawer;

/**
 * Marks the drawer open, so back closes it first.
 */
class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {

	final SmartRuler ruler;

	DrawerOpenListener(SmartRuler ruler) {
		this.ruler = ruler;
	}

	@Override
	public void onDrawerOpened() {
		ruler.drawerOpened = true;
	}

}
