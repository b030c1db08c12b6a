/*
 * Main launcher activity for a set of measuring tools: it seeds and persists per-device settings,
 * picks a home layout, and starts the chosen tool activity. onCreate must run in order: get the
 * default SharedPreferences and one shared editor, call loadSettings (seeds defaults and bumps the
 * launch count), then chooseLayout (reads that count), then the camera checks, and only then
 * updateShelfIcons and the click wiring. onClick writes a "kind" preference and commits it before
 * starting a tool activity. The options menu toggles tablet mode and the distance unit. smartMode
 * and smartCount are static and are read together with MsgCheck's static license result.
 */
package kr.evbebex.tools;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.mdbi.hesd.Utils;

import java.util.GregorianCalendar;

import kr.evbebex.compass.SmartCompass;
import kr.evbebex.light.FlashSupport;
import kr.evbebex.light.SmartLight;
import kr.evbebex.measure.SmartMeasure;
import kr.evbebex.ruler.SmartRuler;
import kr.evbebex.sound.SmartSound;

public class Main extends SherlockActivity implements View.OnClickListener {

    static final int LAYOUT_BUTTONS = 0;
    static final int LAYOUT_ICONS = 1;
    static final int UNIT_METER = 0;
    static final int UNIT_FEET = 1;
    static final int LAYOUT_TAB = 2;
    static final int MODE_THREE = 3;
    /**
     * Launch counter, persisted as "smartcount". It is raised once per loadSettings call and
     * drives both the layout choice and the comment-dialog schedule.
     */
    public static int smartCount = 0;
    /**
     * Persisted as "smartmode". loadSettings only ever sets it to true, and onResume only ever
     * clears it, based on MsgCheck's static fields.
     */
    public static boolean smartMode = false;
    public static GregorianCalendar startDate = new GregorianCalendar(2013, 10, 15); 
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private SubMenu settingsMenu;
    
    /**
     * Only LAYOUT_BUTTONS versus anything else matters downstream: LAYOUT_BUTTONS layouts are wired
     * through buttons, LAYOUT_ICONS and LAYOUT_TAB layouts through icon and shelf views.
     */
    private int layoutMode = LAYOUT_BUTTONS;
    /**
     * Mirrors the "smartcomment" preference. When false, the periodic comment dialog in onCreate
     * is suppressed.
     */
    boolean showComment = true;
    /**
     * The same four ids are used for the flat top-level items and the settings submenu items, so
     * onOptionsItemSelected handles a tap from either place.
     */
    private final int menuInitId = Menu.FIRST;
    private final int menuTabletId = Menu.FIRST + 1;
    private final int menuMeterId = Menu.FIRST + 2;
    private final int menuExitId = Menu.FIRST + 3;
    /**
     * Tablet mode, persisted as "issensor30". It combines with deviceWidth > 150 to force
     * landscape, and the menu toggles it.
     */
    private boolean isTablet = false;
    /**
     * Read from the "devicewidth" string preference. A value of 0, which is also the default when
     * the key is missing, forces loadSettings to seed device defaults.
     */
    private float deviceWidth = 0;
    private int distanceUnit = UNIT_METER;
    /**
     * Selects the sound tool (true) or the vibration tool (false) for the shelf label and icon.
     * Its final value comes from the "issoundpass" preference.
     */
    private boolean soundPass = true;
    private boolean hasFrontCamera = true;
    private boolean hasRearCamera = true;

