/*
 * Tiles are a fixed 240 pixels in three columns, and the camera and picker tiles are plain
 * coloured text labels, while the library sizes its tiles from the view's width and draws icons on
 * them.
 */
package com.flipboard.bottomsheet.commons;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the flipboard bottomsheet library (not served here): a titled grid of the newest
 * images in the device's MediaStore, with optional camera and picker tiles first.
 */
public class ImagePickerSheetView extends LinearLayout {

    public interface ImageProvider {
        void onProvideImage(ImageView imageView, Uri imageUri, int size);
    }

    public interface OnTileSelectedListener {
        void onTileSelected(ImagePickerTile selectedTile);
    }

    public static class ImagePickerTile {
        public static final int IMAGE = 1;
        public static final int CAMERA = 2;
        public static final int PICKER = 3;

        protected final Uri imageUri;
        protected final int tileType;

        ImagePickerTile(int tileType, Uri imageUri) {
            this.tileType = tileType;
            this.imageUri = imageUri;
        }

        public int getTileType() {
            return tileType;
        }

        public Uri getImageUri() {
            return imageUri;
        }
    }

    public static class Builder {
        final Context context;
        int maxItems = 25;
        CharSequence title;
        ImageProvider imageProvider;
        OnTileSelectedListener onTileSelectedListener;
        boolean showCameraOption = true;
        boolean showPickerOption = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMaxItems(int maxItems) {
            this.maxItems = maxItems;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setImageProvider(ImageProvider imageProvider) {
            this.imageProvider = imageProvider;
            return this;
        }

        public Builder setOnTileSelectedListener(OnTileSelectedListener listener) {
            this.onTileSelectedListener = listener;
            return this;
        }

        public Builder setShowCameraOption(boolean showCameraOption) {
            this.showCameraOption = showCameraOption;
            return this;
        }

        public Builder setShowPickerOption(boolean showPickerOption) {
            this.showPickerOption = showPickerOption;
            return this;
        }

        public ImagePickerSheetView create() {
            return new ImagePickerSheetView(this);
        }
    }

    private final List<ImagePickerTile> tiles = new ArrayList<>();

    protected ImagePickerSheetView(final Builder builder) {
        super(builder.context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        TextView title = new TextView(getContext());
        title.setText(builder.title);
        title.setTextColor(Color.BLACK);
        title.setPadding(32, 32, 32, 16);
        addView(title);

        if (builder.showCameraOption) {
            tiles.add(new ImagePickerTile(ImagePickerTile.CAMERA, null));
        }
        if (builder.showPickerOption) {
            tiles.add(new ImagePickerTile(ImagePickerTile.PICKER, null));
        }
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext() && tiles.size() < builder.maxItems) {
                tiles.add(new ImagePickerTile(ImagePickerTile.IMAGE,
                        ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0))));
            }
            cursor.close();
        }

        GridView grid = new GridView(getContext());
        grid.setNumColumns(3);
        final int size = 240;
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return tiles.size();
            }

            @Override
            public Object getItem(int position) {
                return tiles.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImagePickerTile tile = tiles.get(position);
                if (tile.tileType != ImagePickerTile.IMAGE) {
                    TextView label = new TextView(parent.getContext());
                    label.setText(tile.tileType == ImagePickerTile.CAMERA ? "Camera" : "Pick");
                    label.setGravity(Gravity.CENTER);
                    label.setTextColor(Color.WHITE);
                    label.setBackgroundColor(tile.tileType == ImagePickerTile.CAMERA ? 0xFF1565C0 : 0xFF2E7D32);
                    label.setLayoutParams(new AdapterView.LayoutParams(size, size));
                    return label;
                }
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setLayoutParams(new AdapterView.LayoutParams(size, size));
                if (builder.imageProvider != null) {
                    builder.imageProvider.onProvideImage(image, tile.imageUri, size);
                }
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (builder.onTileSelectedListener != null) {
                    builder.onTileSelectedListener.onTileSelected(tiles.get(position));
                }
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, size * 3));
    }
}
