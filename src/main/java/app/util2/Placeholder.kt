/*
 * Empty class declaring no members, state or behavior.
 */
package app.util2

class Placeholder
