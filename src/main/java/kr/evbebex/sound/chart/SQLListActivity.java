/*
 * Lists saved records for the current SmartSound.mode from SoundDatabase. A tap returns the row id
 * as a string extra ResultText1 with RESULT_OK and finishes. A long press opens a load or delete
 * dialog handled by ItemOptionListener. The database is opened and queried in onResume and closed
 * in onPause, so the list is rebuilt each time the screen returns.
 */
package kr.evbebex.sound.chart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import kr.evbebex.sound.SmartSound;
import kr.evbebex.tools.R;

public class SQLListActivity extends SherlockListActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	SimpleCursorAdapter adapter;
	com.actionbarsherlock.ActionBarSherlock actionBar;

	public SQLListActivity() {
		super();
		// The wrapper is created in the constructor so it exists before onCreate configures it and
		// sets content through it.
		actionBar = com.actionbarsherlock.ActionBarSherlock.wrap(this);
	}
	
	private Dialog createItemDialog(long id) 
	{
		// The dialog reports the chosen index to ItemOptionListener, which also holds the
		// long-pressed row id.
		CharSequence[] items = { getString(R.string.sql_load), getString(R.string.sql_delete) };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.sql_option));
		builder.setItems(items, new ItemOptionListener(this, id));
	    return builder.create();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// split action bar when narrow
		actionBar.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		actionBar.setContentView(R.layout.sql_list);
		getListView().setOnItemClickListener(this);
		getListView().setOnItemLongClickListener(this);
		// MODE_SOUND selects the sound title and icon; any other mode selects vibration.
		getSupportActionBar().setTitle(getString(SmartSound.mode == SmartSound.MODE_SOUND ? R.string.menu_sound : R.string.menu_vibration) 
										+ " (" + getString(R.string.menu_sql) + ")");
		getSupportActionBar().setIcon(SmartSound.mode == SmartSound.MODE_SOUND ? R.drawable.menu_sound : R.drawable.menu_vibration);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		com.actionbarsherlock.view.MenuItem item;

		item = menu.add(Menu.NONE, Menu.FIRST + 0, 0, R.string.close);
		item.setIcon(R.drawable.action_back).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}
	public void onItemClick(AdapterView parent, View v, int position, long id) 
	{
		Intent intent = new Intent();
		// id is the cursor row id supplied by SimpleCursorAdapter, sent as a decimal string.
		intent.putExtra("ResultText1", Long.toString(id));
		setResult(RESULT_OK, intent);
		finish();
	}
 
	public boolean onItemLongClick(AdapterView parent, View v, int position, long id) 
	{
    	createItemDialog(id).show();
		// Returning true consumes the long press, so no item click follows.
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) 
	{
		switch (item.getItemId()) 
		{
			case android.R.id.home:
			// The up button and the added close item both just finish.
			case Menu.FIRST + 0:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
		SoundDatabase.close();
	}
	@Override
	protected void onResume()  
	{
		super.onResume();

		Cursor cursor;
		
		SoundDatabase.setContext(this);
		cursor = SoundDatabase.query(SmartSound.mode);
		// Lets the activity manage the cursor's lifecycle alongside its own.
		startManagingCursor(cursor);
		// Maps the saveddate and title columns onto the row's date and title text views.
		String[] from = new String[]{"saveddate", "title"}; 
		int[] to = new int[] { R.id.date_text, R.id.title_text }; 
		adapter = new SimpleCursorAdapter(this, R.layout.sql_row, cursor, from, to); 
		setListAdapter(adapter); 
		// Landscape is used for a large screen with zoom above 150 or below 0, portrait otherwise.
		// The orientation is only requested when it differs from the current request.
		if(SmartSound.largeScreen && (SmartSound.zoom > 150 || SmartSound.zoom < 0)){
			if(this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			if(this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}
}
