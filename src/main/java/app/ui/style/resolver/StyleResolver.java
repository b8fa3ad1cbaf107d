/*
 * Resolves the theme style for a keyboard layout element. It looks up a CombinationStyle by name
 * in a shared map, then fills each of its attributes with default values from the parser's
 * template style. Attributes and combination styles are changed in place and then flagged with
 * isCoverByTemplate, so an already merged object is returned as it is on later calls.
 * resolveElement and resolveElementWithSubKey drive the per-attribute find methods, passing them
 * the name they have already resolved, and then flag the whole combination. Because the map's
 * objects are shared, a merge made through one lookup is seen by every later lookup that reaches
 * the same object.
 */
package app.ui.style.resolver;

import android.text.TextUtils;

import app.calendar.lunar.ImeUtils;
import app.component.attribute.AnimationAttribute;
import app.component.attribute.AreaAttribute;
import app.component.attribute.CombinationStyle;
import app.component.attribute.ComponentAttribute;
import app.component.attribute.SoundAttribute;
import app.component.attribute.StyleAttribute;
import app.skin.parse.ThemeParser;
import app.util3.ImeLog;
import keyboard.theme.base.ResourceBase;
import keyboard.theme.config.LayoutRegion;

import java.util.Map;

// Each lookup prefers the region-qualified key, then the plain key, then the part before '&'.
public class StyleResolver {
    public static AreaAttribute findAreaAttribute(ThemeParser parser,
                                                  LayoutRegion region,
                                                  String baseTheme,
                                                  Map<String, CombinationStyle> styleMap) {
        // Example: for baseTheme "enter&shift" with no region-qualified entry and no "enter&shift"
        // entry, the name becomes "enter". For "&shift" it becomes "", so null is returned. A name
        // missing from the map with no '&' is kept and simply finds nothing.
        if (styleMap.containsKey(ImeUtils.joinWithStar(region, baseTheme))) {
            baseTheme = ImeUtils.joinWithStar(region, baseTheme);
        } else if (!styleMap.containsKey(baseTheme)
                && baseTheme.contains("&")) {
            baseTheme = baseTheme.split("&")[0];
            if (TextUtils.isEmpty(baseTheme))
                return null;
        }

        // A missing combination or a combination without an area gives null, which the next check
        // returns directly.
        CombinationStyle combinationStyle = styleMap.get(baseTheme);
        AreaAttribute areaAttribute = (combinationStyle == null ? null : combinationStyle.getmAreaAttribute());
        if (areaAttribute == null || areaAttribute.isCoverByTemplate)
            return areaAttribute;

        ResourceBase templateArea = null;
        String typeName = areaAttribute.getType();
        // The template area is looked up only when the attribute has a non-empty type and the
        // parser exposes a template style. Otherwise the attribute is returned unmerged and
        // unflagged, so a later call with a usable parser can still merge it.
        if (!TextUtils.isEmpty(typeName)
                && parser != null && parser.getTemplateStyle() != null) {
            templateArea = parser.getTemplateStyle().getArea(typeName);
        }

        if (templateArea == null || areaAttribute.isCoverByTemplate)
            return areaAttribute;

        // The attribute's own values win, and the template only fills keys that are absent.
        // Example: own {height=40} and template {height=50, width=30} give {height=40, width=30}.
        for (Map.Entry<String, Object> entry : templateArea.valuesMap.entrySet()) {
            String key = entry.getKey();
            if (!areaAttribute.valuesMap.containsKey(key)) {
                areaAttribute.valuesMap.put(key, entry.getValue());
            }
        }

        // Flagging makes every later call return at the early check without merging again.
        areaAttribute.isCoverByTemplate = true;
        return areaAttribute;
    }

