/*
 * Empty implementation of the dialog's listener interface, used as the default listener.
 */
package app.translate.ui.switchdialog

class DefaultTypeSwitchListener : TranslateTypeSwitchDialog.TypeSwitchListener
