/*
 * Main ruler activity: a custom view draws one of six kinds, chosen from the action-bar list or
 * the sliding drawer. The chosen kind and the display settings live in default shared preferences.
 * Switching kind writes rulerkind and then calls onPause and onResume, which reread every setting,
 * replace the layout and re-register sensors. Many settings are copied into static fields that
 * OrientationListener, DialogWidth, WidthConfirmListener and DrawerScrollListener read directly.
 * The action bar is hidden with the close item and restored with the menu key, and its state is
 * saved in onPause.
 */
package kr.evbebex.ruler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.view.Window;

import java.util.List;

import kr.evbebex.tools.AppHelper;
import kr.evbebex.tools.DialogFactory;
import kr.evbebex.tools.Preview;
import kr.evbebex.tools.R;

@SuppressWarnings("deprecation")
public class SmartRuler extends SherlockActivity implements View.OnClickListener, ActionBar.OnNavigationListener {
    
	/**
	 * Assigned in onResume only for the level and protractor 2 and 3 kinds, so it stays null until
	 * one of them is shown.
	 */
	SensorManager sensorManager;
	/**
	 * A single listener instance serves every sensor and is unregistered by this same reference,
	 * here and in OrientationListener.
	 */
	final SensorEventListener sensorListener = new OrientationListener(this);
	private SharedPreferences prefs;
	
	/**
	 * Intent extra key carrying the width text to DialogWidth.
	 */
	protected static final String EXTRA_KEY = "SmartRuler";

	static final int KIND_RULER = 0;
	static final int KIND_PROTRACTOR_1 = 1;
	static final int KIND_PROTRACTOR_2 = 2;
	static final int KIND_PROTRACTOR_3 = 3;
	static final int KIND_LEVEL = 4;
	static final int KIND_THREAD = 5;

	static final int UNIT_MM = 0;
	static final int UNIT_INCH = 1;

	static final int THREAD_TYPE_METRIC = 0;
	static final int THREAD_TYPE_INCH = 1;
	static final int THREAD_TYPE_BOTH = 2;

	static final int MODE_TRANSPARENT = 0;
	static final int MODE_OPAQUE = 1;

	static final int SENSOR_MODE_OPAQUE = 1;
	static final int SENSOR_MODE_2 = 2;
	static final int SENSOR_MODE_3 = 3;
	static final int SENSOR_MODE_4 = 4;

    static int lengthScale = 1;
    static int lengthLong;
	static int backColor;

	CustomView customView;

	/**
	 * Saved as isbaropened in onPause and restored in onCreate.
	 */
	static boolean barOpened = true;
	static int mainTextSize = 8;
	static boolean vhSide = false;
	static float deviceWidth;
	static float rollZero = 0;
    /**
     * Holds one of the KIND_ constants and doubles as the action-bar list position.
     */
    int rulerKind = KIND_RULER;

	static boolean isTablet = false;
	static int threadType = THREAD_TYPE_BOTH;

	static boolean levelTop = false;
	static float roll0 = 0;
	static float pitch0 = 0;

	static boolean calibrateText = true;

	static int distanceUnit = UNIT_MM;
	static int tiltUnit = 0;

	boolean drawerOpened = false;
	private SubMenu subMenu;
	private SlidingDrawer drawer;
	/**
	 * Calibrated pitch that should read as 90 degrees; reloaded from preferences in onResume.
	 */
	private float pitch90 = 89.5f;

	/**
	 * Piecewise linear stretch that maps pitch90 to exactly 90 while 0 and 180 stay fixed: with
	 * pitch90 at 89.5, 44.75 becomes 45 and 134.75 becomes 135.
	 */
	final float toScreenAngle(float angle) {
		if (angle < pitch90)
			return angle * 90 / pitch90;
		return (angle - pitch90) * 90 / (180 - pitch90) + 90;
	}

	private Menu menu = null;

	private void updateMenuVisibility() {
		// menu is null until onCreateOptionsMenu runs, so earlier calls from onClick or
		// onNavigationItemSelected do nothing.
		if (menu == null)
			return;
		if (rulerKind == KIND_RULER || rulerKind == KIND_THREAD) {
			// On tablets three items come before the input-width item, so it is at index 3 instead
			// of 0. It is shown only for the ruler and thread kinds.
			menu.getItem(AppHelper.isTablet(SmartRuler.this) ? 3 : 0).setVisible(true);
		} else {
			menu.getItem(AppHelper.isTablet(SmartRuler.this) ? 3 : 0).setVisible(false);
		}
	}

