/*
 * A shared listener with no state for dialog buttons, whose only action is to dismiss the clicked
 * dialog.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
