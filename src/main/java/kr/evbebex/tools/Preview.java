/*
 * Holds a static on/off switch and camera choice shared by every Surface, plus the Surface itself,
 * which opens a camera when its surface is created and releases it when the surface is destroyed.
 * surfaceCreated reads the two flags once, so setEnabled and setMirrored must be called before the
 * surface exists. Between the two callbacks, the open camera is held in the view's camera field.
 */
package kr.evbebex.tools;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Camera preview. The static settings choose, before a layout is set, whether its Surface shows a
 * camera and which one: mirrored is the front camera, otherwise the rear. Layouts place it as
 * {@code <view class="kr.evbebex.tools.Preview$Surface" />}.
 */
@SuppressWarnings("deprecation")
public final class Preview {

    /**
     * Static, so it is shared by every Surface; false makes surfaceCreated open nothing.
     */
    static boolean enabled = true;
    /**
     * Makes surfaceCreated look for the front-facing camera first.
     */
    static boolean mirrored = false;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void setMirrored(boolean value) {
        mirrored = value;
    }

    public static boolean isFrontCameraAvailable() {
        // True only if some camera reports that it faces front.
        return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT) >= 0;
    }

    /**
     * Returns the first camera index with the given facing, or -1. With rear camera 0 and front
     * camera 1, CAMERA_FACING_FRONT gives 1.
     */
    static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing)
                return i;
        }
        return -1;
    }

    public static class Surface extends SurfaceView implements SurfaceHolder.Callback {

        /**
         * Opened in surfaceCreated and set back to null by surfaceDestroyed.
         */
        Camera camera;
        boolean zoomed;

        public Surface(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Registers itself, so the holder's lifecycle callbacks drive the camera.
            getHolder().addCallback(this);
        }

        /**
         * Whether the camera opens at its largest zoom, where it can zoom.
         */
        public void setZoomed(boolean value) {
            zoomed = value;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            int id = findCamera(mirrored ? Camera.CameraInfo.CAMERA_FACING_FRONT
                    : Camera.CameraInfo.CAMERA_FACING_BACK);
            // A device with one camera shows that one, whichever way it faces.
            if (id < 0)
                id = Camera.getNumberOfCameras() - 1;
            // id is still -1 only when the device has no camera at all; then nothing opens.
            if (!enabled || id < 0)
                return;
            try {
                camera = Camera.open(id);
                // Turns the picture upright for the display, as the Camera documentation gives it;
                // the front camera's is mirrored.
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(id, info);
                // The rotation constants 0 to 3 stand for 0, 90, 180 and 270 degrees.
                int degrees = getDisplay().getRotation() * 90;
                // A rear camera mounted at 90 with the display at rotation 0 gives (90 - 0 + 360)
                // % 360 = 90. A front camera at 270 gives (360 - 270) % 360 = 90.
                camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                        ? (360 - (info.orientation + degrees) % 360) % 360
                        : (info.orientation - degrees + 360) % 360);
                if (zoomed) {
                    // Zoom goes to the camera's own maximum; when zoom is not supported, the
                    // setting is skipped.
                    Camera.Parameters parameters = camera.getParameters();
                    if (parameters.isZoomSupported()) {
                        parameters.setZoom(parameters.getMaxZoom());
                        camera.setParameters(parameters);
                    }
                }
                // The preview starts only after orientation and zoom are set.
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                // Any failure releases whatever was opened, which leaves camera null.
                e.printStackTrace();
                surfaceDestroyed(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Guarded, so a second call, or a call after a failed open, does nothing.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }
}
