package kr.evbebex.light;

import java.util.List;

import android.hardware.Camera;

/**
 * Lights the camera flash as a torch through the old Camera API.
 */
@SuppressWarnings("deprecation")
public class FlashSupport {

	Camera camera;

	/**
	 * Whether a camera offers the torch flash mode.
	 */
	public static boolean isAvailable() {
		return findTorchCamera() >= 0;
	}

	/**
	 * The id of the first camera whose flash modes include torch, or -1.
	 */
	static int findTorchCamera() {
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera camera = Camera.open(i);
			List<String> modes = camera.getParameters().getSupportedFlashModes();
			camera.release();
			if (modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH))
				return i;
		}
		return -1;
	}

	void turnOn() {
		if (camera != null)
			return;
		camera = Camera.open(findTorchCamera());
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(parameters);
		camera.startPreview();
	}

	void turnOff() {
		if (camera == null)
			return;
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

}
