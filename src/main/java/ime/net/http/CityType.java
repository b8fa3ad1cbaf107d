/*
 * Two-constant enum naming kinds of city data, with no fields or methods.
 */
package ime.net.http;

public enum CityType {
    CITY_LONG,
    /** 实时城市数据 */
    CITY_REALTIME
}
