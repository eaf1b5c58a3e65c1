/*
 * Offers tutorial entries. Two buttons open TutorialPopupActivity with a comma-separated item list
 * and a morph scene transition, under request codes 88 and 8. onActivityResult maps the returned
 * POSITION to an action: for code 8, positions 0 and 1 each show a dialog whose button runs a
 * tutorial launch listener; for code 88, positions 0 to 3 each open a view intent on a URI from a
 * string resource. The other buttons start the HTML and slide tutorials directly.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.TutorialLaunchFallbackListener;
import app.listeners.TutorialLaunchListener;
import app.snackbar.util.SnackbarUtilsKt;

import com.solvonex.mowen.sceneplugin.R;

public final class TutorialActivity extends AppCompatActivity {
  public final void videoTutorials(View view) {
    Context context = this;
    String type = "morph_type_fab";
    Intent intent = new Intent(context, TutorialPopupActivity.class);
    intent.putExtra("morph_type", type);
    // The order of these four names matches positions 0 to 3, which onActivityResult handles under
    // code 88.
    intent.putExtra("items", "Tutorial,S Pen Demo,New Song Bottom Sheet,Tasker Profile Toggle");
    // The tapped view is the shared element under the morph transition name, so the popup grows
    // out of the button.
    startActivityForResult(intent, 88,
            ActivityOptions.makeSceneTransitionAnimation(this, view, getString(R.string.transition_morph_view)).toBundle());
  }

  public final void writtenTutorials(View view) {
    Context context = this;
    String type = "morph_type_fab";
    Intent intent = new Intent(context, TutorialPopupActivity.class);
    intent.putExtra("morph_type", type);
    // These two names match positions 0 and 1, which are handled under code 8.
    intent.putExtra("items", "Snackbar,Bottom Sheet");
    startActivityForResult(intent, 8,
            ActivityOptions.makeSceneTransitionAnimation(this, view, getString(R.string.transition_morph_view)).toBundle());
  }

  public final void htmlTutorial(View view) {
    Intent intent = new Intent(this, HTMLTutorialActivity.class);
    startActivity(intent);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Check which request we're responding to
    Integer index;
    if (requestCode == 8) {
      // Make sure the request was successful
      if (resultCode == Activity.RESULT_OK) {
        if (data != null) {
          // A missing POSITION reads as 0, so a result without it shows the first dialog; index is
          // null only when no data came back.
          index = data.getIntExtra("POSITION", 0);
        } else {
          index = null;
        }
        if (index != null && index == 0) {
          new AlertDialog.Builder(this).setTitle("Tutorial").setView(R.layout.dialog_tutorial)
                  .setPositiveButton("LET'S GO", new TutorialLaunchFallbackListener(this)).show();
        } else if (index != null && index == 1) {
          new AlertDialog.Builder(this).setTitle("Tutorial").setView(R.layout.dialog_sheet_tutorial)
                  .setPositiveButton("LET'S GO", new TutorialLaunchListener(this)).show();
        }


      }
    } else if (requestCode == 88 && resultCode == RESULT_OK) {
      // Here the result check is part of the request-code condition, so a cancelled popup does
      // nothing.
      Intent launchIntent = null;
      if (data != null) {
        index = data.getIntExtra("POSITION", 0);
      } else {
        index = null;
      }

      // Each position opens the URI from its own string resource; a position above 3 leaves
      // launchIntent null, so nothing starts.
      if (index != null && index == 0) {
        Toast.makeText(this, "NOTE: This tutorial is not made by me", Toast.LENGTH_SHORT).show();
        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.youtube_link)));
      } else if (index != null && index == 1) {
        Toast.makeText(this, "NOTE: This tutorial is not made by me", Toast.LENGTH_SHORT).show();
        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.youtube_link2)));
      } else if (index != null && index == 2) {
        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.music_link)));
      } else if (index != null && index == 3) {
        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.profile_switch)));

      }
      if (launchIntent != null) {
        startActivity(launchIntent);
      }

    }
  }

  public final void mainTutorials(View view) {
    Intent intent = new Intent(this, ScreenSlideFragmentActivity.class);
    startActivity(intent);
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    SnackbarUtilsKt.activateTheme(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tutorialscreen);
  }
}