	private void setupViews() {
		Display display = ((WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		LinearLayout content = (LinearLayout)findViewById(R.id.content);
		// The bar overlays the content, so top padding is applied only while the bar is shown.
		if (barOpened) {
			content.setPadding(0, AppHelper.calcPaddingTop(true, display.getWidth(), display.getHeight(),
					isTablet), 0, 0);
		} else {
			content.setPadding(0, 0, 0, 0);
		}
		// Listeners are set again on each call because onResume replaces the layout and the
		// drawer.
		drawer.setOnDrawerScrollListener(new DrawerScrollListener( this, content, display));
		drawer.setOnDrawerOpenListener(new DrawerOpenListener( this));
		drawer.setOnDrawerCloseListener(new DrawerCloseListener( this));
		((ImageView)findViewById(R.id.ruler)).setOnClickListener(this);
		((ImageView)findViewById(R.id.protractor1)).setOnClickListener(this);
		((ImageView)findViewById(R.id.protractor2)).setOnClickListener(this);
		((ImageView)findViewById(R.id.protractor3)).setOnClickListener(this);
		((ImageView)findViewById(R.id.level)).setOnClickListener(this);
		((ImageView)findViewById(R.id.thread)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int rulerKindTmp = -1;
		switch (v.getId()) {
		case R.id.ruler:
			rulerKindTmp = KIND_RULER;
			break;
		case R.id.protractor1:
			rulerKindTmp = KIND_PROTRACTOR_1;
			break;
		case R.id.protractor2:
			rulerKindTmp = KIND_PROTRACTOR_2;
			break;
		case R.id.protractor3:
			rulerKindTmp = KIND_PROTRACTOR_3;
			break;
		case R.id.level:
			rulerKindTmp = KIND_LEVEL;
			break;
		case R.id.thread:
			rulerKindTmp = KIND_THREAD;
			break;
		}
		// onResume reads rulerkind from preferences, so it must be committed before the pause and
		// resume pair rebuilds the screen for the new kind.
		if (rulerKind != rulerKindTmp) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("rulerkind", "" + rulerKindTmp);
			editor.commit();
			onPause();
			onResume();
			updateMenuVisibility();
		} else {
			// Tapping the current kind only closes the drawer.
			drawer.animateClose();
		}
		drawerOpened = false;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        // Compares the network country code with a string resource and shows a long toast on a
        // match; creation continues either way.
        String countryISOCode =
                ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).
                        getNetworkCountryIso();
        if (countryISOCode.equals(getText(R.string.ir))) {
			Toast.makeText(this, getString(R.string.ir_error),
					Toast.LENGTH_LONG).show();
        }
        
        barOpened = prefs.getBoolean("isbaropened", true);
        
        // The overlay feature must be requested before any content view is set, and setContentView
        // happens only later, in onResume.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        if (!barOpened)
        	getSupportActionBar().hide();
        getSupportActionBar().setBackgroundDrawable((getResources().getDrawable(R.drawable.ab_bg_black)));
        getSupportActionBar().setIcon(R.drawable.icon_ruler);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // onNavigationItemSelected stores the chosen list position directly as rulerkind.
        ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(this, R.array.entries_ruler, R.layout.sherlock_spinner_item);
        list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getSupportActionBar().setListNavigationCallbacks(list, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Home, settings and manual items exist at top level only on tablets.
    	if (AppHelper.isTablet(SmartRuler.this)) {
    		menu.add(0, 1, 0, R.string.menu_home).setIcon(R.drawable.menu_back);
    		menu.add(0, 2, 0, R.string.menu_settings).setIcon(R.drawable.menu_settings);
    		menu.add(0, 3, 0, R.string.menu_manual).setIcon(R.drawable.menu_help);
    	}

    	menu.add(0, 4, 0, R.string.menu_inputwidth).setIcon(R.drawable.action_input_width).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 5, 0, R.string.close).setIcon(R.drawable.action_close).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Kept for updateMenuVisibility, which indexes into it.
        this.menu = menu;
        
        // Settings and manual also go in a submenu with the same ids 2 and 3, so
        // onOptionsItemSelected handles both copies alike.
        subMenu = menu.addSubMenu(R.string.menu_menu);
		subMenu.add(0, 2, 0, R.string.menu_settings).setIcon(R.drawable.menu_settings);
		subMenu.add(0, 3, 0, R.string.menu_manual).setIcon(R.drawable.menu_help);

        updateMenuVisibility();
        
    	MenuItem subMenuItem = subMenu.getItem();
    	subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return super.onCreateOptionsMenu(menu);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open drawer, and the menu key only reopens a hidden bar. Other
		// keys, and these keys in other states, go to the default handler.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && drawerOpened) {
			drawer.animateClose();
			drawerOpened = false;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && !barOpened) {
			barOpened = true;
			getSupportActionBar().show();
			customView.refresh();
			// setupViews recomputes the top padding now that the bar is shown.
			if (drawerOpened)
				setupViews();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Only a change of position saves the kind and rebuilds, so reselecting the current kind,
		// as onResume does, causes no loop.
		if (rulerKind != itemPosition) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("rulerkind", "" + itemPosition);
			editor.commit();
			onPause();
			onResume();
			updateMenuVisibility();
		}
		return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		DialogFactory dialogFactory = new DialogFactory();
		AppHelper.setMenuState(1);
        switch (item.getItemId()) {
        case 1:
        case android.R.id.home:
    		finish();
    		break;
        case 2:
    		drawerOpened = false;
        	startActivity(new Intent(this, PrefActivity.class));
    		break;
        case 3:
        	// Above API level 10, a light theme is set only while the manual dialog is created,
        	// then the dark theme is restored.
        	if (android.os.Build.VERSION.SDK_INT > 10)
        		setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
        	dialogFactory.createDialog(this).show();
        	if (android.os.Build.VERSION.SDK_INT > 10)
        		setTheme(R.style.Theme_Sherlock);
    		break;
        case 4:
        	Intent intent = new Intent(getApplicationContext(), DialogWidth.class);
    		if (SmartRuler.distanceUnit == SmartRuler.UNIT_INCH) {
    			// The millimetre width is shown in inches truncated to two decimals: for 100 mm,
    			// (100.09 / 25.4) × 100 is 394.05, cast to 394, giving "3.94".
    			intent.putExtra(EXTRA_KEY, "" + (int)((SmartRuler.deviceWidth + 0.09f) / 25.4f * 100) / 100f);
    		} else {
    			intent.putExtra(EXTRA_KEY, "" + SmartRuler.deviceWidth);
    		}
    		startActivity(intent);
        	break;
        case 5:
			getSupportActionBar().hide();
		    // Recorded so that onPause saves isbaropened as false.
		    barOpened = false;
			customView.refresh();
			if (drawerOpened)
				setupViews();
        	break;
        default:
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onPause() { 
        super.onPause();
		AppHelper.saveState();
        
    	drawerOpened = false;
    	// sensorManager is null when no sensor-driven kind has been shown since creation.
    	if (this.sensorManager != null)
			this.sensorManager.unregisterListener(this.sensorListener);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isbaropened", barOpened);
        editor.commit();
    }

	@Override
	protected void onRestart() {
		super.onRestart();
    	
    	// onRestart runs before onResume, so distanceUnit still holds the old unit here, and a
    	// mismatch means the setting has just changed.
    	int unitNew = Integer.valueOf(prefs.getString("distanceunit", "0"));
        float height1 = Float.valueOf(prefs.getString("height1", "1.5"));
        float height2 = Float.valueOf(prefs.getString("height2", "0"));
    	if (distanceUnit != unitNew) {
			Toast.makeText(this, getString(R.string.pref_unit_changed),
					Toast.LENGTH_LONG).show();        	
        	// Heights are divided by 0.3048 when switching to inches and multiplied when switching
        	// back, then passed through toUnit; e.g. 1.5 becomes about 4.92 before toUnit.
        	if (unitNew == SmartRuler.UNIT_INCH) {
    			height1 = AppHelper.toUnit(height1 / 0.3048f);
    			height2 = AppHelper.toUnit(height2 / 0.3048f);
        	} else {
    			height1 = AppHelper.toUnit(height1 * 0.3048f);
    			height2 = AppHelper.toUnit(height2 * 0.3048f);
        	}
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("height1", "" + height1);
			editor.putString("height2", "" + height2);
	    	editor.commit();
    	}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		vhSide = prefs.getBoolean("isvhside", true);
		calibrateText = prefs.getBoolean("iscalibratetext"
				, true);

		// Defaults to the ruler kind when nothing is saved.
		rulerKind = Integer.valueOf(prefs.getString(
				"rulerkind", ""+KIND_RULER));
		// rulerKind is assigned first, so any navigation callback this triggers sees the same
		// position and does nothing.
		getSupportActionBar().setSelectedNavigationItem(rulerKind);
    	
    	// Every resume replaces the whole layout; only protractor 3 uses the camera layout with a
    	// non-mirrored preview.
    	if (rulerKind != KIND_PROTRACTOR_3) {
			setContentView(R.layout.ruler_custom);
			customView = (CustomView) findViewById(R.id.custom_view);
			customView.setRulerKind(rulerKind);
    	} else {
			setContentView(R.layout.ruler_camera);
    		Preview.setEnabled(true);
    		Preview.setMirrored(false);
    		
			customView = (CustomView) findViewById(R.id.custom_view);
			customView.setRulerKind(rulerKind);
    	}
    	// The drawer must come from the new layout before setupViews, which also reads isTablet
    	// set on the next line.
    	drawer = (SlidingDrawer) findViewById(R.id.sliding_drawer);
        isTablet = prefs.getBoolean("issensor30", false);
		setupViews();

        lengthLong = Integer.valueOf(prefs.getString("lengthlong", "0"));
        mainTextSize = Integer.valueOf(prefs.getString("maintextsize", "8"));
        backColor = Integer.valueOf(prefs.getString("backcolor", "-328966"));
        deviceWidth = Float.valueOf(prefs.getString("devicewidth", "0"));
        rollZero = Float.valueOf(prefs.getString("rollzero_ruler", "0.0"));
        pitch90 = Float.valueOf(prefs.getString("pitch90", "89.5"));

        // The leveltop default depends on deviceWidth, read just above: it is on when the width
        // exceeds 150 and the API level is above 11.
        levelTop = prefs.getBoolean("leveltop", (deviceWidth > 150) && (android.os.Build.VERSION.SDK_INT > 11));
        roll0 = Float.valueOf(prefs.getString("roll0", "0.0"));
        pitch0 = Float.valueOf(prefs.getString("pitch0", "0.0"));

        distanceUnit = Integer.valueOf(prefs.getString("distanceunit", "0"));
        tiltUnit = Integer.valueOf(prefs.getString("tiltunit", "0"));

		// An empty or zero scale falls back to 1.
		String lengthScalePref = prefs.getString("lengthscale", "1"); 
		if (lengthScalePref.equals("")) {
    		lengthScale = 1;
		} else {
			lengthScale = Integer.valueOf(lengthScalePref);
			if (lengthScale == 0)
				lengthScale = 1;
		}

		threadType = Integer.valueOf(prefs.getString("threadtype"
                , "" + THREAD_TYPE_BOTH));

    	// The level kind takes the orientation sensor at game rate, and protractors 2 and 3 take
    	// the accelerometer and magnetometer at UI rate. All other kinds register no sensor.
    	if (rulerKind != KIND_PROTRACTOR_2 && rulerKind != KIND_PROTRACTOR_3) {
    		if (rulerKind == KIND_LEVEL) {
    			if (getString(R.string.app_tools).contains("er") && !getString(R.string.app_name).contains("Tools"))
    			{
    			}
    			// Stays null when the device lists no orientation sensor.
    			Sensor sensorOrientation = null;
    			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

    			List <Sensor>sensorOrientationList = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
    			if (sensorOrientationList.size() > 0) {
    				sensorOrientation = sensorOrientationList.get(0);
    			}

    			sensorManager.registerListener(this.sensorListener, sensorOrientation
    					, SensorManager.SENSOR_DELAY_GAME);
    		}
    	} else {
    		Sensor sensorAccelerometer = null, sensorMagneticField = null;
    		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

    	    List <Sensor>sensorAccelerometerList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
    		if (sensorAccelerometerList.size() > 0) {
    			sensorAccelerometer = sensorAccelerometerList.get(0);
    		}

    		List <Sensor>sensorMagneticFieldList = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
    		if (sensorMagneticFieldList.size() > 0) {
    			sensorMagneticField = sensorMagneticFieldList.get(0);
    		}

    		sensorManager.registerListener(this.sensorListener, sensorAccelerometer
    				, SensorManager.SENSOR_DELAY_UI);
    		sensorManager.registerListener(this.sensorListener, sensorMagneticField
    				, SensorManager.SENSOR_DELAY_UI);
    	}
    	
		AppHelper.applyDisplay(this);
		// Set after applyDisplay, so the transparent mode is the last display setting applied for
		// protractor 3.
		if (rulerKind == KIND_PROTRACTOR_3)
			CustomView.setDisplayMode(MODE_TRANSPARENT);
	}
}
