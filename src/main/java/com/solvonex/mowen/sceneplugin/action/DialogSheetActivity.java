/*
 * Shows a dialog-style sheet built from launch intent extras: an HTML-formatted message, an icon,
 * two option buttons and an exit icon, each with optional colours. Tapping an option stores that
 * option's command string in result and finishes. Back, or the dismissSheet handler, stores
 * "Dismissed" instead. The overridden finish then reports result back through the Tasker result
 * bundle and as an AutoApps command, so every way out of the sheet sends exactly one result
 * string. onStart and finish both apply the dock-bottom slide animation.
 */
package com.solvonex.mowen.sceneplugin.action;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.color.ColorViews;
import app.snackbar.util.SnackbarUtilsKt;

import com.joaomgcd.common.tasker.AutoAppsThirdParty;
import com.solvonex.mowen.sceneplugin.R;

import java.util.List;

public final class DialogSheetActivity extends AppCompatActivity {
  /**
   * result stays "" if finish runs before any choice or dismissal, and that empty string is what
   * gets reported.
   */
  public String result = "";
  public String message = "";
  public String option1 = "";
  public String option2 = "";
  public String icon = "";
  public String messageColor = "";
  public String color = "";
  public List<String> commands;
  public Intent messageIntent;
  public int colorValue;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dialog);
    final Intent intent = getIntent();
    messageIntent = intent;
    String msg = messageIntent.getStringExtra("message");
    if (msg == null) {
      msg = "";
    }
    message = msg;
    String tempColor = messageIntent.getStringExtra("color");
    if (tempColor == null) {
      tempColor = "";
    }
    color = tempColor;
    String itemOne = messageIntent.getStringExtra("option1");
    if (itemOne == null) {
      itemOne = "";
    }
    option1 = itemOne;
    String itemTwo = messageIntent.getStringExtra("option2");
    if (itemTwo == null) {
      itemTwo = "";
    }
    option2 = itemTwo;
    String tempCommand = messageIntent.getStringExtra("command");
    // The "command" extra becomes a list where index 0 is option one's command and index 1 is
    // option two's. Entries past index 1 are never read.
    commands = SnackbarUtilsKt.splitToListWithDefault(tempCommand, null, 1);
    // Unlike the other extras, bColor is not defaulted to an empty string, so a missing extra
    // reaches applyBackground as null.
    String bColor = messageIntent.getStringExtra("bColor");
    String tempIcon = messageIntent.getStringExtra("icon");
    if (tempIcon == null) {
      tempIcon = "";
    }
    icon = tempIcon;
    String mcolor = messageIntent.getStringExtra("mColor");
    if (mcolor == null) {
      mcolor = "";
    }

    messageColor = mcolor;

    RelativeLayout background = findViewById(R.id.sheetScreen);

    ColorViews.applyBackground(background, bColor);
    // This local TextView shadows the message field, which is why the field is read through
    // this.message on the next line.
    TextView message = findViewById(R.id.dialog_text);
    message.setText(SnackbarUtilsKt.toHtml(this.message, this));
    ColorViews.applyTextColor(message, messageColor);


    ImageView image = findViewById(R.id.dialog_icon);
    SnackbarUtilsKt.setSnackbarIcon(image, icon, true);


    TextView optionTwo = findViewById(R.id.dialog_option_two);
    optionTwo.setText(SnackbarUtilsKt.toHtml(option2, this));
    ColorViews.applyTextColor(optionTwo, color);
    // A list with fewer than two entries falls back to the fixed "Item 2 Pressed" string. A single
    // command therefore only applies to option one, as the next fallback shows.
    final String optionTwoCommand = commands.size() > 1
        ? commands.get(1)
        : "Item 2 Pressed";
    optionTwo.setOnClickListener(
        new View.OnClickListener() {
          public final void onClick(View view) {
            result = optionTwoCommand;
            finish();
          }
        }
    );
    TextView optionOne = findViewById(R.id.dialog_option_one);
    optionOne.setText(SnackbarUtilsKt.toHtml(option1, this));
    // Only a color that passes isIconSet gets a rectangle background with a 15 px corner radius.
    // Otherwise the default background stays.
    if (SnackbarUtilsKt.isIconSet(color)) {
      colorValue = SnackbarUtilsKt.parseColorSafe(color);
      GradientDrawable gd = new GradientDrawable();
      gd.setShape(GradientDrawable.RECTANGLE);
      gd.setColor(colorValue); // specify the color of the shape
      gd.setCornerRadius(15f);
      optionOne.setBackground(gd);
    }
    // With an empty command list, option one reports "Item 1 Pressed". Otherwise it reports the
    // first command.
    final String optionOneCommand = commands.isEmpty() ? "Item 1 Pressed" :
        commands.get(0);
    optionOne.setOnClickListener(
        new View.OnClickListener() {
          public final void onClick(View view) {
            result = optionOneCommand;
            finish();
          }
        }

    );
    ImageView delete = findViewById(R.id.dialog_exit);
    // The exit icon is tinted with the same colour as option one's background.
    // setForegroundTintList only exists from API 23 (M), so older devices keep the untinted icon.
    if (SnackbarUtilsKt.isIconSet(color) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

      ColorStateList tintList = ColorStateList.valueOf(
          SnackbarUtilsKt.parseColorSafe(color));
      delete.setForegroundTintList(tintList);
    }

  }

  @Override
  public void onBackPressed() {
    // Back counts as a dismissal, so it reports "Dismissed" through finish like any other exit.
    result = "Dismissed";
    finish();
  }


  /**
   * Meant to be bound as a click handler from the layout, since it takes the clicked View. It
   * reports the same "Dismissed" result as Back.
   */
  public final void dismissSheet(View view) {
    result = "Dismissed";
    finish();
  }

  /**
   * The result goes out as the %ds_command variable only when hasTaskerFlag2 accepts the
   * launch extras, and always as a "dialogsheetcommand=:=" command.
   */
  @Override
  public void finish() {
    if (SnackbarUtilsKt.hasTaskerFlag2(messageIntent.getExtras())) {
      Bundle extras = new Bundle();
      extras.putString("%ds_command", result);
      SnackbarUtilsKt.signalFinish(getApplicationContext(), messageIntent, RESULT_OK, extras);
    }
    AutoAppsThirdParty.INSTANCE.sendCommand(this,
        "dialogsheetcommand=:=" + result);
    super.finish();
    // The transition is set after super.finish so that the closing animation replaces the default
    // exit animation.
    overridePendingTransition(R.anim.dock_bottom_enter, R.anim.dock_bottom_exit);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs on every start, including returns to the activity, so the sheet always slides in from
    // the bottom.
    overridePendingTransition(R.anim.dock_bottom_enter, R.anim.dock_bottom_exit);
  }
}
