/*
 * Plugin settings screen for a camera action with nothing to configure: finish builds a result of
 * type camera with an empty message, the app version code and a fixed blurb, unless the edit was
 * cancelled. onCreate checks for a purchase and asks for camera and storage permission, and
 * freePenalty sends the user to requirePurchase.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import app.snackbar.util.SnackbarUtilsKt;

import app.util.AppUtils;
import app.util.TaskerExtras;
import app.sheet.databinding.AppBarBinding;
import app.scene.BaseActivity;

import com.solvonex.mowen.sceneplugin.R;

public final class CameraSheetEditActivity extends BaseActivity {
    private AppBarBinding binding;

    @Override
    public void finish() {
        if (isCancelled()) {
            super.finish();
            return;
        }
        Intent resultIntent = new Intent();
        Context context = getApplicationContext();
        Bundle resultBundle = new Bundle();
        resultBundle.putInt("com.yourcompany.yourcondition.extra.INT_VERSION_CODE", AppUtils.getVersionCode(context));
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_TYPE", "camera");
        resultBundle.putString("com.yourcompany.yourapp.extra.STRING_MESSAGE", "");
        resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", resultBundle);
        resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", generateBlurb());
        Intent intentExtra = getIntent();
        // The 15000 timeout is added only when hasTaskerFlag32 is true for the launching extras;
        // otherwise the result carries none.
        if (SnackbarUtilsKt.hasTaskerFlag32(intentExtra.getExtras())) {
            SnackbarUtilsKt.putRequestTimeout(resultIntent, 15000);
        }
        Intent sourceIntent = getIntent();
        if (TaskerExtras.hostSupportsVariables(sourceIntent.getExtras())) {
            // Declares the string from R.string.cas_notes as a variable this action provides, and
            // only when the host reports variable support.
            resultIntent.putExtra("net.dinglisch.android.tasker.RELEVANT_VARIABLES", new String[]{getString(R.string.cas_notes)});
        }
        // Missing storage permission only shows a warning; the result is still saved.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, R.string.alert_toggle_storage, Toast.LENGTH_LONG).show();
        }
        setResult(RESULT_OK, resultIntent);
        super.finish();
    }

    @Override
    public void freePenalty() {
        requirePurchase();
    }

    @Override
    public String generateBlurb(String... dots) {
        return getString(R.string.blurb_camera_sheet);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        checkForPurchasedIAP();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Storage is requested together with camera, but only when camera is missing, so if
            // camera is granted and storage is not, the warning in finish is the only notice.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8);
        }
    }

    @Override
    public void bindViews() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_camera_edit);
        setSupportActionBar(binding.toolbar);
    }
}
