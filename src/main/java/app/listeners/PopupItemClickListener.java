/*
 * Ends the tutorial popup when a list item is clicked. The clicked position is returned to the
 * caller as the "POSITION" extra with RESULT_OK, and the activity finishes with its exit
 * transition.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solvonex.mowen.sceneplugin.ui.TutorialPopupActivity;

public final class PopupItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Intent result = new Intent();

            // The value is the index in the adapter view, and the caller must read it under this
            // same key.
            result.putExtra("POSITION", position);
            popupActivity.setResult(Activity.RESULT_OK, result);

            popupActivity.finishAfterTransition();
        }

        public PopupItemClickListener(TutorialPopupActivity popupActivity) {
            this.popupActivity = popupActivity;
        }

        public final TutorialPopupActivity popupActivity;
}
