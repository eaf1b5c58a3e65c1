/*
 * Opens the system share chooser for a text/plain ACTION_SEND built from the Subject, Message and
 * File extras, titled with the Title extra, then finishes at once without waiting for a result.
 */
package com.solvonex.mowen.sceneplugin.action;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public final class ShareMenuActivity extends AppCompatActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = this.getIntent();
    String subject = intent.getStringExtra("Subject");
    String message = intent.getStringExtra("Message");
    String title = intent.getStringExtra("Title");
    String file = intent.getStringExtra("File");

    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    // The literal "Not Set" marks an unused field, so only the fields set to a real value are
    // added to the share intent.
    if (!"Not Set".equals(subject)) {
      shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
    }
    if (!"Not Set".equals(message)) {
      shareIntent.putExtra(Intent.EXTRA_TEXT, message);
    }

    if (!"Not Set".equals(file)) {
      shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(file));
    }
    startActivity(Intent.createChooser(shareIntent, title));
    finish();
  }
}
