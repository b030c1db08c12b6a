/*
 * Handles the choice made in a record's long-press menu in SQLListActivity, acting on the record
 * id it was built with.
 */
package kr.evbebex.sound.chart;

import android.content.DialogInterface;

/**
 * The long-press options of a record: 0 loads it as a click does, 1 deletes it.
 */
class ItemOptionListener implements DialogInterface.OnClickListener {

	final SQLListActivity list;
	private final long id;

	ItemOptionListener(SQLListActivity list, long id) {
		this.list = list;
		this.id = id;
	}

	@SuppressWarnings("deprecation")
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			// Reuses the list's own click handler with only the stored id filled in; the views and
			// the position are passed as null and 0.
			list.onItemClick(null, null, 0, id);
		} else {
			// Every index other than 0 deletes, not only 1.
			SoundDatabase.delete(id);
			// Runs the list's query again, so the row goes away.
			list.adapter.getCursor().requery();
		}
	}
}