    /**
     * Resolves every attribute of one combination style in a single pass. Each attribute that is
     * present and not yet merged is replaced by the result of its find method, called with the
     * already resolved name so that the find method reaches the same combination.
     */
    public static CombinationStyle resolveElement(
            ThemeParser themeParser,
            LayoutRegion region,
            String baseTheme,
            Map<String, CombinationStyle> combinationStyleMap) {

        // After this step baseTheme may be the region-qualified or the trimmed name. Each find
        // method below repeats this lookup on that value.
        if (combinationStyleMap.containsKey(ImeUtils.joinWithStar(region, baseTheme))) {
            baseTheme = ImeUtils.joinWithStar(region, baseTheme);
        } else if (!combinationStyleMap.containsKey(baseTheme)
                && baseTheme.contains("&")) {
            baseTheme = baseTheme.split("&")[0];
            if (TextUtils.isEmpty(baseTheme))
                return null;
        }
        CombinationStyle combinationStyle = combinationStyleMap.get(baseTheme);
        if (combinationStyle == null) {
            return null;
        }
        // A combination flagged by an earlier call is returned without its attributes being looked
        // at again.
        if (combinationStyle.isCoverByTemplate) {
            return combinationStyle;
        }

        ComponentAttribute softKeyAttribute = combinationStyle.getmSoftKeyAttribute();
        if (softKeyAttribute != null && !softKeyAttribute.isCoverByTemplate) {
            // Soft key icon status is resolved for the fixed status "default".
            // resolveElementWithSubKey passes its own status instead.
            softKeyAttribute = findSoftKeyAttribute(themeParser, region, baseTheme, "default", combinationStyleMap);
            combinationStyle.setmSoftKeyAttribute(softKeyAttribute);
        }

        AnimationAttribute animationAttribute = combinationStyle.getmAnimationAttribute();
        if (animationAttribute != null && !animationAttribute.isCoverByTemplate) {
            animationAttribute = findAnimationAttribute(themeParser, region,
                    baseTheme, combinationStyleMap);
            combinationStyle.setmAnimationAttribute(animationAttribute);
        }

        SoundAttribute soundAttribute = combinationStyle.getmSoundAttribute();
        if (soundAttribute != null && !soundAttribute.isCoverByTemplate) {
            // findSoundAttribute does no template merge and never sets the flag. This step
            // therefore only stores back what the map already holds for the resolved name.
            soundAttribute = findSoundAttribute(region, baseTheme, combinationStyleMap);
            combinationStyle.setmSoundAttribute(soundAttribute);
        }

        StyleAttribute styleAttribute = combinationStyle.getmStyleAttribute();
        if (styleAttribute != null && !styleAttribute.isCoverByTemplate) {
            styleAttribute = findStyleAttribute(themeParser, region, baseTheme, combinationStyleMap);
            combinationStyle.setmStyleAttribute(styleAttribute);
        }

        AreaAttribute areaAttribute = combinationStyle.getmAreaAttribute();
        if (areaAttribute != null && !areaAttribute.isCoverByTemplate) {
            areaAttribute = findAreaAttribute(themeParser, region,
                    baseTheme, combinationStyleMap);
            combinationStyle.setmAreaAttribute(areaAttribute);
        }
        // Only the combination is flagged here. An attribute that found no template stays
        // unflagged inside it, but this method will not revisit it because of the early return
        // above.
        combinationStyle.isCoverByTemplate = true;
        return combinationStyle;
    }

    /**
     * Works like findAreaAttribute, except that the template entry is chosen by the attribute's
     * key type rather than its type.
     */
    public static StyleAttribute findStyleAttribute(ThemeParser parser,
                                                    LayoutRegion region,
                                                    String baseTheme,
                                                    Map<String, CombinationStyle> styleMap) {
        if (styleMap.containsKey(ImeUtils.joinWithStar(region, baseTheme))) {
            baseTheme = ImeUtils.joinWithStar(region, baseTheme);
        } else if (!styleMap.containsKey(baseTheme)
                && baseTheme.contains("&")) {
            baseTheme = baseTheme.split("&")[0];
            if (TextUtils.isEmpty(baseTheme))
                return null;
        }

        CombinationStyle combinationStyle = styleMap.get(baseTheme);
        StyleAttribute styleAttribute = (combinationStyle == null ? null : combinationStyle.getmStyleAttribute());
        if (styleAttribute == null || styleAttribute.isCoverByTemplate)
            return styleAttribute;


        ResourceBase templateStyle = null;
        String keyTypeName = styleAttribute.getKeyType();
        if (!TextUtils.isEmpty(keyTypeName)
                && parser != null && parser.getTemplateStyle() != null) {
            // The same key-type string selects a style entry from the template.
            templateStyle = parser.getTemplateStyle().getStyle(keyTypeName);
        }

        if (templateStyle == null || styleAttribute.isCoverByTemplate)
            return styleAttribute;


        // Own values win. The template only adds keys the style attribute lacks.
        for (Map.Entry<String, Object> entry : templateStyle.valuesMap.entrySet()) {
            String key = entry.getKey();
            if (!styleAttribute.valuesMap.containsKey(key)) {
                styleAttribute.valuesMap.put(key, entry.getValue());
            }
        }

        styleAttribute.isCoverByTemplate = true;
        return styleAttribute;
    }


