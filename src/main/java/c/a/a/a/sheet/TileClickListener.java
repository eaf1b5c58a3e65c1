/*
 * Handles a tap on a tile of the image picker sheet shown by PhotoSheetActivity. An image tile
 * writes the picked image into the activity's mediaPath, as a URI string or a file path depending
 * on returnCode, and then finishes the activity. Camera and document tiles instead start another
 * activity for a result. They use request codes 8 and 88, which tell the two results apart when
 * they return.
 */
package c.a.a.a.sheet;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.flipboard.bottomsheet.commons.ImagePickerSheetView;
import com.solvonex.mowen.sceneplugin.action.PhotoSheetActivity;

import java.io.File;

public final class TileClickListener implements ImagePickerSheetView.OnTileSelectedListener {
    public final PhotoSheetActivity activity;

    public TileClickListener(PhotoSheetActivity photoSheetActivity) {
        this.activity = photoSheetActivity;
    }

    // Tile type 1 is an image, 2 opens the camera, 3 opens the document picker
    @Override
    public final void onTileSelected(ImagePickerSheetView.ImagePickerTile selectedTile) {
        int tileType = selectedTile.getTileType();
        if (tileType == 1) {
            PhotoSheetActivity photoSheetActivity = this.activity;
            if (photoSheetActivity.returnCode == 1) {
                // Hand back the URI itself
                Uri uri = selectedTile.getImageUri();
                // A null URI leaves mediaPath unchanged, but the activity still finishes below.
                if (uri != null) {
                    photoSheetActivity.mediaPath = String.valueOf(uri);
                }
            } else if (selectedTile.getImageUri() != null) {
                // Hand back the file path of the URI
                Uri imageUri = selectedTile.getImageUri();
                String path = imageUri.getPath();
                if (path == null) {
                    path = "";
                }
                photoSheetActivity.mediaPath = new File(path).getAbsolutePath();
            }
            // This runs for every image tile, whichever branch above was taken.
            this.activity.finish();
        } else if (tileType == 2) {
            // With no output URI extra, the camera app returns its result in the result intent.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            this.activity.startActivityForResult(intent, 8);
        } else if (tileType == 3) {
            Intent documentIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            documentIntent.addCategory(Intent.CATEGORY_OPENABLE);
            documentIntent.setType("image/*");
            this.activity.startActivityForResult(documentIntent, 88);
        }
    }
}
