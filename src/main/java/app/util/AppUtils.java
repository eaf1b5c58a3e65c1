/*
 * Static helpers shared across the app: a fixed path under external storage, a lookup of the
 * installed package's version code, and a RecyclerView touch listener that turns taps and long
 * presses into item callbacks. The listener feeds each intercepted event to a GestureDetector. The
 * detector's callbacks find the child view under the touch point and pass it, with its adapter
 * position, to an ItemClickListener.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class AppUtils {
    /**
     * Computed once when the class loads, from the external storage root plus "/Snackbar".
     */
    public static final String snackbarDir = Environment.getExternalStorageDirectory().toString() + "/Snackbar";
    public static final AppUtils INSTANCE = null;

    public AppUtils() {
    }

    /**
     * Returns 1 when the lookup throws UnsupportedOperationException. Any other exception, such as
     * the package not being found, is rethrown wrapped in a RuntimeException.
     */
    public static final int getVersionCode(Context context) {
        int code = 1;

        try {
            code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (UnsupportedOperationException ignored){
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return code;
    }

    public static final class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        public final GestureDetector gestureDetector;

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            gestureDetector.onTouchEvent(e);
            // Returning false lets the RecyclerView and its children handle the event as usual, so
            // scrolling still works. The detector only observes the stream.
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        public RecyclerItemClickListener(Context context, RecyclerView recyclerView, AppUtils.RecyclerItemClickListener.ItemClickListener clickListener) {

            // Forwards taps and long presses on a child view to the listener with the child's position
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    // A press that lands between or outside item views finds no child and is
                    // dropped without a callback.
                    if (child != null) {
                        clickListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        clickListener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
                    }

                    // Returning true marks the tap as consumed within the detector only. It does
                    // not stop the touch event, since onInterceptTouchEvent still returns false.
                    return true;
                }
            });
        }

        public interface ItemClickListener {
            void onItemClick(View view, int position);

            void onItemLongClick(View view, int position);
        }
    }
}
