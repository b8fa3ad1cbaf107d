/*
 * Receives show and hide notifications, with no arguments and no return value.
 */
package app.style.listener

interface StyleListener {

    fun onShow()

    fun onHide()

}
