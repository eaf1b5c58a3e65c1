/*
 * Fills each image tile of the picker sheet. Glide loads the tile's URI into its ImageView,
 * showing a media icon as a placeholder until the image arrives.
 */
package c.a.a.a.sheet;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.flipboard.bottomsheet.commons.ImagePickerSheetView;

import com.solvonex.mowen.sceneplugin.R;
import com.solvonex.mowen.sceneplugin.action.PhotoSheetActivity;

public final class ImageLoader implements ImagePickerSheetView.ImageProvider {
    public final PhotoSheetActivity activity;

    public ImageLoader(PhotoSheetActivity photoSheetActivity) {
        this.activity = photoSheetActivity;
    }

    @Override
    public final void onProvideImage(ImageView imageView, Uri uri, int position) {
        RequestManager requestManager = Glide.with(activity);
        // The placeholder is set as a default option on the activity's RequestManager before the
        // load starts. So it applies to this request and to later ones made through that manager.
        requestManager.applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.ic_perm_media));
        requestManager.load(uri).into(imageView);
    }
}
