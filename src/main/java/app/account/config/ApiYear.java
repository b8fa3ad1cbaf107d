/*
 * Holds the constant string "2014", built from an int when the class loads.
 */
package app.account.config;

public class ApiYear {
    public static final String YEAR = String.valueOf(2014);
}
