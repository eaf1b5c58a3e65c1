/*
 * Forwards shared content through AutoAppsThirdParty as one command string of the form
 * sharecommand=:=subject=:=text, then closes at once without showing anything.
 */
package com.solvonex.mowen.sceneplugin.receiver;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.joaomgcd.common.tasker.AutoAppsThirdParty;

public final class ShareReceiver extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A share without a subject sends an empty one
        String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        if (subject == null) {
            subject = "";
        }
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        // A null text is joined as the word null; e.g. subject Hi and text x give
        // sharecommand=:=Hi=:=x.
        AutoAppsThirdParty.INSTANCE.sendCommand(this, "sharecommand=:="+subject+ "=:=" + text);
        finish();
    }


}
