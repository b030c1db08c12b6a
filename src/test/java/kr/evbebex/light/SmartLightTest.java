/*
 * Robolectric tests of the flashlight in SmartLight and of the camera its preview opens. start()
 * registers two shadow cameras, runs Main so the settings get seeded, stores lightkind and starts
 * SmartLight. preview() also stores iszoom, calls surfaceCreated itself and reads the
 * package-private camera field by reflection. Kind 0 is the flashlight, kind 1 zooms the rear
 * camera and kind 2 shows the front one.
 */
package kr.evbebex.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import kr.evbebex.tools.Main;
import kr.evbebex.tools.Preview;
import kr.evbebex.tools.R;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class SmartLightTest {

	/**
	 * Rear camera 0 (with the torch mode if asked, but no flash feature) and front camera 1, both
	 * zooming to 30 and mounted as usual; Main seeds the settings, then SmartLight opens kind.
	 */
	private SmartLight start(String kind, boolean torch) {
		// Camera 0 faces the rear and camera 1 faces the front, because CAMERA_FACING_BACK is 0
		// and CAMERA_FACING_FRONT is 1.
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			// The rear camera is mounted at 90 and the front at 270, so both come out at 90 on an
			// unrotated display.
			info.orientation = 90 + 180 * id;
			ShadowCamera.addCameraInfo(id, info);
			Camera.Parameters parameters = Camera.open(id).getParameters();
			// Zoom support and a maximum of 30 are set here; 30 is the value the magnifier test
			// expects later.
			parameters.set("zoom-supported", "true");
			parameters.set("max-zoom", 30);
			if (torch && id == 0)
				shadowOf(parameters).setSupportedFlashModes("off", "torch");
		}
		// Main runs first, so its loadSettings seeds the stored settings that SmartLight reads.
		Robolectric.buildActivity(Main.class).setup();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("lightkind", kind).commit();
		return Robolectric.buildActivity(SmartLight.class).setup().get();
	}

	/** The camera that SmartLight's preview opens for kind. */
	private Camera preview(String kind, boolean zoom) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("iszoom", zoom).commit();
		// iszoom is stored before start(), so the new activity's preview picks it up.
		Preview.Surface preview = (Preview.Surface) start(kind, false).findViewById(R.id.light_preview);
		// Opens the camera through the same path that the holder callback uses.
		preview.surfaceCreated(preview.getHolder());
		Field camera = Preview.Surface.class.getDeclaredField("camera");
		// camera has package access in another package, so reflection is needed to read it.
		camera.setAccessible(true);
		return (Camera) camera.get(preview);
	}

	@Test
	public void flashlightLightsTorchAndTurnsOff() {
		SmartLight light = start("0", true);
		// Only camera 0 was offered torch mode, and starting kind 0 turned it on.
		assertEquals("torch", light.flash.camera.getParameters().getFlashMode());
		light.findViewById(R.id.light_switch).performClick();
		// Clicking the switch releases the flash camera.
		assertNull(light.flash.camera);
	}

	@Test
	public void flashlightWithoutTorchSaysSo() {
		SmartLight light = start("0", false);
		assertEquals(light.getString(R.string.light_no_flash),
				((TextView) light.findViewById(R.id.light_text)).getText().toString());
	}

	@Test
	public void magnifierZoomsRearCameraAndMirrorShowsTheFrontBothUpright() throws Exception {
		// Without iszoom, the magnifier leaves the zoom at 0.
		assertEquals(0, preview("1", false).getParameters().getZoom());
		Camera camera = preview("1", true);
		// Kind 1 opens the rear camera, id 0.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals(30, camera.getParameters().getZoom());
		// 90 comes from the rear mount of 90 at rotation 0, following Preview's formula.
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		camera = preview("2", true);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// The mirror does not zoom the front camera even with iszoom on.
		assertEquals(0, camera.getParameters().getZoom());
		// For the front camera, (360 - 270) % 360 = 90.
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
	}
}
