/*
 * Empty marker interface with no members, so implementing it costs nothing.
 */
package ime.app.analytics

interface AnalyticsMarker
