package com.fendaza.co.aiyuehui.common.helper;

import android.hardware.Camera;

import java.util.List;

/**
 * Opens cameras and picks a preview size for video recording.
 */
public class CameraHelper {

    private static final double ASPECT_TOLERANCE = 0.1;

    /**
     * @return the first front-facing camera, or null if there is none or it cannot be opened
     */
    public static Camera getDefaultFrontFacingCameraInstance() {
        return getDefaultCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * @return the first back-facing camera (or the default camera), or null if it cannot be opened
     */
    public static Camera getDefaultCameraInstance() {
        Camera camera = getDefaultCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (Exception e) {
                e.printStackTrace();
                camera = null;
            }
        }
        return camera;
    }

    private static Camera getDefaultCamera(int facing) {
        try {
            int count = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    return Camera.open(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Picks the size whose aspect ratio is closest to w x h (within a tolerance), then the one whose
     * height is closest to the target. Camera sizes are landscape, so with isPortrait the target
     * width and height are swapped first.
     *
     * @return the best size, or null when there are no sizes
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h, boolean isPortrait) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int targetWidth = isPortrait ? h : w;
        int targetHeight = isPortrait ? w : h;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        if (targetWidth > 0 && targetHeight > 0) {
            double targetRatio = (double) targetWidth / targetHeight;
            for (Camera.Size size : sizes) {
                double ratio = (double) size.width / size.height;
                if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                    continue;
                }
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }

        // No size fits the aspect ratio: take the one closest to the target height
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }
}