    /**
     * Loads stored settings. When the device has never been seeded, or the app's version code
     * changed and the stored values look stale, it reseeds from DeviceDefaults and stages the
     * results on prefsEditor. It always ends with one commit. prefs and prefsEditor must already
     * be set, as onCreate does.
     */
    final void loadSettings() {
        String model = Build.MODEL;
        float pitch90;
        int zoomStep;
        int cameraAngle;
        int sound = 0;
        float soundGap;
        int vibCalibrate;
        int vibration;
        boolean isMagnetic = true;
        boolean isLED = false;
        int smartVersion = 1;
        int packageVersion = 1;
        try {
            // Only compared with the stored "smartvcode". If the lookup fails, it stays 1.
            packageVersion = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        smartCount = prefs.getInt("smartcount", 0);
        smartMode = prefs.getBoolean("smartmode", false);
        smartVersion = prefs.getInt("smartvcode", 1);
        isTablet = prefs.getBoolean("issensor30", false);
        isMagnetic = prefs.getBoolean("ismagnetic", true);
        // The width and the unit are stored as strings, so they are parsed here. A non-numeric
        // stored value would throw NumberFormatException.
        deviceWidth = Float.valueOf(prefs.getString("devicewidth", "0"));
        sound = Integer.valueOf(prefs.getString("sound0", "0"));
        distanceUnit = Integer.valueOf(prefs.getString("distanceunit", "0"));

        DeviceDefaults deviceDefaults = new DeviceDefaults(this);
        // Reseeds on a first run, since a missing key gives 0. After an upgrade, it reseeds only
        // if the width is negative or the stored sound differs from the device default. Example:
        // an upgrade with width 62.5 and a matching sound keeps every stored value.
        if (deviceWidth == 0 || (smartVersion != packageVersion &&
                (deviceWidth < 0 || sound != deviceDefaults.getSound()))) {
            deviceWidth = deviceDefaults.getDeviceWidth();
            pitch90 = deviceDefaults.getPitch90();
            zoomStep = deviceDefaults.getZoomStep();
            isTablet = deviceDefaults.isTablet();
            cameraAngle = deviceDefaults.getCameraAngle();
            soundPass = deviceDefaults.isSoundPass();
            sound = deviceDefaults.getSound();
            soundGap = deviceDefaults.getSoundGap();
            vibCalibrate = deviceDefaults.getVibCalibrate();
            vibration = deviceDefaults.getVibration();
            isMagnetic = deviceDefaults.isMagnetic();
            // FEATURE_SENSOR_COMPASS is only queried from API 8 on. On older devices the
            // DeviceDefaults value stands.
            if (Build.VERSION.SDK_INT >= 8) {
                if (!getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_SENSOR_COMPASS))
                    isMagnetic = false;
            }
            if (!isMagnetic) {
                AppHelper.showNotice(this, getString(R.string.no_magnetic_error));
            }
            isLED = deviceDefaults.hasLed();
            // The LED flag is cleared only when the platform reports no camera flash and
            // FlashSupport also reports it unavailable.
            if (!getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH)) {
                if (!FlashSupport.isAvailable())
                    isLED = false;
            }
            // Wide tablets get the landscape preference here, the same condition that locks the
            // orientation after this block.
            if (isTablet && deviceWidth > 150)
                prefsEditor.putBoolean("islandscape", true);

            // Seeding time. onCreate waits a day after this before the comment dialog can appear.
            prefsEditor.putLong("smarttime", System.currentTimeMillis());

            prefsEditor.putString("devicewidth", "" + deviceWidth);
            prefsEditor.putBoolean("issensor30", isTablet);
            prefsEditor.putString("pitch90", "" + pitch90);
            prefsEditor.putString("zoomstep", "" + zoomStep);
            // A zero zoom step disables zoom in the stored settings.
            if (zoomStep == 0)
                prefsEditor.putBoolean("iszoom", false);
            prefsEditor.putBoolean("ismagnetic", isMagnetic);
            prefsEditor.putInt("vcameraangle", cameraAngle);
            // "issoundpass" is written only when false, so a stored true or a missing key is left
            // alone. It is then read back after this block.
            if (!soundPass)
                prefsEditor.putBoolean("issoundpass", false);
            prefsEditor.putString("sound0", Integer.toString(sound));
            prefsEditor.putString("sound0gap", Float.toString(soundGap));
            prefsEditor.putString("vibcalibrate", Integer.toString(vibCalibrate));
            prefsEditor.putString("vibration0", Integer.toString(vibration));
            prefsEditor.putBoolean("isled", isLED);
            if (isTablet && deviceWidth > 150)
                prefsEditor.putString("height1", "1.6");

            // 국가코드 확인 및 설정
            TelephonyManager tm = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // If the network reports "us", the unit switches to feet. convertHeightUnit runs only
            // when the current unit is meters, so heights are converted once. An empty country
            // code leaves meters in place.
            String country = tm.getNetworkCountryIso();
            if (country.equals("us")) {
                if (distanceUnit == UNIT_METER)
                    convertHeightUnit();
                prefsEditor.putString("distanceunit", "" + UNIT_FEET);
                distanceUnit = UNIT_FEET;
            }
            // The accelerometer flag is turned off only for these exact model strings.
            if (model.equals("DROID RAZR")) {
                prefsEditor.putBoolean("isaccel", false);
            } else if (model.equals("Droid Razr")) {
                prefsEditor.putBoolean("isaccel", false);
            } else if (model.equals("XT910")) {
                prefsEditor.putBoolean("isaccel", false);
            } else if (model.equals("XT910S")) {
                prefsEditor.putBoolean("isaccel", false);
            } else if (model.equals("XT910K")) {
                prefsEditor.putBoolean("isaccel", false);
            } else if (model.equals("DROID X2")) {
                prefsEditor.putBoolean("isaccel", false);
            }
            prefsEditor.putBoolean("smartmode", smartMode);
            // Storing the current version code makes the version test above fail on later
            // launches, so reseeding happens again only after a version change.
            prefsEditor.putInt("smartvcode", packageVersion);
        }

