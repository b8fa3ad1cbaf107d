/*
 * Contract for serializable attribute objects that are filled from a JSON object and a base path.
 */
package app.skin.theme.model;

import java.io.Serializable;

import org.json.JSONObject;

public interface AttributeParser extends Serializable {
    void parse(String basePath, JSONObject jsonObject);
}
