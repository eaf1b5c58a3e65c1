/*
 * Shows a popup list built from the comma-separated "items" extra, which morphs in from and back
 * to the shared view of the calling activity. Each item becomes a SheetText row in a RecyclerView,
 * and a tap is passed to PopupItemClickListener with the row position. Back, or dismiss, sets
 * RESULT_CANCELED and plays the return transition.
 */
package com.solvonex.mowen.sceneplugin.ui

import android.app.Activity
import android.os.Bundle
import android.transition.ArcMotion
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvonex.mowen.sceneplugin.R
import c.a.a.a.grid.ImagePickerAdapter
import app.listeners.PopupItemClickListener
import app.sheet.model.SheetText
import app.morph.CornerChangeBounds
import app.morph.PlaidMorphTransition

class TutorialPopupActivity : Activity(){
    private var container: ViewGroup? = null
    lateinit var items : Array<String>

    private var isLightTheme: Boolean = false


    public override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate; the flag only chooses the scrim colour below.
        isLightTheme = getSharedPreferences("SettingsActivity", 0).getBoolean("light", false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_popup)

        // The items extra is required, because a missing one makes the !! below fail.
        val strings = intent.getStringExtra("items")?.split(",".toRegex(), 0)
        // Kotlin's split with limit 0 keeps trailing empty strings, so they are dropped here,
        // while inner empty strings stay: "a,,b,," gives ["a", "", "b"].
        items = strings?.dropLastWhile { it.isEmpty() }?.toTypedArray()!!


        //Setup the transition to morph the icon into the dialog and back
        val res = resources
        val cornerRadius = res.getDimensionPixelSize(R.dimen.dialog_corners)
        val scrimColor = ContextCompat.getColor(this, if (isLightTheme) R.color.accent_material_light else R.color.accent_material_dark)


        val interpolator = AnimationUtils.loadInterpolator(this, android.R.interpolator.fast_out_slow_in)
        val arcMotion = ArcMotion()
        // Both minimum angles are set, so the morph follows a curved path.
        arcMotion.minimumHorizontalAngle = 50f
        arcMotion.minimumVerticalAngle = 50f
        // Entering uses CornerChangeBounds with the dialog corner radius, and returning uses
        // PlaidMorphTransition with the scrim colour only.
        val enterTransition = CornerChangeBounds(scrimColor, cornerRadius)
        enterTransition.pathMotion = arcMotion
        enterTransition.interpolator = interpolator

        val returnTransition = PlaidMorphTransition(scrimColor)
        returnTransition.pathMotion = arcMotion
        returnTransition.interpolator = interpolator

        container = findViewById<ViewGroup>(R.id.container)
        // Both transitions target only the container, and only if the layout has one.
        if (container != null) {
            enterTransition.addTarget(container!!)
            returnTransition.addTarget(container!!)
        }

        window.sharedElementEnterTransition = enterTransition
        window.sharedElementReturnTransition = returnTransition



        val listView = findViewById<RecyclerView>(R.id.IconManagerView)

        //Build one list entry for each item
        val list = ArrayList<SheetText>()
        // One row per item, kept at the same index, so a click position maps straight back to
        // items.
        for(i in items.indices){
            val text = SheetText()
            text.title = items[i]

            list.add(i, text)
        }

        //Show the items in the picker list
        listView.layoutManager = LinearLayoutManager(this)
        val itemClickListener = PopupItemClickListener(this)
        // A click passes the position as both position and id, with null for the parent and view
        // arguments.
        listView.adapter = PopupActivity.TextItemAdapter(this) { position ->
            itemClickListener.onItemClick(null, null, position, position.toLong())
        }.apply { submitList(list) }


    }

    /**
     * finishAfterTransition plays the shared-element return transition before the activity closes.
     */
    fun dismiss(view: View?) {
        setResult(RESULT_CANCELED)
        finishAfterTransition()
    }

    /**
     * Back goes through dismiss, so it also cancels and plays the return morph.
     */
    override fun onBackPressed() {
        dismiss(null)
    }

}
