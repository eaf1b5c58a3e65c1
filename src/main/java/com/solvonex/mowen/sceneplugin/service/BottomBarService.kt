/*
 * Shows a bottom navigation bar as an overlay window above other apps, built from intent extras
 * when the service starts. onStart inflates the layout, reads parallel lists of labels, icon
 * sources and commands, and tints the bar. It adds up to five menu items with icons resolved from
 * several kinds of source, hands the commands to the item listener, and attaches the frame to the
 * window manager at the bottom of the screen. An optional delete button calls onStop, which stops
 * the service and removes the overlay; both views are lateinit and are set only in onStart.
 */
package com.solvonex.mowen.sceneplugin.service

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.IBinder
import android.preference.PreferenceManager
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.service.BaseSceneService
import app.service.BottomBarMenuListener
import app.service.DeleteFab
import app.snackbar.util.SnackbarUtilsKt.isIconSet
import app.snackbar.util.SnackbarUtilsKt.parseColorSafe
import app.snackbar.util.SnackbarUtilsKt.splitToListWithDefault
import app.ui.callback.VoidCallback
import app.ui.color.applyBackground
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.solvonex.mowen.sceneplugin.R
import java.io.FileNotFoundException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.min

class BottomBarService : BaseSceneService() {

    /**
     * If onStop runs before onStart sets this, the access throws inside onStop's try and is only
     * logged.
     */
    lateinit var bottomFrame: FrameLayout
    lateinit var bottomView: BottomNavigationView

    override fun onBind(intent: Intent): IBinder? = null

    override fun onStart() {

        contextWrapper = ContextWrapper(this)

        contextWrapper?.setTheme(R.style.Translucent)

        // The layout is inflated against a throwaway LinearLayout with attachToRoot false, so its
        // layout attributes resolve but nothing is attached; only the frame_layout view is kept.
        bottomFrame = LayoutInflater.from(this).inflate(R.layout.activity_bottom_bar, LinearLayout(this), false).findViewById(R.id.frame_layout)

        bottomView = bottomFrame.findViewById(R.id.navigation)


        // The three lists are matched by index: item i takes icons[i] if it exists, and its id i
        // is what the listener receives along with the commands.
        val items = splitToListWithDefault(messageIntent.getStringExtra("items"), null, 1)
        val icons = splitToListWithDefault(messageIntent.getStringExtra("icons"), null, 1)
        val commands = splitToListWithDefault(messageIntent.getStringExtra("commands"), null, 1)


        applyBackground(bottomView, messageIntent.getStringExtra("bColor"))



        // One ColorStateList tints both icons and labels; if isIconSet rejects the value or
        // parsing throws IllegalArgumentException, the bar keeps its theme colors.
        messageIntent.getStringExtra("color").apply {
            if(isIconSet(this)) {
                try {
                    ColorStateList.valueOf(parseColorSafe(this))
                            .also {
                                bottomView.itemIconTintList = it
                                bottomView.itemTextColor = it
                            }
                } catch(ignored: IllegalArgumentException) {}
            }
        }


        bottomView.inflateMenu(R.menu.menu_popup_blank)


        val menu = bottomView.menu

        // BottomNavigationView accepts at most five items, so extra labels are dropped; each
        // item's id equals its index, and items past the end of icons get no icon.
        for (index in 0 until min(items.size, 5))
            menu.add(Menu.NONE, index, Menu.NONE, items[index])
                    .also {
                        if (index < icons.size) {
                            // An icon source may be an app package name, a content URI, a web URL or a file path
                            val packageName = icons[index]


                            try {

                                // First attempt: treat the string as an installed package name and
                                // use that app's icon, with bounds fixed at 100x100 px.
                                it.icon = packageManager.getApplicationIcon(packageName)
                                        .apply {
                                            setBounds(0, 0, 100, 100)
                                        }

                            } catch (e: PackageManager.NameNotFoundException) {
                                e.printStackTrace()

                                try {

                                    // Second attempt: open the string as a URI through the content
                                    // resolver; openInputStream throws FileNotFoundException when
                                    // it cannot open it, which moves on to the web attempt.
                                    val bitmap = contentResolver.openInputStream(Uri.parse(packageName))
                                            .use { stream -> Drawable.createFromStream(stream, packageName) }
                                            .let { it as BitmapDrawable }
                                            .bitmap

                                    it.icon = BitmapDrawable(resources,
                                            Bitmap.createScaledBitmap(bitmap, 75, 75, true))
                                            .apply {
                                                // The scaled 75x75 copy is built first, so the
                                                // source bitmap is recycled only afterwards, and
                                                // not when it is already 75x75 and is the copy.
                                                if (this.bitmap !== bitmap) bitmap.recycle()
                                            }


                                } catch (fnf: FileNotFoundException) {
                                    fnf.printStackTrace()

                                    var conn: HttpURLConnection? = null

                                    try {
                                        // Third attempt: openConnection does not connect yet, and
                                        // a string that is not a URL throws MalformedURLException,
                                        // an IOException, which falls through to the file path.
                                        conn = URL(packageName).openConnection() as HttpURLConnection

                                        // The download runs off the main thread, where network
                                        // access throws, and the icon is set once it arrives. The
                                        // connection is closed when the download ends or fails
                                        // with an IOException, and here on a failure to open it.
                                        val connection = conn
                                        Thread {
                                            try {
                                                val icon = BitmapDrawable(resources, BitmapFactory.decodeStream(connection.inputStream))
                                                // The icon is applied through post so the menu is
                                                // changed on the UI thread, not the download thread.
                                                bottomView.post { it.icon = icon }
                                            } catch (e: IOException) {
                                                e.printStackTrace()
                                            }
                                            connection.disconnect()
                                        }.start()

                                    } catch (e: IOException) {
                                        e.printStackTrace()

                                        conn?.disconnect()

                                        // Last resort: a local file path; createFromPath returns
                                        // null when the file cannot be decoded, leaving the item
                                        // without an icon.
                                        it.icon = Drawable.createFromPath(packageName)
                                    } catch (e: Throwable) {
                                        // Any other throwable still closes the connection before
                                        // it propagates.
                                        conn?.disconnect()

                                        throw e
                                    }
                                }
                            }
                        }
                    }


        bottomView.setOnNavigationItemSelectedListener(BottomBarMenuListener(this, commands))


        windowManager = contextWrapper!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val displayMetrics = DisplayMetrics()

        windowManager.defaultDisplay.getMetrics(displayMetrics)


        // The bar height is 100 dp converted to pixels, e.g. a density of 2.75 gives 275 px.
        val height = (100 * displayMetrics.density).toInt()

        // FLAG_NOT_FOCUSABLE sends key input to the app beneath, and TRANSLUCENT lets the frame's
        // transparent areas show through.
        val params = WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, BaseSceneService.OVERLAY_TYPE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT).apply { gravity = Gravity.BOTTOM }

        windowManager.addView(bottomFrame, params)



        // The preference defaults to true, so the delete button appears unless DELETE_BUTTON has
        // been turned off.
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("DELETE_BUTTON", true))
            DeleteFab(this, windowManager, LayoutInflater.from(this), object : VoidCallback {
                override fun onAction() {
                    onStop()
                }
            })
    }

    override fun onStop() {
        stopSelf()


        try {
            // removeViewImmediate throws if the frame is not attached, for example on a second
            // onStop call; the catch logs this and returns.
            windowManager.removeViewImmediate(bottomFrame)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
