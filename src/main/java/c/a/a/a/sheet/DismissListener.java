/*
 * When the bottom sheet is dismissed, sets the activity's mediaPath to a fixed marker string and
 * finishes the activity. Closing the sheet therefore ends the activity.
 */
package c.a.a.a.sheet;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;
import com.solvonex.mowen.sceneplugin.action.PhotoSheetActivity;

public final class DismissListener implements OnSheetDismissedListener {
    public final PhotoSheetActivity activity;

    public DismissListener(PhotoSheetActivity photoSheetActivity) {
        this.activity = photoSheetActivity;
    }

    @Override
    public final void onDismissed(BottomSheetLayout bottomSheetLayout) {
        activity.mediaPath = "Dismissed";
        activity.finish();
    }
}
