package com.flipboard.bottomsheet;

/**
 * Stand-in for the flipboard bottomsheet library (not served here): told when a sheet goes away.
 */
public interface OnSheetDismissedListener {
    void onDismissed(BottomSheetLayout bottomSheetLayout);
}
