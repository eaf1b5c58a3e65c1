/*
 * Builds a plain-text ACTION_SEND intent from the Subject, Message and File extras, skipping each
 * one that holds the sentinel "Not Set". It shows the system chooser under the Title extra and
 * finishes at once, so only the chooser stays on screen.
 */
package com.solvonex.mowen.sceneplugin.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class ShareMenuActivity extends android.support.v7.a.u {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String subject = intent.getStringExtra("Subject");
        String message = intent.getStringExtra("Message");
        String title = intent.getStringExtra("Title");
        String file = intent.getStringExtra("File");

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        if(!subject.equals("Not Set")){
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }

        if(!message.equals("Not Set")){
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        }

        if(!file.equals("Not Set")){
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(file));
        }

        startActivity(Intent.createChooser(sendIntent, title));
        finish();
    }
}
