package app.sheet.model.ipack

/**
 * The IPack protocol's result extra holding the picked icon's resource id.
 */
object IpackExtras {
    const val iconIdKey = "net.dinglisch.android.ipack.extras.ID"
}