    /**
     * Same lookup and merge as findStyleAttribute, with the template chosen from the animation
     * entries by key type, and with debug logging.
     */
    public static AnimationAttribute findAnimationAttribute(ThemeParser parser,
                                                            LayoutRegion region,
                                                            String baseTheme,
                                                            Map<String, CombinationStyle> styleMap) {
        if (styleMap.containsKey(ImeUtils.joinWithStar(region, baseTheme))) {
            baseTheme = ImeUtils.joinWithStar(region, baseTheme);
        } else if (!styleMap.containsKey(baseTheme)
                && baseTheme.contains("&")) {
            baseTheme = baseTheme.split("&")[0];
            if (TextUtils.isEmpty(baseTheme))
                return null;
        }
        CombinationStyle combinationStyle = styleMap.get(baseTheme);
        AnimationAttribute animationAttribute = (combinationStyle == null ? null : combinationStyle.getmAnimationAttribute());
        ImeLog.debug("loadAnimation", "loadAnimation " );
        if (animationAttribute == null || animationAttribute.isCoverByTemplate)
            return animationAttribute;

        ResourceBase templateAnimation = null;
        String keyTypeName = animationAttribute.getKeyType();
        if (!TextUtils.isEmpty(keyTypeName)
                && parser != null && parser.getTemplateStyle() != null) {
            templateAnimation = parser.getTemplateStyle().getAnimation(keyTypeName);
        }

        // With no template the attribute is returned unmerged and unflagged, so a later call can
        // still merge it.
        if (templateAnimation != null && !animationAttribute.isCoverByTemplate) {
            for (Map.Entry<String, Object> entry : templateAnimation.valuesMap.entrySet()) {
                String key = entry.getKey();
                if (!animationAttribute.valuesMap.containsKey(key)) {
                    animationAttribute.valuesMap.put(key, entry.getValue());
                }
            }
            animationAttribute.isCoverByTemplate = true;
        }
        // The attribute cannot be null here, because a null one returned at the earlier check.
        ImeLog.debug("loadAnimation", "loadAnimation " +animationAttribute.toString());
        return animationAttribute;
    }

    /**
     * Applies the same name rules but does not merge from a template. It returns the map's sound
     * attribute for the resolved name, or null.
     */
    public static SoundAttribute findSoundAttribute(
            LayoutRegion region,
            String baseTheme,
            Map<String, CombinationStyle> styleMap) {
        if (styleMap.containsKey(ImeUtils.joinWithStar(region, baseTheme))){
            baseTheme = ImeUtils.joinWithStar(region, baseTheme);
        }
        else if (!styleMap.containsKey(baseTheme)
                && baseTheme.contains("&")) {
            baseTheme = baseTheme.split("&")[0];
            if (TextUtils.isEmpty(baseTheme))
                return null;
        }
        CombinationStyle combinationStyle = styleMap.get(baseTheme);
        SoundAttribute soundAttribute = null;
        if (combinationStyle != null) {
            soundAttribute = combinationStyle.getmSoundAttribute();
        }
        return soundAttribute;
    }

