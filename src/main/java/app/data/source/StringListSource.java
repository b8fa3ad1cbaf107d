/*
 * Marker source whose data type is a list of strings.
 */
package app.data.source;

import java.util.ArrayList;

public interface StringListSource extends Source<ArrayList<String>> {
}
