package kr.evbebex.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import kr.evbebex.tools.Preview;
import kr.evbebex.tools.R;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class SmartLightTest {

	/** Rear camera 0 (with the torch mode if asked) and front camera 1, then SmartLight as Main starts it. */
	private SmartLight start(String kind, boolean torch) {
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
		}
		if (torch) {
			Camera camera = Camera.open(0);
			shadowOf(camera.getParameters()).setSupportedFlashModes("off", "torch");
			camera.release();
		}
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("lightkind", kind).putBoolean("isled", true).commit();
		return Robolectric.buildActivity(SmartLight.class).setup().get();
	}

	@Test
	public void flashlightLightsTorchAndTurnsOff() {
		SmartLight light = start("0", true);
		assertEquals("torch", light.flash.camera.getParameters().getFlashMode());
		light.findViewById(R.id.light_switch).performClick();
		assertNull(light.flash.camera);
	}

	@Test
	public void flashlightWithoutTorchSaysSo() {
		SmartLight light = start("0", false);
		assertEquals(light.getString(R.string.light_no_flash),
				((TextView) light.findViewById(R.id.light_text)).getText().toString());
	}

	@Test
	public void magnifierShowsRearCameraAndMirrorTheFront() {
		for (int kind = 1; kind <= 2; kind++) {
			Preview.Surface preview = (Preview.Surface) start("" + kind, false).findViewById(R.id.light_preview);
			preview.surfaceCreated(preview.getHolder());
			assertEquals(kind - 1, ShadowCamera.getLastOpenedCameraId());
		}
	}
}
