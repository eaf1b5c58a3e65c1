/*
 * Shows the preference screen from R.xml.preferences and reacts to three keys as they change: the
 * theme key switches the hosting activity's night mode, and the two hide switches enable or
 * disable the launcher activity and the share receiver through the PackageManager. The fragment
 * listens on the default SharedPreferences only between onResume and onStop, and it casts its
 * activity to AppCompatActivity.
 */
package app.settings

import android.content.ComponentName
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.preference.PreferenceFragment
import android.preference.PreferenceManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.solvonex.mowen.sceneplugin.R
import com.solvonex.mowen.sceneplugin.receiver.ShareReceiver
import com.solvonex.mowen.sceneplugin.MainActivityLauncher

class SettingsFragment : PreferenceFragment(), SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences)
    }

    override fun onResume() {
        super.onResume()
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
        sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * message stays empty only on paths that return before the toast; both arms of each hide
     * branch set it.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        var message = ""
        when (key) {
            "theme" -> {
                // Any stored value other than the two exact labels falls back to following the
                // system, including the default used when the key is absent, e.g. "Automatic Mode"
                // gives MODE_NIGHT_AUTO.
                when (sharedPreferences.getString("theme", "Automatic Mode")) {
                    "Day Mode" -> (activity as AppCompatActivity).delegate.setLocalNightMode(
                            AppCompatDelegate.MODE_NIGHT_NO)
                    "Night Mode" -> (activity as AppCompatActivity).delegate.setLocalNightMode(
                            AppCompatDelegate.MODE_NIGHT_YES)
                    else -> (activity as AppCompatActivity).delegate.setLocalNightMode(
                            AppCompatDelegate.MODE_NIGHT_AUTO)
                }
                // Theme changes return here, so no toast is shown for them.
                return
            }

            "HIDE" -> {
                if (sharedPreferences.getBoolean("HIDE", false)) {
                    // Disabling the launcher component with DONT_KILL_APP hides the app's entry
                    // point without stopping the running process, and the setting stays until the
                    // switch is turned off again.
                    activity.packageManager.setComponentEnabledSetting(ComponentName(activity,
                            MainActivityLauncher::class.java),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP)
                    message = "Main app is now disabled"
                } else {
                    activity.packageManager.setComponentEnabledSetting(ComponentName(activity,
                            MainActivityLauncher::class.java),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP)
                    message = "Main app is now enabled"
                }
            }

            "HIDE_SHARE" -> {
                if (sharedPreferences.getBoolean("HIDE_SHARE", false)) {
                    activity.packageManager.setComponentEnabledSetting(ComponentName(activity,
                            ShareReceiver::class.java),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP)
                    message = "Sharing is now disabled"
                } else {
                    activity.packageManager.setComponentEnabledSetting(ComponentName(activity,
                            ShareReceiver::class.java),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP)
                    message = "Sharing is now enabled"
                }
            }

            else -> return
        }
        // Reached only after a HIDE or HIDE_SHARE change, since every other key returns earlier.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    override fun onStop() {
        super.onStop()
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
        // Removing the listener here pairs with the registration in onResume, so changes made
        // while the fragment is stopped trigger no toasts or component changes.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }
}
