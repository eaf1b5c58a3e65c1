package app.util2;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import app.sheet.model.SheetText;
import app.snackbar.util.SnackbarUtilsKt;

import com.solvonex.mowen.sceneplugin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the icon options: option lists, paths of picked local images and the screen density
 */
public class IconUtils {

    /**
     * Generates a list of {@link SheetText} objects meant to hold the icon attributes
     *
     * @param context Context
     * @return the list of {@link SheetText} objects
     */
    public static List<SheetText> getIconPackOptions(Context context) {
        // Seven titles. Their order fixes the option index 0 to 6 used by the list.
        String[] titleText = new String[]{context.getString(R.string.ipack),
                context.getString(R.string.app_icon),
                context.getString(R.string.local_images),
                context.getString(R.string.contact_pics),
                context.getString(R.string.third_party_icons),
                context.getString(R.string.url_pick),
                context.getString(R.string.place_holder)};
        // Ten hints are declared but only indexes 0 to 6 are read, so every option gets an empty
        // hint.
        String[] hints = new String[]{"", "", "", "", "", "", "", "", "", ""};
        String[] subTitleText = new String[]{context.getString(R.string.ipack_explanation),
                context.getString(R.string.app_icon_explanation),
                context.getString(R.string.local_image_explanation),
                context.getString(R.string.contact_pic_explanation),
                context.getString(R.string.third_party_i_explanation),
                context.getString(R.string.url_explanation),
                context.getString(R.string.place_holder_explanation)};


        ArrayList<SheetText> data = new ArrayList<>();

        // The bound 6 ties to the seven titles and subtitles. Adding an option means growing both
        // arrays and this bound together, or indexing throws ArrayIndexOutOfBoundsException.
        for(int i = 0; i <= 6; i++) {
            SheetText text = new SheetText();

            text.setTitle(titleText[i]);
            text.hint = hints[i];
            text.setSubtitle(subTitleText[i]);
            data.add(i,text);
        }

        return data;
    }

    /**
     * Get the string path from the URI of a local image
     *
     * @param uri the Uri for the image
     * @param context the context
     * @return the URI as a string path, or null if it can't be resolved
     */
    public static String getPathFromUri(Uri uri, Context context) {

        String selection;
        String[] selectionArgs;
        String path = null;

        // Document URIs are resolved by provider authority; any other URI is resolved by scheme.
        if (DocumentsContract.isDocumentUri(context, uri)) {

            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                String docId = DocumentsContract.getDocumentId(uri);
                // A document id such as "primary:Pictures/a.png" splits into the volume "primary"
                // and the path "Pictures/a.png".
                String[] split = docId.split(":");
                String type = split[0];

                // Only the primary volume is mapped, giving the storage directory +
                // "/Pictures/a.png". Other volumes fall through and return null.
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {

                // Download document ids are parsed as a long. A non-numeric id, as recent
                // devices give, leaves the path null.
                String id = DocumentsContract.getDocumentId(uri);
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    selection = null;
                    selectionArgs = null;
                    path = SnackbarUtilsKt.queryDataPath(context, contentUri, selection, selectionArgs);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {

                String docId = DocumentsContract.getDocumentId(uri);
                // A media id such as "image:42" selects the Images table and queries "_id=?" with
                // "42".
                String[] split = docId.split(":");
                String type = split[0];

                Uri baseUri;

                if("image".equals(type)){
                    baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if("video".equals(type)){
                    baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }else if("audio".equals(type)){
                    baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }else{
                    // An unknown media type leaves baseUri null, and it is passed to queryDataPath
                    // as is.
                    baseUri = null;
                }

                selection = "_id=?";
                selectionArgs = new String[]{split[1]};

                path = SnackbarUtilsKt.queryDataPath(context, baseUri, selection,selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {

            // Photos content URIs return their last path segment instead of being queried.
            if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                return uri.getLastPathSegment();
            }

            selection = null;
            selectionArgs = null;
            path = SnackbarUtilsKt.queryDataPath(context, uri, selection, selectionArgs);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // File URIs already carry a filesystem path.
            path = uri.getPath();
        }
        // Null when no branch resolved a path.
        return path;
    }

    /**
     * Get the screens density currently in use by the device
     *
     * @param activity the current activity
     * @return the {@link DisplayMetrics} density
     */
    public static int getScreenDensity(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();

        // getMetrics fills the metrics object passed in. Its densityDpi is, for example, 480 on an
        // xxhdpi screen.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return metrics.densityDpi;
    }

    /**
     * Generate the "Not Set" and divider options
     *
     * @param context Context
     * @return the {@link SheetText} list of options
     */
    public static List<SheetText> getDefaultOptions(Context context) {

        String[] titleText = new String[]{context.getString(R.string.not_set),
                context.getString(R.string.divider)};
        String[] subTitleText = new String[]{context.getString(R.string.not_set_explanation),
                context.getString(R.string.divider_explanation)};

        ArrayList<SheetText> data = new ArrayList<>();

        // Two options: index 0 is "Not Set" and index 1 is the divider. No hint is set on either.
        for(int i = 0; i <= 1; i++) {
            SheetText text = new SheetText();

            text.setTitle(titleText[i]);
            text.setSubtitle(subTitleText[i]);
            data.add(i,text);
        }
        return data;
    }
}
