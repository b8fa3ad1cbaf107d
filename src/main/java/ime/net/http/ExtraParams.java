/*
 * Empty class; the SdkParams constructor takes one as its last argument.
 */
package ime.net.http;

public class ExtraParams {
}
