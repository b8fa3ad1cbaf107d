package app.ime.setting

/** interface SettingsMarker */
interface SettingsMarker {
}
