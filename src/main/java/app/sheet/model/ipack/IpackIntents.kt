package app.sheet.model.ipack

/**
 * The IPack protocol's request to an icon pack to pick an icon.
 */
object IpackIntents {
    const val action = "net.dinglisch.android.ipack.actions.ICON_SELECT"
}
