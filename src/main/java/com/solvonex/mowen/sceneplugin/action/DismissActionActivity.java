/*
 * Acts as a view-less trampoline that closes plugin UI chosen by the "dismiss" int extra, then
 * finishes itself at once. Value 0 closes this task's activities, and values 1 to 4 each send a
 * DESTROY action to one overlay service.
 */
package com.solvonex.mowen.sceneplugin.action;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solvonex.mowen.sceneplugin.service.BottomBarService;
import com.solvonex.mowen.sceneplugin.snackbar.NoButService;
import com.solvonex.mowen.sceneplugin.snackbar.SnackbarDoubleService;
import com.solvonex.mowen.sceneplugin.snackbar.SnackbarService;

public final class DismissActionActivity extends AppCompatActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();

    // A missing extra reads as -1, and -1 or any value outside 0 to 4 matches no branch, so the
    // activity only finishes itself. The service is started with the DESTROY action rather than
    // stopped, which leaves the teardown to the service's own handling of that action.
    int extra = intent.getIntExtra("dismiss", -1);
    if (extra == 0) {
      finishAffinity();
    } else if (extra == 1) {
      Intent intentService = new Intent(this, BottomBarService.class);
      startService(intentService.setAction("DESTROY"));
    } else if (extra == 2) {
      Intent intentService = new Intent(this, SnackbarService.class);
      startService(intentService.setAction("DESTROY"));
    } else if (extra == 3) {
      Intent intentService = new Intent(this, NoButService.class);
      startService(intentService.setAction("DESTROY"));
    } else if (extra == 4) {
      Intent intentService = new Intent(this, SnackbarDoubleService.class);
      startService(intentService.setAction("DESTROY"));
    }

    finish();
  }
}
