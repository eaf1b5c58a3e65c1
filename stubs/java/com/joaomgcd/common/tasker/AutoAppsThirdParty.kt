package com.joaomgcd.common.tasker

import android.content.Context
import android.content.Intent

/**
 * Stand-in for the AutoApps helper library, which is not served here. It hands the command text to
 * AutoApps in a broadcast; the host stand-in (stubs/host) receives it.
 */
object AutoAppsThirdParty {
    const val ACTION_COMMAND = "com.joaomgcd.common.tasker.ACTION_COMMAND"
    const val EXTRA_COMMAND = "command"

    fun sendCommand(context: Context, command: String) {
        context.sendBroadcast(Intent(ACTION_COMMAND).putExtra(EXTRA_COMMAND, command))
    }
}
