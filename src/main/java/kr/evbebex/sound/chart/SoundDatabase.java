/*
 * A static wrapper around one SQLite connection shared by every caller. open() creates the
 * connection from the stored context the first time it is needed, and close() drops it, so the
 * next call opens it again. insert turns a float array into comma text; query lists one mode's
 * rows for the list; delete removes a row by _id; and load parses the text back into values and
 * per-index labels for ChartView.
 */
package kr.evbebex.sound.chart;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kr.evbebex.tools.R;

/**
 * The saved records: mode, date, title and the share of samples per level, kept as text
 * "v0,v1,...". setContext() must be called before the first use; close() ends it.
 */
public class SoundDatabase {

	// The shares SmartSound hands to DialogTitle.
	public static final String EXTRA_VALUES = "SoundValues";

	/**
	 * Set by setContext; used by open() and by load's string lookups.
	 */
	private static Context context;
	/**
	 * Null while closed; otherwise the same connection is reused by every call until close().
	 */
	private static SQLiteDatabase db = null;

	private static class Helper extends SQLiteOpenHelper {

		Helper(Context context) {
			// Schema version 1 of the file sound.db; onCreate runs only while the file has no
			// schema yet.
			super(context, "sound.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Because _id is autoincremented, query can sort by it to put the newest records
			// first. vals holds the comma-joined floats written by insert.
			db.execSQL("CREATE TABLE records (_id INTEGER PRIMARY KEY AUTOINCREMENT, mode INTEGER, "
					+ "saveddate TEXT, title TEXT, vals TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public static void setContext(Context context) {
		SoundDatabase.context = context;
	}

	/**
	 * Opens the writable database lazily and caches it in db.
	 */
	private static SQLiteDatabase open() {
		if (db == null)
			db = new Helper(context).getWritableDatabase();
		return db;
	}

	public static void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * The records of one mode, newest first.
	 */
	public static Cursor query(int mode) {
		// Returns _id as a column, because the list's cursor adapter keys its rows by it. The mode
		// is passed as a bound string argument.
		return open().rawQuery("SELECT _id, saveddate, title FROM records WHERE mode = ? ORDER BY _id DESC",
				new String[] { Integer.toString(mode) });
	}

	static long insert(int mode, String date, String title, float[] values) {
		// Joins the values with commas and no spaces, e.g. {12.5, 0.0, 3.0} becomes
		// "12.5,0.0,3.0"; an empty array gives an empty string.
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				text.append(',');
			text.append(values[i]);
		}
		ContentValues row = new ContentValues();
		row.put("mode", mode);
		row.put("saveddate", date);
		row.put("title", title);
		row.put("vals", text.toString());
		// Returns the new row id, or -1 when SQLite rejects the insert.
		return open().insert("records", null, row);
	}

	static void delete(long id) {
		// An id that has no row deletes nothing.
		open().delete("records", "_id = ?", new String[] { Long.toString(id) });
	}

	/**
	 * Hands the record to the chart: x = level with a label per level, y = share in %.
	 */
	public static void load(ChartView chart, long id) {
		Cursor cursor = open().rawQuery("SELECT mode, title, vals FROM records WHERE _id = ?",
				new String[] { Long.toString(id) });
		// Reads the single matching row; _id is the primary key, so there is at most one.
		cursor.moveToFirst();
		// Column 2 is vals, and split undoes insert's join, e.g. "12.5,0.0,3.0" gives three values
		// labelled "0", "1" and "2".
		String[] parts = cursor.getString(2).split(",");
		float[] values = new float[parts.length];
		String[] labels = new String[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Float.valueOf(parts[i]);
			labels[i] = Integer.toString(i);
		}
		// Mode 0 titles the x axis with sound_chart_db and any other mode with sound_chart_level;
		// the y title is always sound_chart_share.
		chart.setModel(new ChartModel(cursor.getString(1),
				context.getString(cursor.getInt(0) == 0 ? R.string.sound_chart_db : R.string.sound_chart_level),
				context.getString(R.string.sound_chart_share), labels));
		chart.setValues(values);
		cursor.close();
		// Asks for a redraw once both the model and the values are in place.
		chart.invalidate();
	}
}
