package app.ime.skin

/** interface StyleHandle */
interface StyleHandle {
}
