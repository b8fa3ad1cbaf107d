/*
 * Holds the animation settings of a keyboard style, keyed by scene names: background, bubble, top,
 * down, up and bubble background. After the base class parse, parse turns each scene value in
 * valuesMap from raw JSON into AnimationItemAttribute objects. A JSON array becomes a List of
 * items, and a single JSON object becomes one item. The scene getters all go through getItem,
 * which picks the first list item whose enableAnimate strategy passes, so the choice is made again
 * on every call and can change with the clock or stored counters.
 */
package app.component.attribute;

import app.skin.theme.model.AttributeParser;
import keyboard.theme.base.ResourceBase;
import app.util.TextUtil;
import app.util3.ImeLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnimationAttribute extends ResourceBase implements AttributeParser {

    public static final String TAG = "animation";
    public static final long serialVersionUID = 8789789250159203555L;
    public static final String ANIMATION_SCENE = "animation_scene";
    public static final String KEY_TYPE = "type";

    public static final String ANIMATION_SCENE_TOP = "top";

    public static final String ANIMATION_SCENE_DOWN = "down";

    public static final String ANIMATION_SCENE_BG = "background";

    public static final String ANIMATION_SCENE_BUBBLE = "bubble";
    public static final String ANIMATION_SCENE_UP = "up";
    public static final String ANIMATION_SCENE_BUBBLE_BG = "bubble_bg";

    /**
     * Scene keys that parse converts. A key not listed here stays in valuesMap as the base parse
     * left it, and getItem returns null for it unless it already holds an AnimationItemAttribute.
     */
    public final List<String> arrayTypes = Arrays.asList(ANIMATION_SCENE_BG,
            ANIMATION_SCENE_BUBBLE, ANIMATION_SCENE_DOWN, ANIMATION_SCENE_TOP,
            ANIMATION_SCENE_UP, ANIMATION_SCENE_BUBBLE_BG);

    public String mStyleId;

    public AnimationItemAttribute getBackgroundAnimation() {
        return getItem(ANIMATION_SCENE_BG);
    }

    public AnimationItemAttribute getBubbleAnimation() {
        return getItem(ANIMATION_SCENE_BUBBLE);
    }

    public AnimationItemAttribute getBubbleBgAnimation() {
        return getItem(ANIMATION_SCENE_BUBBLE_BG);
    }

    public AnimationItemAttribute getDownAnimation() {
        return getItem(ANIMATION_SCENE_DOWN);
    }

    /**
     * 返回该场景下第一个满足策略的动画，单个动画直接返回
     */
    public AnimationItemAttribute getItem(String key) {
        // Returns null when the key is absent, when a list is empty or has no item whose strategy
        // passes, or when the value is neither a List nor an item. Example: a list [A with
        // strategy hour<12, B with none] is read at 15:00. A evaluates false, and B is returned
        // because its strategy is empty. A lone item is returned without evaluating its strategy.
        if (valuesMap.containsKey(key)) {
            if (valuesMap.get(key) instanceof List) {
                List<AnimationItemAttribute> arrays = (List<AnimationItemAttribute>) valuesMap.get(key);
                if (arrays.size() > 0) {
                    for (AnimationItemAttribute array : arrays) {
                        if (array.enableAnimate()) {
                            return array;
                        }
                    }
                }
            } else if (valuesMap.get(key) instanceof AnimationItemAttribute) {
                return (AnimationItemAttribute) valuesMap.get(key);
            }
        }
        return null;
    }

    public String getKeyType() {
        // Returns the empty string when no type key is present; a present value is cast to String.
        if (valuesMap.containsKey(KEY_TYPE)) {
            return (String) valuesMap.get(KEY_TYPE);
        }
        return "";
    }

    public AnimationItemAttribute getTopAnimation() {
        return getItem(ANIMATION_SCENE_TOP);
    }

    public AnimationItemAttribute getUpAnimation() {
        return getItem(ANIMATION_SCENE_UP);
    }

    @Override
    public void parse(String styleId, JSONObject jsonObject) {
        // The base parse runs first; the loop below only inspects and rewrites what valuesMap
        // holds afterwards.
        super.parse(styleId, jsonObject);
        for (String type : arrayTypes) {
            if (valuesMap.containsKey(type)) {
                if (valuesMap.get(type) instanceof JSONArray) {
                    JSONArray array = (JSONArray) valuesMap.get(type);
                    List<AnimationItemAttribute> arrays = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject jo = array.getJSONObject(i);
                            AnimationItemAttribute attribute = new AnimationItemAttribute();
                            attribute.parse(styleId, jo);
                            arrays.add(attribute);
                        } catch (JSONException e) {
                            ImeLog.error(TAG,
                                    TextUtil.newBuilder("error ")
                                            .append(e.toString()).toString());
                        }
                    }
                    // Replacing the JSONArray with a List is what lets getItem recognise a
                    // multi-item scene; each item is parsed with the same styleId.
                    valuesMap.put(type, arrays);
                } else if (valuesMap.get(type) instanceof JSONObject) {
                    JSONObject jo = (JSONObject) valuesMap.get(type);
                    AnimationItemAttribute attribute = new AnimationItemAttribute();
                    attribute.parse(styleId, jo);
                    valuesMap.put(type, attribute);
                }
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = TextUtil.newBuilder("AnimationAttribute{mStyleId='");
        TextUtil.appendWithChar(sb, mStyleId, '\'', ", valuesMap=");
        return TextUtil.appendObjectChar(sb, valuesMap, '}');
    }
}
