/*
 * Opens a bottom-sheet image picker set up from intent extras for title, item count, return format
 * and whether to show the camera and picker options. A choice arrives through onActivityResult and
 * is stored in mediaPath. finish then reports mediaPath back as the Tasker "%ps_command" variable,
 * when the launch extras allow it, and always as a "photosheetcommand=:=" AutoApps command.
 * Dismissing the sheet goes through DismissListener, so when nothing was picked the default
 * mediaPath is what gets reported.
 */
package com.solvonex.mowen.sceneplugin.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import c.a.a.a.sheet.DismissListener;
import c.a.a.a.sheet.ImageLoader;
import c.a.a.a.sheet.TileClickListener;
import app.snackbar.util.SnackbarUtilsKt;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.ImagePickerSheetView;
import com.joaomgcd.common.tasker.AutoAppsThirdParty;
import com.solvonex.mowen.sceneplugin.R;

import java.io.File;

public final class PhotoSheetActivity extends AppCompatActivity {

  /**
   * "Not Set" is the value reported when the sheet closes without any media being chosen.
   */
  public String mediaPath = "Not Set";
  public String title;
  public boolean camera = false;
  public boolean picture = true;
  public int amount;
  public int returnCode;
  public Intent intent;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_photosheet);
    intent = getIntent();
    title = intent
        .getStringExtra("title");
    String string = intent
        .getStringExtra("amount");
    if (string == null) {
      string = "0";
    }
    // A missing "amount" or "return" extra counts as 0, but a non-numeric string throws
    // NumberFormatException here and stops onCreate.
    amount = Integer.valueOf(string);
    string = intent
        .getStringExtra("return");
    if (string == null) {
      string = "0";
    }
    returnCode = Integer.parseInt(string);
    camera = intent
        .getBooleanExtra("camera", true);
    picture = intent
        .getBooleanExtra("picture", true);
    ImagePickerSheetView.Builder builder = new ImagePickerSheetView.Builder(this);
    builder.setImageProvider(new ImageLoader(this));
    builder.setOnTileSelectedListener(new TileClickListener(this));
    builder.setMaxItems(amount);
    builder.setTitle(title);
    builder.setShowCameraOption(camera);
    builder.setShowPickerOption(picture);
    ImagePickerSheetView sheet = builder.create();
    BottomSheetLayout bottomSheetLayout = findViewById(R.id.photoSheet);
    // If the layout has no photoSheet view, no sheet is shown and the activity stays open with
    // nothing to pick.
    if (bottomSheetLayout != null) {
      DismissListener dismissListener = new DismissListener(this);
      bottomSheetLayout.addOnSheetDismissedListener(dismissListener);
      bottomSheetLayout.showWithSheetView(sheet);

    }
  }

  @Override
  public void finish() {
    if (SnackbarUtilsKt.hasTaskerFlag2(intent.getExtras())) {
      Bundle extras = new Bundle();
      extras.putString("%ps_command", mediaPath);
      SnackbarUtilsKt.signalFinish(getApplicationContext(), intent, RESULT_OK, extras);
    }
    AutoAppsThirdParty.INSTANCE.sendCommand(this,
        "photosheetcommand=:=" + mediaPath);
    super.finish();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A null data intent is ignored entirely, for both request codes, so the activity stays open
    // and does not finish.
    if (data != null) {
      switch (requestCode) {
        // Request 8 finishes even on a non-OK result or one without a URI, as a camera often
        // gives, leaving mediaPath unchanged. Request 88 instead returns without finishing.
        case 8:
          if (resultCode == Activity.RESULT_OK && data.getData() != null) {
            Uri uri = data.getData();
            mediaPath = uri.toString();
          }
          break;
        case 88:
          if (resultCode != Activity.RESULT_OK || data.getData() == null) {
            return;
          }
          // With returnCode 1 the caller receives the URI string itself. Any other value takes the
          // URI's path component and makes it absolute, and a URI with no path becomes the
          // absolute form of an empty path.
          if (returnCode == 1) {
            mediaPath = data.getData().toString();
          } else {
            Uri dat = data.getData();
            String filepath = dat.getPath();
            mediaPath = new File(filepath == null ? "" : filepath).getAbsolutePath();
          }
          break;
        default:
          super.onActivityResult(requestCode, resultCode, data);
          return;
      }
      finish();
    }
  }


}
