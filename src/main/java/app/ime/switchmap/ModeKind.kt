package app.ime.switchmap

/** Which permission list the rectify dialog's adapter shows: the required ones or the others. */
enum class ModeKind {
    Default,
    NonDefault
}
