package app.util3;

/**
 * The device identifiers under the name the settings and start code use: the same as VaidProvider.
 */
public class DeviceIdentifier extends VaidProvider {
}
