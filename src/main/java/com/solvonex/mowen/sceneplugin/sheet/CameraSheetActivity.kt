/*
 * Shows a camera preview in a bottom sheet and reports the photo path back as a result. The
 * activity creates SheetFragment and sets itself as its PathListener; the sheet adds a
 * CameraFragment in onStart and passes that listener on to it. Click handlers declared for the
 * layout's buttons reach switchCamera and takePhoto, which delegate to the sheet. onPath sends the
 * path as %cas_path when isIconSet and hasTaskerFlag2 both hold, then finishes, and dismissing the
 * sheet calls onPath with an empty string.
 */
package com.solvonex.mowen.sceneplugin.sheet

import android.content.DialogInterface
import android.graphics.drawable.AnimatedVectorDrawable
import android.hardware.Camera
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.settings.CameraFragment
import app.snackbar.util.SnackbarUtilsKt.hasTaskerFlag2
import app.snackbar.util.SnackbarUtilsKt.isIconSet
import app.snackbar.util.SnackbarUtilsKt.signalFinish
import app.ui.callback.PathListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solvonex.mowen.sceneplugin.R

class CameraSheetActivity : AppCompatActivity(), PathListener {

    lateinit var sheet: SheetFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The listener is set before show, because the sheet copies it into the camera fragment
        // during its own onStart.
        sheet = SheetFragment().apply { photoListener = this@CameraSheetActivity }


        sheet.show(supportFragmentManager, null)
    }


    override fun onResume() {
        super.onResume()

        // The preview is restarted each time the activity comes back to the foreground.
        sheet.fragment.startPreview()
    }


    override fun onPath(path: String) {
        // A result is sent only when both checks pass, but the activity finishes either way.
        if(isIconSet(path) && hasTaskerFlag2(intent.extras))
            signalFinish(applicationContext, intent, RESULT_OK, Bundle().apply { putString("%cas_path", path) })

        finish()
    }


    override fun onBackPressed() {
        if(hasTaskerFlag2(intent.extras))
            // Back reports the fixed value dismissed in place of a path, then the default back
            // handling runs.
            signalFinish(applicationContext, intent, RESULT_OK, Bundle().apply { putString("%cas_path", "dismissed") })

        super.onBackPressed()
    }

    /**
     * Both buttons route to one handler, which tells them apart by view id.
     */
    fun switchCamera(view: View) = sheet.handleClick(view)

    fun takePhoto(view: View) = sheet.handleClick(view)


    class SheetFragment : BottomSheetDialogFragment() {

        lateinit var fragment: CameraFragment

        var photoListener: PathListener? = null


        override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            // The returned view is a bare container whose id is the target of the camera fragment
            // transaction in onStart.
            return LinearLayout(requireContext())
                    .apply { id = R.id.container }
        }


        override fun onStart() {
            super.onStart()


            fragment = CameraFragment().apply { pathListener = photoListener }

            childFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
        }


        fun handleClick(view: View?) {
            view?.id.also {
                when(it) {

                    R.id.photo_shutter -> fragment.takePhoto(view)
                    R.id.photo_switch -> {
                        // Front becomes back and any other id becomes front, e.g. back, then front
                        // on the next tap, then back again.
                        fragment.cameraId = if(fragment.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) Camera.CameraInfo.CAMERA_FACING_BACK else Camera.CameraInfo.CAMERA_FACING_FRONT

                        if(fragment.useAnimatedIcons) {
                            // The animated icon matches the new facing, avd_back_front for front;
                            // the plain icons follow the same rule.
                            fragment.photoSwitch!!.setImageResource(if(fragment.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) R.drawable.avd_back_front else R.drawable.avd_front_back)

                            // Depending on the platform, the resource inflates to the framework
                            // class or to the compat one, and each must be started through its own
                            // type.
                            if(fragment.photoSwitch!!.drawable is AnimatedVectorDrawable)
                                (fragment.photoSwitch!!.drawable as AnimatedVectorDrawable).start()
                            else
                                (fragment.photoSwitch!!.drawable as AnimatedVectorDrawableCompat).start()
                        } else
                            fragment.photoSwitch!!.setImageResource(if(fragment.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) R.drawable.ic_camera_front else R.drawable.ic_camera_rear)


                        // The current camera is released before the other facing is set up and
                        // previewed, so two cameras are never held at once.
                        fragment.releaseCamera()
                        fragment.setupCamera()
                        fragment.startPreview()
                    }
                }
            }
        }


        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)

            // Dismissal reports an empty path, which reaches onPath and finishes the activity.
            photoListener?.onPath("")
        }
    }
}
