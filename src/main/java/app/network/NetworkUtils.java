package app.network;

/**
 * The connectivity checks under their other name: the same as NetworkUtils2.
 */
public class NetworkUtils extends NetworkUtils2 {
}
