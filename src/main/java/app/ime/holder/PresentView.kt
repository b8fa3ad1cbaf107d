/*
 * A member-less interface; InputPresent casts the stored instance to ViewPresenter for its
 * callbacks.
 */
package app.ime.holder

interface PresentView {}
