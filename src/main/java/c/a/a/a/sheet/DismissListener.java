package c.a.a.a.sheet;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.solvonex.mowen.sceneplugin.action.PhotoSheetActivity;

/**
 * Closes the photo sheet's activity when the bottom sheet is dismissed, recording "Dismissed" as
 * its media path.
 */
public final class DismissListener implements c.d.a.b {
    public final PhotoSheetActivity activity;

    public DismissListener(PhotoSheetActivity photoSheetActivity) {
        this.activity = photoSheetActivity;
    }

    @Override
    public final void a(BottomSheetLayout bottomSheetLayout) {
        PhotoSheetActivity photoSheetActivity = this.activity;
        photoSheetActivity.mediaPath = "Dismissed";
        photoSheetActivity.finish();
    }
}
