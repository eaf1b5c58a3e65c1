/*
 * Handles the persistence dialog's buttons for AdvancedSectionActivity, choosing its behavior by
 * the position fixed at construction: 0 commits the pending flags into the committed ones, and 1
 * replaces the dialog with a help text. The target is held as Object and cast on each click, so it
 * must be an AdvancedSectionActivity.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class PersistentOptionListener implements DialogInterface.OnClickListener {
    private final int position;
    private final Object target;

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        switch (position) {
            case 0 :
                AdvancedSectionActivity activity = (AdvancedSectionActivity) target;
                // All four are copied together, so OK keeps every checkbox change made in this
                // dialog and nothing from an earlier one.
                activity.sheetItems = activity.pendingSheetItems;
                activity.fab = activity.pendingFab;
                activity.keyboardButton = activity.pendingKeyboardButton;
                activity.backButton = activity.pendingBackButton;
                break;
            case 1 :
                // The multi-choice dialog closes before the help is shown, so its unsaved checks
                // are lost; reopening editPersistent starts again from the committed flags.
                dialog.dismiss();
                AdvancedSectionActivity helpActivity = (AdvancedSectionActivity) target;

                new AlertDialog.Builder(helpActivity)
                        .setTitle("Item Explanation")
                        .setMessage("Item Click: When any item of the Bottom Sheet list is clicked, set if it dismisses the sheet or not" +
                                "\n\nFAB: If FAB is clicked, set if it dismisses sheet or not" +
                                "\n\nKeyboard Button: If the IME button of the keyboard is clicked, set if it dismisses the sheet or not" +
                                "\n\nBack: Sets whether the back button can dismiss the bottom sheet or not")
                        .show();
                break;
            default :
                throw null;
        }
    }

    /**
     * index picks the behavior in onClick: 0 for the OK button, 1 for the help button.
     */
    public PersistentOptionListener(int index, Object target) {
        this.position = index;
        this.target = target;
    }
}
