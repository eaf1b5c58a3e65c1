package com.solvonex.mowen.sceneplugin.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import app.morph.ScalePageTransformer
import app.morph.TutorialFragment

import com.solvonex.mowen.sceneplugin.R

/**
 * Tutorial pager. Back steps back one page at a time, and only leaves the activity from the first
 * page.
 */
class ScreenSlideFragmentActivity : FragmentActivity() {

    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next wizard steps.
     */
    private lateinit var pager: ViewPager

    private inner class SlidePagerAdapter(fm: FragmentManager) :
            FragmentPagerAdapter(fm) {
        /**
         * Number of tutorial pages. nextSlide relies on the pager to stop at the last page.
         */
        override fun getCount(): Int = 5

        override fun getItem(position: Int): Fragment =
                TutorialFragment().apply { arguments = bundleOf("POS" to position) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial_viewpager)

        // Instantiate a ViewPager and a PagerAdapter.
        pager = findViewById(R.id.pager)
        val pagerAdapter = SlidePagerAdapter(supportFragmentManager)
        pager.adapter = pagerAdapter
        // "true" makes ViewPager draw the pages from last to first while the transformer runs.
        pager.setPageTransformer(true, ScalePageTransformer())


    }

    override fun onBackPressed() {
        if (pager.currentItem == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed()
        } else {
            // Otherwise, select the previous step.
            pager.currentItem = pager.currentItem - 1
        }
    }

    /**
     * The View parameter is unused. The signature has the form android:onClick handlers need.
     */
    fun nextSlide(view : View) {
        // ViewPager clamps the index, so on the last page this has no effect.
        pager.currentItem = pager.currentItem + 1
    }
    fun doneSlide(view: View) {
        finish()
    }
    fun showVideo(view: View) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.youtube_link3)))
        startActivity(browserIntent)
    }
}
