package c.a.a.a.sheet;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.flipboard.bottomsheet.commons.ImagePickerSheetView;

import com.solvonex.mowen.sceneplugin.R;
import com.solvonex.mowen.sceneplugin.action.PhotoSheetActivity;

import java.util.Objects;

/**
 * Loads each sheet tile's image from its URI into the tile's view, applying ic_perm_media through
 * the request options.
 */
public final class ImageLoader implements ImagePickerSheetView.ImageProvider {
    public final PhotoSheetActivity activity;

    public ImageLoader(PhotoSheetActivity photoSheetActivity) {
        this.activity = photoSheetActivity;
    }

    @Override
    public final void onProvideImage(ImageView imageView, Uri uri, int position) {
        PhotoSheetActivity photoSheetActivity = this.activity;
        // Fails here with this message rather than inside the load when there is no activity.
        Objects.requireNonNull(photoSheetActivity, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        RequestManager requestManager = Glide.with(photoSheetActivity);
        requestManager.applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.ic_perm_media));
        requestManager.load(uri).into(imageView);
    }
}
