package app.keyboard

/**
 * The registry KeyboardModeProvider keeps beside its factories. Each create call returns a new
 * handler, so it holds nothing.
 */
class KeyboardHandlerRegistry
