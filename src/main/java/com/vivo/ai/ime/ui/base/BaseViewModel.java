package com.vivo.ai.ime.ui.base;

/**
 * Base of the items a BasePageAdapter binds to its view holders.
 */
public class BaseViewModel {
}
