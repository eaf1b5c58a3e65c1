/*
 * Manages one legacy Camera for the fragment's preview surface. onViewCreated opens the camera
 * with cameraId and starts the preview, and onPause stops and releases it. takePhoto asks the open
 * camera for a JPEG, which savePhoto writes and reports to pathListener. camera is the only shared
 * handle, and every method checks it, so calls made while no camera is open do nothing.
 */
package app.settings

import android.hardware.Camera
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.snackbar.util.SnackbarUtilsKt.savePhoto
import app.ui.callback.PathListener
import com.solvonex.mowen.sceneplugin.R
import java.io.File

/**
 * The camera sheet's preview, on the legacy camera API: the shutter saves a photo in the folder
 * savePhoto makes and hands its path to pathListener.
 */
class CameraFragment : Fragment() {
    var pathListener: PathListener? = null
    var cameraId = Camera.CameraInfo.CAMERA_FACING_BACK
    var useAnimatedIcons = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    var photoSwitch: ImageView? = null
    private var camera: Camera? = null
    private var preview: SurfaceView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_camera, container, false)
        preview = view.findViewById(R.id.camera_preview)
        photoSwitch = view.findViewById(R.id.photo_switch)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startPreview()
    }

    override fun onPause() {
        super.onPause()
        releaseCamera()
    }

    fun setupCamera() {
        // Camera.open throws a RuntimeException when the camera is in use or unavailable; camera
        // then stays null and the preview stays empty.
        camera = try {
            Camera.open(cameraId)
        } catch (e: RuntimeException) {
            null
        }
    }

    /**
     * Opens the camera when needed and shows its preview, once the preview surface exists.
     */
    fun startPreview() {
        val surface = preview ?: return
        // cameraId is read only when opening, so a new id takes effect after releaseCamera and
        // another startPreview.
        if (camera == null) setupCamera()
        camera?.run {
            setPreviewDisplay(surface.holder)
            startPreview()
        }
    }

    fun releaseCamera() {
        camera?.run {
            stopPreview()
            release()
        }
        // Cleared so that the next startPreview opens the camera again.
        camera = null
    }

    fun takePhoto(view: View?) {
        // A detached fragment takes no photo; the activity is captured now for use in the
        // callback.
        val activity = activity ?: return
        // Each photo is named from the current time in milliseconds, inside a Snackbar folder
        // under external storage.
        camera?.takePicture(null, null) { data, _ ->
            savePhoto(data, activity, pathListener,
                    File(Environment.getExternalStorageDirectory(), "Snackbar/IMG_${System.currentTimeMillis()}.jpg"))
        }
    }
}
