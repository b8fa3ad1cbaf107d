package app.translate.manager

/**
 * The outcome of one translate request: the HTTP code with the body, or the error code with its
 * message.
 */
interface TranslateCallback {
    fun onSuccess(code: Int, content: String?)
    fun onFailed(code: Int, content: String?)
}
