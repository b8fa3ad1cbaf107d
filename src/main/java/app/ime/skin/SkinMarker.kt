package app.ime.skin

/** interface SkinMarker */
interface SkinMarker  {
}
