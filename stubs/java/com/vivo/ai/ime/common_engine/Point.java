/*
 * Stand-in for the engine SDK's input point (the native engines are not available): one typed code
 * (a letter, digit or stroke number) with its flags.
 */
package com.vivo.ai.ime.common_engine;

public class Point {
    public String code = "";
    public boolean isMixture;
    public boolean isRollBack;
}