    /**
     * Resolves a soft key attribute. It first applies the label and icons of the icon status named
     * by keyStatus, then merges defaults from the template attribute chosen by the key's type.
     */
    public static ComponentAttribute findSoftKeyAttribute(ThemeParser parser,
                                                          LayoutRegion region,
                                                          String baseTheme,
                                                          String keyStatus,
                                                          Map<String, CombinationStyle> styleMap) {

        if (styleMap.containsKey(ImeUtils.joinWithStar(region, baseTheme))) {
            baseTheme = ImeUtils.joinWithStar(region, baseTheme);
        } else if (!styleMap.containsKey(baseTheme)
                && baseTheme.contains("&")) {
            baseTheme = baseTheme.split("&")[0];
            if (TextUtils.isEmpty(baseTheme))
                return null;
        }

        CombinationStyle combinationStyle = styleMap.get(baseTheme);
        ComponentAttribute componentAttribute = (combinationStyle == null ? null : combinationStyle.getmSoftKeyAttribute());


        if (componentAttribute == null || componentAttribute.isCoverByTemplate) {
            return componentAttribute;
        }


        ComponentAttribute attribute = null;
        String typeName = componentAttribute.getType();
        ComponentAttribute.IconStatus overrideStatus = null;
        if (!TextUtils.isEmpty(typeName)
                && parser != null && parser.getTemplateStyle() != null) {
            // The template attribute is needed both for its status under keyStatus and for the
            // merge further down.
            attribute = parser.getTemplateStyle().getAttribute(typeName);

            if (attribute != null && !TextUtils.isEmpty(keyStatus)) {
                overrideStatus = attribute.getIconStatus(keyStatus);

            }
        }

        // An empty keyStatus leaves both statuses null, so no status values are written.
        ComponentAttribute.IconStatus currentStatus = null;
        if (!TextUtils.isEmpty(keyStatus)) {
            currentStatus = componentAttribute.getIconStatus(keyStatus);
        }

        // A whole status is chosen, and its fields are not mixed with the other one. Example: own
        // status {icon "a", label empty} and template status {label "L"} give the own status, so
        // only icon "a" is written and label "L" is not used.
        if (currentStatus != null || overrideStatus != null) {
            // the key's own status wins over the template's status
            ComponentAttribute.IconStatus finalIconStatus = null;
            if (overrideStatus != null)
                finalIconStatus = overrideStatus;

            if (currentStatus != null)
                finalIconStatus = currentStatus;

            // Non-empty fields overwrite any existing "label", "icon" or "second_icon" entries.
            // Empty fields leave the existing values in place.
            if (finalIconStatus != null) {
                if (!TextUtils.isEmpty(finalIconStatus.label)){
                    componentAttribute.valuesMap.put("label", finalIconStatus.label);
                }

                if (!TextUtils.isEmpty(finalIconStatus.icon))
                    componentAttribute.valuesMap.put("icon", finalIconStatus.icon);

                if (!TextUtils.isEmpty(finalIconStatus.secondIcon))
                    componentAttribute.valuesMap.put("second_icon", finalIconStatus.secondIcon);


            }
        }

        // When no template is found, the status values stay written but the attribute is not
        // flagged. A later call then writes the status values again.
        if (attribute == null || componentAttribute.isCoverByTemplate)
            return componentAttribute;

        // The status values written above already count as own keys, so the template's values
        // cannot replace them.
        for (Map.Entry<String, Object> entry : attribute.valuesMap.entrySet()) {
            String key = entry.getKey();
            if (!componentAttribute.valuesMap.containsKey(key)) {
                componentAttribute.valuesMap.put(key, entry.getValue());
            }
        }
        // A key without icon statuses takes the template's map object itself, so later changes
        // through either attribute are visible in both.
        if (componentAttribute.mIconStatusMap.size() == 0) {
            componentAttribute.mIconStatusMap = attribute.mIconStatusMap;
        }

        // From here on, calls for any keyStatus return at the early check, so a different status
        // is no longer applied to this attribute.
        componentAttribute.isCoverByTemplate = true;
        return componentAttribute;
    }

