/*
 * Applies the hex value from a dialog when its button is clicked. The text of the hex_val view
 * under rootView goes to the callback if one is set, otherwise into the text field, and then the
 * dialog is dismissed.
 */
package app.util2;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.callback.TextCallback;

import com.solvonex.mowen.sceneplugin.R;

public final class HexDialogClickListener implements DialogInterface.OnClickListener {

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            TextView hex = rootView.findViewById(R.id.hex_val);

            // The callback takes precedence, and when both are null the text is dropped.
            if(callback != null) {
                callback.onName(hex.getText().toString());
            } else if(textField != null) {
                textField.setText(hex.getText().toString());
            }
            dialog.dismiss();
        }

        public HexDialogClickListener(View rootView, TextCallback callback, EditText textField) {
            this.rootView = rootView;
            this.callback = callback;
            this.textField = textField;
        }

        public final View rootView;
        public final TextCallback callback;
        public final EditText textField;
}
