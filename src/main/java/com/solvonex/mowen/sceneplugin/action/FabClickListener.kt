/*
 * Handles taps on the sheet's floating action button. It copies fabCommand into the activity's
 * result. Then it either sends that result at once as a bottomsheetcommand through
 * AutoAppsThirdParty when persistentFab is set, or hides the bottom sheet.
 */
package com.solvonex.mowen.sceneplugin.action

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.joaomgcd.common.tasker.AutoAppsThirdParty

class FabClickListener(private val activity: HorizGridSheetActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        this.activity.result = this.activity.fabCommand
        if (this.activity.persistentFab) {
            val result = "bottomsheetcommand=:=${activity.result}"
            AutoAppsThirdParty.sendCommand(this.activity, result)
        } else {
            this.activity.sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }
}
