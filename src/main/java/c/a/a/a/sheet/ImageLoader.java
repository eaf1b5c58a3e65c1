package c.a.a.a.sheet;

import android.net.Uri;
import android.widget.ImageView;

import c.c.a.g_2;
import c.c.a.h_2;
import c.c.a.p.e_2;

import com.solvonex.mowen.sceneplugin.R;
import com.solvonex.mowen.sceneplugin.action.PhotoSheetActivity;

import java.util.Objects;

/**
 * Loads each sheet tile's image from its URI into the tile's view, applying ic_perm_media through
 * the request options.
 */
public final class ImageLoader implements c.d.a.d.a.e_2 {
    public final PhotoSheetActivity activity;

    public ImageLoader(PhotoSheetActivity photoSheetActivity) {
        this.activity = photoSheetActivity;
    }

    @Override
    public final void a(ImageView imageView, Uri uri, int position) {
        PhotoSheetActivity photoSheetActivity = this.activity;
        // Fails here with this message rather than inside the load when there is no activity.
        Objects.requireNonNull(photoSheetActivity, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        h_2 requestManager = c.c.a.b.b(photoSheetActivity).i.d(photoSheetActivity);
        e_2 options = new e_2().i(R.drawable.ic_perm_media);
        synchronized (requestManager) {
            synchronized (requestManager) {
                requestManager.n = requestManager.n.b(options);
            }
        }
        // The URI and flag are set on the request before u() starts loading into the view.
        g_2 request = requestManager.l();
        request.I = uri;
        request.L = true;
        request.u(imageView);
    }
}