        // This is applied on every launch, using either the stored or the freshly seeded values.
        if (isTablet && deviceWidth > 150) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The stored flag overrides the DeviceDefaults value assigned above; a missing key keeps
        // that value (true when nothing was seeded).
        soundPass = prefs.getBoolean("issoundpass", soundPass);

        // 라이센스 체크에서 smartMode가 결정됨
        if (!smartMode && MsgCheck.errorCode == 0
                && MsgCheck.licenseChecked) {
            smartMode = true;
            prefsEditor.putBoolean("smartmode", smartMode);
        }
        // Counted on every onCreate. The single commit also flushes all the seed values staged
        // above.
        smartCount += 1;
        prefsEditor.putInt("smartcount", smartCount);
        prefsEditor.commit();
    }

    /**
     * Picks the home layout and sets layoutMode accordingly. Branches are tested in order and the
     * first match wins. Screen size uses the longer pixel side, so orientation does not matter.
     * Examples: 240x320 gives main5 (buttons) unless the model is one of the three excluded;
     * 800x1280 gives main_tab10; 480x800 with 15 or fewer launches outside the cn country gives
     * main (icons).
     */
    private int chooseLayout() {
        int layoutID;
        String model = Build.MODEL;
        int screenTest = Math.max(getResources().getDisplayMetrics().widthPixels,
                                  getResources().getDisplayMetrics().heightPixels);
        String country = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE))
                .getNetworkCountryIso();

        if (screenTest <= 320 && !model.equals("HTC Wildfire") 
            && !model.equals("GT-S5570") && !model.equals("GT-S5300")) {
            layoutID = R.layout.main5;
            layoutMode = LAYOUT_BUTTONS;
        }
        else if (screenTest > (1280 - 256)) {
            layoutID = R.layout.main_tab10;
            layoutMode = LAYOUT_TAB;
        }
        else if (smartCount > 15 && 
                        (prefs.getBoolean("smartspec", true) == false)) {
            layoutID = R.layout.main5;
            layoutMode = LAYOUT_BUTTONS;
        }
        else if (!model.equals("AIR-910") && (country.equals(getString(R.string.cn)) == true)) {
            layoutID = R.layout.main5;
            layoutMode = LAYOUT_BUTTONS;
        }
        else if (screenTest > 854) { // 탭 레벨 4
            layoutID = R.layout.main_tab;
            layoutMode = LAYOUT_TAB;
        }
        else if (model.equals("A70S") || model.equals("A70BHT") 
                        || model.equals("Dell Streak") || model.equals("001DL")) {
            layoutID = R.layout.main_tab;
            layoutMode = LAYOUT_TAB;
        }
        else { // 단말용 기본 타입
            layoutID = R.layout.main;
            layoutMode = LAYOUT_ICONS;
        }

        return layoutID;
    }
    
    /**
     * Adjusts the home screen for sound versus vibration mode and for missing cameras. It depends
     * on layoutMode from chooseLayout and on the camera flags, which onCreate sets before calling
     * it.
     */
    private void updateShelfIcons() {
        if (layoutMode == LAYOUT_BUTTONS) {
            if (soundPass)
                ((Button) findViewById(R.id.button_sound))
                    .setText(R.string.list_sound);
            else
                ((Button) findViewById(R.id.button_sound))
                    .setText(R.string.list_vibration);
        }
        else { // 단말용이나 레벨4용에 해당
            if (soundPass) {
                ((TextView) findViewById(R.id.main_shelf4))
                    .setText(R.string.list_sound);
                ((ImageView) findViewById(R.id.icon_sound))
                    .setVisibility(View.VISIBLE);
            }
            else {
                ((ImageView) findViewById(R.id.icon_sound))
                    .setVisibility(View.GONE);
                ((TextView) findViewById(R.id.main_shelf4))
                    .setText(R.string.list_vibration);
            }
        }

        if (!hasRearCamera) { // 후면카메라 없는 경우
            // Only a Nexus 7 whose device is grouper or tilapia keeps the normal protractor and
            // measure icons. Every other device without a rear camera gets the "_no" variants.
            if (!Build.MODEL.equals("Nexus 7") || (!Build.DEVICE.equals("grouper") && !Build.DEVICE.equals("tilapia"))) {
                ((ImageView) findViewById(R.id.icon_protractor3))
                        .setImageResource(R.drawable.icon_protractor3_tab_no);
                ((ImageView) findViewById(R.id.icon_measure))
                        .setImageResource(R.drawable.icon_measure_tab_no);
            }
            ((ImageView) findViewById(R.id.icon_magnifier))
                    .setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.icon_mirror))
                    .setPadding(10,0,30,0);
        }
        // When one camera icon is hidden, the other one gets extra right padding.
        if (!hasFrontCamera) { // 전면 카메라 없는 경우
            ((ImageView) findViewById(R.id.icon_mirror))
                    .setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.icon_magnifier))
                    .setPadding(10,0,30,0);
        }
    }
    
    /**
     * Submenu items 1 and 2 are the tablet and unit entries added in onCreateOptionsMenu.
     * settingsMenu is null until that method runs, so this must not be called earlier.
     */
    final void refreshMenuTitles() {
        settingsMenu.getItem(1).setTitle(isTablet ? R.string.menu_to_phone : R.string.menu_to_tablet);
        settingsMenu.getItem(2).setTitle(
                distanceUnit != UNIT_FEET ? R.string.menu_unit_meter : R.string.menu_unit_feet);
    }
    
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private boolean hasFrontCamera() {
        // Checks Preview first. If that fails, pre-Gingerbread devices report no front camera,
        // because FEATURE_CAMERA_FRONT is only queried on API 9 and later.
        return Preview.isFrontCameraAvailable() ? true :
            Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? false :
                getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_CAMERA_FRONT);
    }
    
    private boolean hasRearCamera() {
        return getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);

    }

    /**
     * Toggles between meters and feet and rescales height1 (default 1.5) and height2 (default 0)
     * by 0.3048. Example: 1.5 m becomes roundOff(4.921…) ft. The new unit and heights are
     * committed immediately.
     */
    protected void convertHeightUnit() {
        prefsEditor.commit(); // so values staged on the editor, such as height1, are read below
        float height1 = Float.valueOf(prefs.getString("height1", "1.5"));
        float height2 = Float.valueOf(prefs.getString("height2", "0"));
        if (distanceUnit != UNIT_FEET) {
            distanceUnit = UNIT_FEET;
            height1 = AppHelper.roundOff(height1 / 0.3048f);
            height2 = AppHelper.roundOff(height2 / 0.3048f);
        }
        else {
            distanceUnit = UNIT_METER;
            height1 = AppHelper.roundOff(height1 * 0.3048f);
            height2 = AppHelper.roundOff(height2 * 0.3048f);
        }
        prefsEditor.putString("distanceunit", "" + distanceUnit);
        prefsEditor.putString("height1", "" + height1);
        prefsEditor.putString("height2", "" + height2);
        prefsEditor.commit();
    }

    /**
     * Without a rear camera, magnifier taps always show a toast. Protractor and measure taps show
     * it on every model except "Nexus 7". All other taps reach the dispatch below.
     */
    @Override
    public void onClick(View v) {
        // 후면 카메라 체크 
        if (!hasRearCamera && v.getId() == R.id.icon_magnifier)
            Toast.makeText(this, getString(R.string.no_rear_camera),
                           Toast.LENGTH_SHORT).show();
        else if (!hasRearCamera && !Build.MODEL.equals("Nexus 7") && ((v.getId() == R.id.icon_protractor3)
            || (v.getId() == R.id.button_measure) || (v.getId() == R.id.icon_measure)
            || (v.getId() == R.id.main_shelf2)))
            Toast.makeText(this, getString(R.string.no_rear_camera),
                            Toast.LENGTH_SHORT).show();
        else {
        // Each outer case group launches one tool. The inner switch records which variant was
        // tapped. Shelf texts and buttons write no kind, so the tool keeps the previously stored
        // variant.
        switch (v.getId()) {
        case R.id.main_shelf1 :
        case R.id.icon_ruler :
        case R.id.icon_protractor2 :
        case R.id.icon_protractor3 :
        case R.id.icon_level :
        case R.id.button_ruler :
            switch (v.getId()) {
            case R.id.icon_ruler :
                prefsEditor.putString("rulerkind", "0");
                break;
            case R.id.icon_protractor2 :
                prefsEditor.putString("rulerkind", "2");
                break;
            case R.id.icon_protractor3 :
                prefsEditor.putString("rulerkind", "3");
                break;
            case R.id.icon_level :
                prefsEditor.putString("rulerkind", "4");
                break;
            }
            // The commit comes before startActivity, so the kind is already stored when the tool
            // activity starts.
            prefsEditor.commit();
            Intent i = new Intent(getApplicationContext(), SmartRuler.class);
            startActivity(i);
            break;
        case R.id.main_shelf2 :
        case R.id.icon_measure :
        case R.id.button_measure :
            Intent j = new Intent(getApplicationContext(), SmartMeasure.class);
            startActivity(j);
            break;
        case R.id.main_shelf3 :
        case R.id.icon_compass :
        case R.id.icon_metal :
        case R.id.button_compass :
            switch (v.getId()) {
            case R.id.icon_compass :
                prefsEditor.putString("compasskind", "0");
                break;
            case R.id.icon_metal :
                prefsEditor.putString("compasskind", "1");
                break;
            }
            prefsEditor.commit();
            Intent k = new Intent(getApplicationContext(), SmartCompass.class);
            startActivity(k);
            break;
        case R.id.main_shelf4 :
        case R.id.icon_sound :
        case R.id.icon_vibration :
        case R.id.button_sound :
            switch (v.getId()) {
            case R.id.icon_sound :
                prefsEditor.putString("meterkind", "0");
                break;
            case R.id.icon_vibration :
                prefsEditor.putString("meterkind", "1");
                break;
            }
            prefsEditor.commit();
            Intent l = new Intent(getApplicationContext(), SmartSound.class);
            startActivity(l);
            break;
        case R.id.main_shelf5 :
        case R.id.icon_flashlight :
        case R.id.icon_magnifier :
        case R.id.icon_mirror :
        case R.id.button_light :
            switch (v.getId()) {
            case R.id.icon_flashlight :
                prefsEditor.putString("lightkind", "0");
                break;
            case R.id.icon_magnifier :
                prefsEditor.putString("lightkind", "1");
                break;
            case R.id.icon_mirror :
                // Mirror taps on a device with only a front camera are stored as kind "1", the
                // same as magnifier.
                if (hasFrontCamera && !hasRearCamera)
                    prefsEditor.putString("lightkind", "1");
                else
                    prefsEditor.putString("lightkind", "2");
                break;
            }
            prefsEditor.commit();
            Intent m = new Intent(getApplicationContext(), SmartLight.class);
            startActivity(m);
            break;
        case R.id.button_about :
        case R.id.text_about :
            // The about dialog is built while the light theme is set, and the wood theme is
            // restored right after.
            setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
            new DialogFactory().createAboutDialog(this).show();
            setTheme(R.style.Theme_Wood);
        }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One editor is shared by every method here. Values put on it stay pending until the next
        // commit.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        // This must run before chooseLayout, which reads smartCount.
        loadSettings();

        // 사용자용 레이아웃 도구가 결정되는 부분!
        setContentView(chooseLayout());

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);

        
        //카메라 지원여부 확인
        hasFrontCamera = hasFrontCamera();
        // The camera flags must be set before updateShelfIcons and onClick read them.
        hasRearCamera = hasRearCamera();
        
        updateShelfIcons();
        
        // Listeners are attached to the views of the chosen layout kind. Each looked-up id must
        // exist in that layout, or the cast call fails on null.
        if (layoutMode == LAYOUT_BUTTONS) {
            ((Button) findViewById(R.id.button_ruler)).setOnClickListener(this);
            ((Button) findViewById(R.id.button_measure)).setOnClickListener(this);
            ((Button) findViewById(R.id.button_compass)).setOnClickListener(this);
            ((Button) findViewById(R.id.button_sound)).setOnClickListener(this);
            ((Button) findViewById(R.id.button_light)).setOnClickListener(this);
            ((Button) findViewById(R.id.button_about)).setOnClickListener(this); 
        }
        else { // 단말용이나 레벨4용에 해당
            ((ImageView) findViewById(R.id.icon_ruler)).setOnClickListener(this);
            ((ImageView) findViewById(R.id.icon_protractor2)).setOnClickListener(this);
            ((ImageView) findViewById(R.id.icon_protractor3)).setOnClickListener(this);
            ((ImageView) findViewById(R.id.icon_level)).setOnClickListener(this);
            ((ImageView) findViewById(R.id.icon_measure)).setOnClickListener(this);
            ((ImageView) findViewById(R.id.icon_compass)).setOnClickListener(this);
            ((ImageView) findViewById(R.id.icon_metal)).setOnClickListener(this);
            ((ImageView) findViewById(R.id.icon_sound)).setOnClickListener(this);
            ((ImageView) findViewById(R.id.icon_vibration)).setOnClickListener(this);
            ((ImageView) findViewById(R.id.icon_flashlight)).setOnClickListener(this);
            ((ImageView) findViewById(R.id.icon_magnifier)).setOnClickListener(this);
            ((ImageView) findViewById(R.id.icon_mirror)).setOnClickListener(this);
            ((TextView) findViewById(R.id.main_shelf1)).setOnClickListener(this);
            ((TextView) findViewById(R.id.main_shelf2)).setOnClickListener(this);
            ((TextView) findViewById(R.id.main_shelf3)).setOnClickListener(this);
            ((TextView) findViewById(R.id.main_shelf4)).setOnClickListener(this);
            ((TextView) findViewById(R.id.main_shelf5)).setOnClickListener(this);
            ((TextView) findViewById(R.id.text_about)).setOnClickListener(this);
        }

        // The comment dialog shows only if comments are enabled, more than 86,400,000 ms (one day)
        // have passed since "smarttime", and the launch count is 15, 20, 25, and so on. Example: a
        // count of 20 gives (20-15)%5 == 0, so it shows; 22 does not. A missing "smarttime"
        // defaults to now, so the dialog never shows.
        showComment = prefs.getBoolean("smartcomment", true);
        long smartTime = prefs.getLong("smarttime", System.currentTimeMillis());
        if (showComment && (System.currentTimeMillis() > (smartTime + 1000 * 60 * 60 * 24)) 
                        && smartCount >= 15 && (smartCount - 15) % 5 == 0) {
            setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
            new DialogFactory().createCommentDialog(this).show();
        	setTheme(R.style.Theme_Wood);
            if (smartMode)
                AppHelper.onCommentShown(this);
            else {
                prefsEditor.putInt("sdkversion", Build.VERSION.SDK_INT);
                prefsEditor.commit();
            }
        }

    }

    @Override
	protected Dialog onCreateDialog(int id) {
        // Every dialog id builds the reset confirmation. The menu opens it with showDialog(0).
        return new AlertDialog.Builder(Main.this)
            .setTitle(R.string.menu_init)
            .setMessage(R.string.init_ask)
            .setPositiveButton(R.string.ok, new InitOkListener(this))
            .setNegativeButton(R.string.cancel, new InitCancelListener(this))
            .create();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In flat-menu mode, four items are added at the top level, including exit. The settings
        // submenu below is added in every case.
        if (AppHelper.usesFlatMenu(this) == true) {
            menu.add(0, menuInitId, 0, R.string.menu_init)
                    .setIcon(R.drawable.menu_init);
            menu.add(0, menuTabletId, 0, R.string.menu_to_tablet)
                    .setIcon(R.drawable.menu_mode);
            menu.add(0, menuMeterId, 0, R.string.menu_unit_meter)
                    .setIcon(R.drawable.menu_unit);
            menu.add(0, menuExitId, 0, R.string.menu_exit)
                    .setIcon(R.drawable.menu_exit);
    
        }
        SubMenu subMenu = menu.addSubMenu(R.string.menu_settings);
        subMenu.add(0,menuInitId, 0, R.string.menu_init)
                .setIcon(R.drawable.menu_init);
        subMenu.add(0,menuTabletId, 0, R.string.menu_to_tablet)
                .setIcon(R.drawable.menu_mode);
        subMenu.add(0,menuMeterId, 0, R.string.menu_unit_meter)
                .setIcon(R.drawable.menu_unit);
        // Kept so refreshMenuTitles can relabel the tablet and unit entries to match the current
        // state.
        settingsMenu = subMenu;
        refreshMenuTitles();
        MenuItem subMenuItem = subMenu.getItem();
        subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        
        AppHelper.setMenuState(0);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
        case menuInitId :
            setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
            showDialog(0);
            setTheme(R.style.Theme_Wood);
            break;
        case menuTabletId :
            // Flips tablet mode and commits it right away. This does not re-run the landscape lock
            // in loadSettings.
            isTablet = (isTablet) ? false : true;
            prefsEditor.putBoolean("issensor30", isTablet);
            prefsEditor.commit();
           Toast.makeText(
                    this,
                    getString(R.string.mode_changed) + " ("
                            + getString(isTablet ? R.string.menu_to_tablet : R.string.menu_to_phone) + ")",
                    Toast.LENGTH_LONG).show();
           refreshMenuTitles();
            break;
        case menuMeterId :
            // convertHeightUnit flips distanceUnit first, so the toast and the titles show the new
            // unit.
            convertHeightUnit();
            Toast.makeText(
                    this,
                    getString(R.string.pref_unit_changed) + " "
                            + getString(
                                    distanceUnit != UNIT_FEET ? R.string.menu_unit_meter : R.string.menu_unit_feet),
                    Toast.LENGTH_LONG).show();
            refreshMenuTitles();
            break;
        case menuExitId :
            finish();
            // finish alone only closes the activity. System.exit(0) then ends the whole process.
            System.exit(0);
            break;
        case android.R.id.home :
            setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
            new DialogFactory().createAboutDialog(this).show();
        	setTheme(R.style.Theme_Wood);
            break;
        default :
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only the flat menu has tablet and unit entries at top-level indexes 1 and 2 to relabel.
        if (AppHelper.usesFlatMenu(this) == false) 
            return true;

        menu.getItem(1).setTitle(isTablet ? R.string.menu_to_phone : R.string.menu_to_tablet);
        menu.getItem(2).setTitle(
                distanceUnit != UNIT_FEET ? R.string.menu_unit_meter : R.string.menu_unit_feet);

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Utils.onActivityResume(this);

        // Re-read on every resume, so the field matches the stored value.
        distanceUnit = Integer.valueOf(prefs.getString("distanceunit", "0"));

        // A zero error code without a completed license check clears smartMode.
        if (MsgCheck.errorCode == 0 && MsgCheck.licenseChecked == false)
            smartMode = false;
    }
}
