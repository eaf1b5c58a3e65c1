package app.sheet.model

/**
 * An icon picked from an IPack icon pack is the resource of the pack's package with the picked id.
 */
object IconPackSource {
    const val baseUri = "android.resource://"
}
