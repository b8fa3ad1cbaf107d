/*
 * Declares an empty configuration class with no fields or methods.
 */
package elvovel.config;

public class ElvoVelConfig {
}
