/*
 * Shows one page of a five-page tutorial, choosing the page's layout from the integer stored under
 * "POS" in the fragment arguments. Pages 1 and 3 also load a screenshot into their tutorial_image
 * view with Glide, while the other pages are plain inflated layouts.
 */
package app.morph

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.solvonex.mowen.sceneplugin.R

class TutorialFragment : Fragment() {

    var position = 0

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The arguments bundle must be set before the view is created, or the !! throws.
        position = arguments!!.getInt("POS")
        return when (position) {
            0 -> {
                layoutInflater.inflate(R.layout.fragment_tutorial1, container, false)
            }
            1 -> {
                val v = layoutInflater.inflate(R.layout.fragment_tutorial2, container, false)
                val im = v.findViewById<ImageView>(R.id.tutorial_image)
                // Glide.with(this) ties the image load to this fragment's lifecycle.
                Glide.with(this).load(R.drawable.screenshot_command).into(im)
                v
            }
            2 -> {
                layoutInflater.inflate(R.layout.fragment_tutorial3, container, false)
            }
            3 -> {
                val v = layoutInflater.inflate(R.layout.fragment_tutorial4, container, false)
                val im = v.findViewById<ImageView>(R.id.tutorial_image)
                Glide.with(this).load(R.drawable.screenshot_overal).into(im)
                v
            }
            4 -> {
                layoutInflater.inflate(R.layout.fragment_tutorial5, container, false)
            }
            else -> {
                // A position outside 0 to 4, such as 5, gives the fragment no view.
                null
            }
        }
    }
}
