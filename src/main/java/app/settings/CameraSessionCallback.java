/*
 * Starts the camera preview once a capture session is ready, storing the session and a
 * continuous-autofocus repeating request on the owning CameraFragment.
 */
package app.settings;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

public final class CameraSessionCallback extends CameraCaptureSession.StateCallback {

    public final CameraFragment owner;

    public CameraSessionCallback(CameraFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onConfigured(CameraCaptureSession cameraCaptureSession) {
        // The device may have been closed while the session was configuring; then the session is
        // not stored and no preview starts.
        if (owner.cameraDevice == null)
            return;

        owner.captureSession = cameraCaptureSession;
        try {
            owner.previewBuilder.set(
                    CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

            // This runs before build so that whatever updatePreview sets on the builder is part of
            // the repeating request.
            owner.updatePreview(owner.previewBuilder);

            owner.previewRequest = owner.previewBuilder.build();
            owner.captureSession.setRepeatingRequest(
                    owner.previewRequest,
                    owner.captureCallback,
                    owner.backgroundHandler);
        } catch (Exception e) {
            // Errors here are only logged, leaving the preview stopped.
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {

    }
}
