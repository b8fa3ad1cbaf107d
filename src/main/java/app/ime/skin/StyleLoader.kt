package app.ime.skin

/** interface StyleLoader */
interface StyleLoader  {
}