    /**
     * Works like resolveElement, but the soft key status comes from subThemeKey. A missing
     * animation or sound is taken from the module style that UnifiedModuleStyleResolver picks for
     * the resolved name.
     */
    public static CombinationStyle resolveElementWithSubKey(
            ThemeParser themeParser,
            LayoutRegion region,
            String baseTheme,
            String subThemeKey,
            Map<String, CombinationStyle> combinationStyleMap) {

        if (combinationStyleMap.containsKey(ImeUtils.joinWithStar(region, baseTheme))) {
            baseTheme = ImeUtils.joinWithStar(region, baseTheme);
        } else if (!combinationStyleMap.containsKey(baseTheme)
                && baseTheme.contains("&")) {
            baseTheme = baseTheme.split("&")[0];
            if (TextUtils.isEmpty(baseTheme))
                return null;
        }
        CombinationStyle combinationStyle = combinationStyleMap.get(baseTheme);
        if (combinationStyle == null) {
            return null;
        }
        if (combinationStyle.isCoverByTemplate) {
            return combinationStyle;
        }


        ResourceBase softKeyAttribute = combinationStyle.getmSoftKeyAttribute();
        if (softKeyAttribute != null && !softKeyAttribute.isCoverByTemplate) {
            // subThemeKey plays the role that "default" plays in resolveElement.
            combinationStyle.setmSoftKeyAttribute(findSoftKeyAttribute(themeParser, region, baseTheme, subThemeKey, combinationStyleMap));
        }

        // missing animation and sound are taken from the resolved module style
        ResourceBase animationAttribute = combinationStyle.getmAnimationAttribute();
        // The attribute taken over is the module style's own object. The merge and flag applied
        // below therefore also change what the module style holds.
        if (animationAttribute == null && UnifiedModuleStyleResolver.resolveStyle(baseTheme, combinationStyleMap) != null) {
            combinationStyle.setmAnimationAttribute(combinationStyleMap.get(UnifiedModuleStyleResolver.resolveStyle(baseTheme, combinationStyleMap)).getmAnimationAttribute());
            animationAttribute = combinationStyle.getmAnimationAttribute();
        }
        // findAnimationAttribute looks up this combination again by name, so it sees and merges
        // the borrowed attribute stored just above.
        if (animationAttribute != null && !animationAttribute.isCoverByTemplate) {
            combinationStyle.setmAnimationAttribute(findAnimationAttribute(themeParser, region,
                    baseTheme, combinationStyleMap));
        }

        ResourceBase soundAttribute = combinationStyle.getmSoundAttribute();
        // Sound falls back to the module style in the same way, sharing its attribute object.
        if (soundAttribute == null && UnifiedModuleStyleResolver.resolveStyle(baseTheme, combinationStyleMap) != null) {
            combinationStyle.setmSoundAttribute(combinationStyleMap.get(UnifiedModuleStyleResolver.resolveStyle(baseTheme, combinationStyleMap)).getmSoundAttribute());
            soundAttribute = combinationStyle.getmSoundAttribute();
        }
        if (soundAttribute != null && !soundAttribute.isCoverByTemplate) {
            // This returns the sound attribute now stored in this combination, including one
            // borrowed above. It is never flagged.
            combinationStyle.setmSoundAttribute(findSoundAttribute(region, baseTheme, combinationStyleMap));
        }
        // Style and area are handled as in resolveElement and get no module style fallback.
        ResourceBase styleAttribute = combinationStyle.getmStyleAttribute();
        if (styleAttribute != null && !styleAttribute.isCoverByTemplate) {
            combinationStyle.setmStyleAttribute(findStyleAttribute(themeParser, region, baseTheme, combinationStyleMap));
        }
        ResourceBase areaAttribute = combinationStyle.getmAreaAttribute();
        if (areaAttribute != null && !areaAttribute.isCoverByTemplate) {
            combinationStyle.setmAreaAttribute(findAreaAttribute(themeParser, region,
                    baseTheme, combinationStyleMap));
        }
        // Flagging the combination makes later calls, with any subThemeKey, return it unchanged.
        combinationStyle.isCoverByTemplate = true;
        return combinationStyle;
    }
}
