/*
 * Supplies a grid with one square ImageView per ResolveInfo, each showing the icon loaded through
 * the context's package manager.
 */
package c.a.a.a.grid;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public final class AppIconAdapter extends BaseAdapter {
    public final Context context;
    public final List<ResolveInfo> icons;

    public AppIconAdapter(Context context, List<? extends ResolveInfo> icons) {
        this.context = context;
        this.icons = (List<ResolveInfo>) icons;
    }

    @Override
    public int getCount() {
        return this.icons.size();
    }

    @Override
    public Object getItem(int position) {
        // Items and ids are not looked up here; the icons list is read only by position, in
        // getCount and getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ImageView imageView;
        // Only a new view gets the 110-by-110 size, center crop and 8-pixel padding. A recycled
        // view already has them, so it only gets a new drawable.
        if (view == null) {
            imageView = new ImageView(this.context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(110, 110));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView) view;
        }
        // The icon is loaded again on every bind, on the calling thread.
        imageView.setImageDrawable(this.icons.get(position).loadIcon(this.context.getPackageManager()));
        return imageView;
    }
}
