/*
 * Builds keyboard templates and complete soft keyboards by walking layout XML with a pull parser,
 * reading either compiled Android resources or theme files opened through MediaCache. Template
 * loading reads skb_template, key_type, key_icon and key tags into a KeyboardLayout. Keyboard
 * creation reads keyboard, row, keys and key tags, and first fetches the template named by the
 * keyboard tag through the shared singleton and its cache. All four parsing loops share one shape:
 * each pass clears the helper's mIsLoaded flag, handles the current event, and reads the next
 * event only if that flag is still false. Key bounds are held as fractions of the keyboard size,
 * with the helper's mKeyWidth acting as the x cursor and mKeyGap as the y cursor.
 */
package app.keyboard.layout2;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Xml;

import app.ime.skin.SkinModuleLocator;
import app.keyboard.layout.KeyAppearance;
import app.keyboard.layout.KeyboardLayout;
import app.keyboard.layout.SoftKeyboard;
import app.keyboard.layout.SoftKey;
import app.keyboard.layout2.KeyParser.KeyAttrs;
import app.keyboard.layout2.LegacyKeyParser.LegacyKeyAttrs;
import media.cache.MediaCache;
import app.skin.bootstrap.SkinModuleImpl;
import app.util.TextUtil;
import app.util3.ImeLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds one process-wide instance plus a template cache that holds templates of one source kind at
 * a time. A resource load clears the cache when a path load came last, and a path load clears it
 * when a resource load came last.
 */
public class SoftKeyboardBuilder {
    /**
     * Created lazily by getInstance. Both keyboard builders below reach templates through this
     * instance, so they share its cache and its mode flag.
     */
    public static SoftKeyboardBuilder instance;
    /**
     * Records which kind of key the cache currently holds: true means templates looked up by
     * resource id, false means templates looked up by path. It starts true, so the first path load
     * clears an empty cache.
     */
    public boolean useResourceIds = true;
    /**
     * Templates parsed so far, searched linearly by each loader. Only templates that finished
     * parsing are added, so a failed load is parsed again from the XML on the next call rather
     * than remembered as a failure.
     */
    public Vector<KeyboardLayout> templateCache = new Vector<>();

    /**
     * Double-checked locking on the class object. The unlocked test skips synchronization once the
     * instance exists, and the second test inside the lock stops two racing first callers from
     * both constructing one.
     */
    public static SoftKeyboardBuilder getInstance() {
        if (instance == null) {
            synchronized (SoftKeyboardBuilder.class) {
                if (instance == null) instance = new SoftKeyboardBuilder();
            }
        }
        return instance;
    }

    /**
     * 通过资源文件获得键盘皮肤对象
     */
    public KeyboardLayout loadTemplateFromResource(int resId, Context context) {

        // Coming from path mode, every cached template is dropped, since path templates are
        // matched by name and never by layoutId. In resource mode the cache is scanned for a
        // template whose layoutId equals resId, and the first match is returned without parsing
        // anything.
        if (!useResourceIds) {
            templateCache.clear();
            useResourceIds = true;
        } else {
            for (int i = 0; i < templateCache.size(); i++) {
                KeyboardLayout skbTemplate = templateCache.elementAt(i);
                if (skbTemplate.layoutId == resId) {
                    return skbTemplate;
                }
            }
        }

        KeyboardLayout skbTemplate = null;
        // A missing context yields null and nothing is cached. The mode switch above has already
        // taken effect by this point.
        if (null == context) {
            return skbTemplate;
        }

        // A fresh LegacyKeyParser per call holds the parse state: the current event, the mIsLoaded
        // flag, the cursor fields and the template under construction. As a result, nothing from
        // an earlier load leaks into this one.
        LegacyKeyParser skbBuilder = new LegacyKeyParser(context);

        // A resId of 0 skips parsing, and the method returns null. getXml is only called for a
        // nonzero id.
        if (skbBuilder.mContext != null && resId != 0) {
            XmlResourceParser parser = skbBuilder.mResources.getXml(resId);
            // Two attribute sets are bound to the same parser. defaultAttributes is never loaded
            // in this method and serves as the base that keyAttributes is reloaded from at every
            // key tag.
            LegacyKeyAttrs defaultAttributes = skbBuilder.new LegacyKeyAttrs(parser);
            LegacyKeyAttrs keyAttributes = skbBuilder.new LegacyKeyAttrs(parser);
            // The template records resId as its layoutId, which is the value the cache scan above
            // compares.
            skbBuilder.mSkbTemplate = new KeyboardLayout(resId);
            try {
                skbBuilder.mKeyboardType = parser.next();
                // Template-wide colors start at 0 and are overwritten when the skb_template tag is
                // read. Later key_type tags use them as defaults, so a key_type placed before
                // skb_template falls back to 0 for all three colors.
                int color = 0;
                int highlightColor = 0;
                int previewColor = 0;
                // This is the last accepted key type id. Starting at -1 means the first key_type
                // tag must carry id 0.
                int lastKeyTypeId = -1;
                // mKeyboardType holds the current pull-parser event, and the loop ends only when
                // that event is END_DOCUMENT.
                while (skbBuilder.mKeyboardType != XmlResourceParser.END_DOCUMENT) {
                    // The flag is cleared before each event is handled. If a helper called during
                    // handling sets it, the loop keeps the event already stored in mKeyboardType
                    // instead of calling parser.next() at the bottom.
                    skbBuilder.mIsLoaded = false;

                    if (skbBuilder.mKeyboardType == XmlResourceParser.START_TAG) {
                        String name = parser.getName();
                        // Putting the literal first compares the tag name exactly. Any other tag
                        // name is ignored, and the loop simply moves on to the next event.
                        if ("skb_template".compareTo(name) == 0) {
                            // The skb_bg attribute is read twice and supplies both the first and
                            // the third background. All three must resolve to a drawable, or the
                            // whole template load returns null.
                            Drawable skbBackground = skbBuilder.readDrawableAttribute(parser, "skb_bg", null);
                            Drawable previewBackground = skbBuilder.readDrawableAttribute(parser, "preview_bg", null);
                            Drawable skbBackground2 = skbBuilder.readDrawableAttribute(parser, "skb_bg", null);
                            if (null == skbBackground || null == previewBackground || null == skbBackground2) {
                                return null;
                            }
                            skbBuilder.mSkbTemplate.setBackgrounds(skbBackground, previewBackground, skbBackground2);
                            // Margins are set to zero here whatever attributes the tag carries.
                            skbBuilder.mSkbTemplate.setMargins(0.0f, 0.0f, 0.0f, 0.0f);
                            color = skbBuilder.readColorAttribute(parser, "color", 0);
                            // When the tag omits highlight_color or preview_color, the default is
                            // -1 rather than 0. That -1 then reaches every later key_type that
                            // also omits the attribute.
                            highlightColor = skbBuilder.readColorAttribute(parser, "highlight_color", -1);
                            previewColor = skbBuilder.readColorAttribute(parser, "preview_color", -1);
                        } else if ("key_type".compareTo(name) == 0) {
                            // A key_type without an id attribute gets -1. That value can never
                            // equal the expected next id, so the template load fails at the check
                            // below.
                            int id = skbBuilder.readDimensionOrInt(parser, "id", -1);
                            Drawable background = skbBuilder.readDrawableAttribute(parser, "background", null);
                            Drawable hlBackground = skbBuilder.readDrawableAttribute(parser, "hlbackground", null);
                            // Each key type color falls back to the template-wide value read from
                            // skb_template, so a key_type tag only needs to list the colors it
                            // changes.
                            int keyColor = skbBuilder.readColorAttribute(parser, "color", color);
                            int keyHighlightColor = skbBuilder.readColorAttribute(parser, "highlight_color", highlightColor);
                            int keyPreviewColor = skbBuilder.readColorAttribute(parser, "preview_color", previewColor);
                            int textSize = skbBuilder.readDimensionOrInt(parser, "text_size", 20);
                            int textSizeLowercase = skbBuilder.readDimensionOrInt(parser, "text_size_lowercase", 0);
                            int textSizeSecondary = skbBuilder.readDimensionOrInt(parser, "text_size_secondary", 20);
                            int textSizePrimary = skbBuilder.readDimensionOrInt(parser, "text_size_primary", 20);
                            int textSizePrimaryLowercase = skbBuilder.readDimensionOrInt(parser, "text_size_primary_lowercase", 0);
                            int secondaryY = skbBuilder.readDimensionOrInt(parser, "secondary_y", 20);
                            int primaryY = skbBuilder.readDimensionOrInt(parser, "primary_y", 20);
                            int textAlphaPrimary = skbBuilder.readDimensionOrInt(parser, "text_alpha_primary", 255);
                            int textAlphaSecondary = skbBuilder.readDimensionOrInt(parser, "text_alpha_secondary", 255);
                            boolean boldText = skbBuilder.readBooleanAttribute(parser, "bold_text", false);
                            // 键类型的 id 必须连续递增
                            if (id != ++lastKeyTypeId) {
                                // For example, after ids 0 and 1 lastKeyTypeId is 1, and the
                                // pre-increment makes it 2. A tag with id 3 then fails the test,
                                // and the whole template is discarded rather than kept without
                                // that key type.
                                return null;
                            }
                            // The key type is created by the template, configured through its
                            // setters, and only then registered through addKeyType. A false result
                            // from registration also discards the template.
                            KeyAppearance keyType = skbBuilder.mSkbTemplate.createKeyType(id, background, hlBackground);
                            keyType.setColors(keyColor, keyHighlightColor, keyPreviewColor);
                            keyType.setTextSize(textSize);
                            keyType.setLowercaseTextSizes(textSizeLowercase, textSizePrimaryLowercase);
                            keyType.setLabelParams(textSizeSecondary, textSizePrimary, secondaryY, primaryY,
                                    textAlphaPrimary, textAlphaSecondary);
                            keyType.setBoldText(boldText);
                            if (!skbBuilder.mSkbTemplate.addKeyType(keyType)) {
                                return null;
                            }
                            // Reassigning after the pre-increment keeps lastKeyTypeId equal to the
                            // id just accepted.
                            lastKeyTypeId = id;
                        } else if ("key_icon".compareTo(name) == 0) {
                            // A key_icon binds an icon and a popup icon to a key code, which
                            // defaults to 0. Unlike the other tags, a missing drawable skips this
                            // icon instead of failing the load.
                            int code = skbBuilder.readDimensionOrInt(parser, "code", 0);
                            Drawable icon = skbBuilder.readDrawableAttribute(parser, "icon", null);
                            Drawable iconPopup = skbBuilder.readDrawableAttribute(parser, "icon_popup", null);
                            if (null != icon && null != iconPopup) {
                                skbBuilder.mSkbTemplate.addKeyIcons(code, icon, iconPopup);
                            }
                        } else if ("key".compareTo(name) == 0) {
                            // A default key needs an explicit id. The value -1, which is also what
                            // an absent attribute produces, aborts the load.
                            int id = skbBuilder.readDimensionOrInt(parser, "id", -1);
                            // keyAttributes is refilled from the untouched defaultAttributes for
                            // every key, so settings from one key tag never carry into the next.
                            // The || short-circuits, so loadAttributes is not called when the id
                            // is -1.
                            if (-1 == id || !keyAttributes.loadAttributes(defaultAttributes)) {
                                return null;
                            }
                            // pos_x and pos_y go into the helper's x and y cursor fields before
                            // parseKey runs. Each default key therefore gets its own stated origin
                            // instead of a running row position.
                            skbBuilder.mKeyWidth = skbBuilder.readFloatAttribute(parser, "pos_x", 0.0f);
                            skbBuilder.mKeyGap = skbBuilder.readFloatAttribute(parser, "pos_y", 0.0f);
                            SoftKey softKey = skbBuilder.parseKey(parser, keyAttributes);
                            if (null == softKey) {
                                return null;
                            }
                            // The key is stored under its id, so that a keyboard's key tag with a
                            // non-negative id can later fetch this prebuilt SoftKey through
                            // getSoftKey.
                            skbBuilder.mSkbTemplate.addDefaultKey(id, softKey);
                        }
                    }

                    // The parser advances only when nothing during this pass has already moved it
                    // on.
                    if (skbBuilder.mIsLoaded == false) {
                        skbBuilder.mKeyboardType = parser.next();
                    }
                }
                // The parser is closed here on success and again in the finally block. The finally
                // block also runs on each early return of null inside the try.
                parser.close();
                // Only a loop that reaches END_DOCUMENT sets the result. A parse or read exception
                // leaves it null, so the method returns null and caches nothing.
                skbTemplate = skbBuilder.mSkbTemplate;
            } catch (XmlPullParserException | IOException e) {
                // 解析失败，返回 null
            } finally {
                parser.close();
            }
        }

        // Caching happens after the finally block, and only for templates that parsed completely.
        if (skbTemplate != null) {
            templateCache.add(skbTemplate);
        }

        return skbTemplate;
    }

    /**
     * This is the path-based counterpart of loadTemplateFromResource, with the same tags and the
     * same rules. The XML comes from a theme stream, templates are cached under their name, which
     * is the path, and a stream the pull parser refuses is reported by exception instead of by
     * null.
     */
    public KeyboardLayout loadTemplateFromPath(String path, Context context) {
        // Entering path mode clears any templates keyed by resource id. In path mode the cache is
        // scanned with equals on each template's name, so the path string must match exactly,
        // character for character.
        if (useResourceIds) {
            templateCache.clear();
            useResourceIds = false;
        } else {
            for (int i = 0; i < templateCache.size(); i++) {
                KeyboardLayout skbTemplate = templateCache.elementAt(i);
                if (skbTemplate.name.equals(path)) {
                    return skbTemplate;
                }
            }
        }

        KeyboardLayout skbTemplate = null;
        if (null == context) {
            return skbTemplate;
        }

        // KeyParser plays the role here that LegacyKeyParser plays on the resource side. It
        // supplies the cursor fields, the event and flag fields and the attribute readers used
        // below.
        KeyParser skbBuilder = new KeyParser(context);

        // A null or empty path skips parsing, and the method returns null without caching
        // anything.
        if (skbBuilder.mContext != null && !TextUtils.isEmpty(path)) {
            TextUtil.logConcat("resourcePath=", path, "KeyboardBuilder");
            // The stream comes from the theme cache and this method owns it. It is closed either
            // in the setInput failure branch or in the finally block.
            InputStream inStream = MediaCache.instance.openThemeStream(path);
            XmlPullParser parser = Xml.newPullParser();
            try {
                // The stream is read as UTF-8.
                parser.setInput(inStream, "utf-8");
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException ignored) {
                    }
                }
                // The try block below is never entered on this path, so the stream is closed here
                // first. The exception then carries the path, and the caller gets an exception
                // instead of the null used for other template failures.
                throw new KeyboardResourceException(path,
                        " SoftKeyboardNull - 3;resourcePath=" + path);
            }
            KeyAttrs defaultAttributes = skbBuilder.new KeyAttrs(parser);
            KeyAttrs keyAttributes = skbBuilder.new KeyAttrs(parser);
            // The template is named by its path, which is both its cache key and the value the
            // scan above compares.
            skbBuilder.mSkbTemplate = new KeyboardLayout(path);
            try {
                skbBuilder.mKeyboardType = parser.next();
                // The id sequence and template-wide colors start from the same values as in the
                // resource loader: the first key_type must be 0, and colors default to 0 until
                // skb_template is read.
                int lastKeyTypeId = -1;
                int color = 0;
                int highlightColor = 0;
                int previewColor = 0;
                while (skbBuilder.mKeyboardType != XmlResourceParser.END_DOCUMENT) {
                    // Cleared before each event, so only a helper that consumed events during this
                    // pass stops the advance at the bottom of the loop.
                    skbBuilder.mIsLoaded = false;

                    if (skbBuilder.mKeyboardType == XmlResourceParser.START_TAG) {
                        String name = parser.getName();
                        if ("skb_template".compareTo(name) == 0) {
                            Drawable skbBackground = skbBuilder.readDrawableAttribute(parser, "skb_bg", null);
                            Drawable previewBackground = skbBuilder.readDrawableAttribute(parser, "preview_bg", null);
                            // As in the resource loader, skb_bg fills both the first and the third
                            // background slots, and all three are required.
                            Drawable skbBackground2 = skbBuilder.readDrawableAttribute(parser, "skb_bg", null);
                            if (null == skbBackground || null == previewBackground || null == skbBackground2) {
                                return null;
                            }
                            skbBuilder.mSkbTemplate.setBackgrounds(skbBackground, previewBackground, skbBackground2);
                            skbBuilder.mSkbTemplate.setMargins(0.0f, 0.0f, 0.0f, 0.0f);
                            color = skbBuilder.readColorAttribute(parser, "color", 0);
                            // A missing highlight or preview color defaults to -1, and that
                            // default passes on to later key types.
                            highlightColor = skbBuilder.readColorAttribute(parser, "highlight_color", -1);
                            previewColor = skbBuilder.readColorAttribute(parser, "preview_color", -1);
                        } else if ("key_type".compareTo(name) == 0) {
                            int id = skbBuilder.readDimensionOrInt(parser, "id", -1);
                            Drawable background = skbBuilder.readDrawableAttribute(parser, "background", null);
                            Drawable hlBackground = skbBuilder.readDrawableAttribute(parser, "hlbackground", null);
                            int keyColor = skbBuilder.readColorAttribute(parser, "color", color);
                            int keyHighlightColor = skbBuilder.readColorAttribute(parser, "highlight_color", highlightColor);
                            int keyPreviewColor = skbBuilder.readColorAttribute(parser, "preview_color", previewColor);
                            int textSize = skbBuilder.readDimensionOrInt(parser, "text_size", 20);
                            int textSizeLowercase = skbBuilder.readDimensionOrInt(parser, "text_size_lowercase", 0);
                            int textSizeSecondary = skbBuilder.readDimensionOrInt(parser, "text_size_secondary", 20);
                            int textSizePrimary = skbBuilder.readDimensionOrInt(parser, "text_size_primary", 20);
                            int textSizePrimaryLowercase = skbBuilder.readDimensionOrInt(parser, "text_size_primary_lowercase", 0);
                            int secondaryY = skbBuilder.readDimensionOrInt(parser, "secondary_y", 20);
                            int primaryY = skbBuilder.readDimensionOrInt(parser, "primary_y", 20);
                            int textAlphaPrimary = skbBuilder.readDimensionOrInt(parser, "text_alpha_primary", 255);
                            int textAlphaSecondary = skbBuilder.readDimensionOrInt(parser, "text_alpha_secondary", 255);
                            boolean boldText = skbBuilder.readBooleanAttribute(parser, "bold_text", false);
                            // 键类型的 id 必须连续递增
                            if (id != ++lastKeyTypeId) {
                                // A gap or repeat in the key_type ids, such as 0 then 2, or 0 then
                                // 0, returns null here. The stream is still closed by the finally
                                // block.
                                return null;
                            }
                            KeyAppearance keyType = skbBuilder.mSkbTemplate.createKeyType(id, background, hlBackground);
                            keyType.setColors(keyColor, keyHighlightColor, keyPreviewColor);
                            keyType.setTextSize(textSize);
                            keyType.setLowercaseTextSizes(textSizeLowercase, textSizePrimaryLowercase);
                            keyType.setLabelParams(textSizeSecondary, textSizePrimary, secondaryY, primaryY,
                                    textAlphaPrimary, textAlphaSecondary);
                            keyType.setBoldText(boldText);
                            // A false result from addKeyType discards the whole template, the same
                            // as an id mismatch.
                            if (!skbBuilder.mSkbTemplate.addKeyType(keyType)) {
                                return null;
                            }
                            lastKeyTypeId = id;
                        } else if ("key_icon".compareTo(name) == 0) {
                            // As on the resource side, a key_icon missing either drawable is
                            // skipped rather than failing the load.
                            int code = skbBuilder.readDimensionOrInt(parser, "code", 0);
                            Drawable icon = skbBuilder.readDrawableAttribute(parser, "icon", null);
                            Drawable iconPopup = skbBuilder.readDrawableAttribute(parser, "icon_popup", null);
                            if (null != icon && null != iconPopup) {
                                skbBuilder.mSkbTemplate.addKeyIcons(code, icon, iconPopup);
                            }
                        } else if ("key".compareTo(name) == 0) {
                            int id = skbBuilder.readDimensionOrInt(parser, "id", -1);
                            // The id check and the attribute check are split into two ifs here,
                            // with the same effect as the combined test in the resource loader.
                            if (-1 == id) {
                                return null;
                            }
                            // Reloading from defaultAttributes gives every key tag the same
                            // starting attributes.
                            if (!keyAttributes.loadAttributes(defaultAttributes)) {
                                return null;
                            }
                            // pos_x and pos_y seed the helper's cursor fields that parseKey works
                            // from for this default key.
                            skbBuilder.mKeyWidth = skbBuilder.readFloatAttribute(parser, "pos_x", 0.0f);
                            skbBuilder.mKeyGap = skbBuilder.readFloatAttribute(parser, "pos_y", 0.0f);
                            SoftKey softKey = skbBuilder.parseKey(parser, keyAttributes);
                            if (null == softKey) {
                                return null;
                            }
                            // This registration is what later lets a keyboard key tag with a
                            // non-negative id reuse the parsed key.
                            skbBuilder.mSkbTemplate.addDefaultKey(id, softKey);
                        }
                    }

                    if (skbBuilder.mIsLoaded == false) {
                        skbBuilder.mKeyboardType = parser.next();
                    }
                }
                // The stream is closed as soon as the document ends, and the finally block closes
                // it again.
                inStream.close();
                skbTemplate = skbBuilder.mSkbTemplate;
            } catch (XmlPullParserException e) {
                ImeLog.error("KeyboardBuilder",
                        "Ill-formatted keyboard template resource file");
            } catch (IOException e) {
                ImeLog.error("KeyboardBuilder",
                        "Unable to keyboard template resource file");
            } finally {
                // This runs on success, on every early return of null and after the logged
                // failures. A failure while closing is only printed.
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Only templates that parsed completely are added, under the path they were loaded from.
        if (skbTemplate != null) {
            templateCache.add(skbTemplate);
        }

        return skbTemplate;
    }

    /**
     * 通过资源文件，获得键盘。
     *
     * @param resId     键盘XML资源标识符
     * @param skbWidth  键盘宽度（单位像素）
     * @param skbHeight 键盘高度（单位像素）
     */
    public SoftKeyboard createKeyboard(int resId, int skbWidth,
                                          int skbHeight, Context context, int[] skbImes) {
        // A null context is reported as check 1. Each KeyboardResourceException message in this
        // method carries its own number from 1 to 20, so a logged message identifies which check
        // failed.
        if (null == context) {
            throw new KeyboardResourceException(resId,
                    " SoftKeyboardNull" + " - " + 1 + ";" + "context:"
                            + context);
        }

        // A new helper per keyboard means the cursor fields and the current template belong to
        // this build only.
        LegacyKeyParser skbBuilder = new LegacyKeyParser(context);

        // The four skbImes entries become fractions: indexes 0 and 2 are divided by the width, and
        // indexes 1 and 3 by the height. For example, skbImes[0] = 54 with skbWidth = 1080 gives
        // 0.05. The array needs at least four entries. Because 1.0f makes this float division, a
        // zero width or height gives infinity or NaN rather than an exception.
        float TOP_IME = 1.0f * skbImes[0] / skbWidth;
        float BOTTOM_IME = 1.0f * skbImes[2] / skbWidth;
        float LEFT_IME = 1.0f * skbImes[1] / skbHeight;
        float RIGHT_IME = 1.0f * skbImes[3] / skbHeight;

        // This check comes after the skbImes arithmetic, so a short skbImes array fails before it
        // is reached.
        if (skbBuilder.mContext == null) {
            throw new KeyboardResourceException(resId,
                    " SoftKeyboardNull" + " - " + 2 + ";" + "mContext:"
                            + skbBuilder.mContext);
        }

        Resources resources = skbBuilder.mResources;

        // Templates come from the shared singleton, so keyboards naming the same template reuse
        // one parsed KeyboardLayout.
        SoftKeyboardBuilder skbBuilder2 = SoftKeyboardBuilder.getInstance();

        // The cursor is reset to (0, 0) and the pixel size is stored. Every bounds check below
        // compares a fraction multiplied by these pixel values.
        skbBuilder.mSkbTemplate = null;
        SoftKeyboard softKeyboard = null;
        skbBuilder.mKeyWidth = 0;
        skbBuilder.mKeyGap = 0f;
        skbBuilder.mSkbWidth = skbWidth;
        skbBuilder.mSkbHeight = skbHeight;
        XmlResourceParser parser = null;
        try {
            // This is set from the keyboard tag's listview attribute and handed to
            // setHasFirstKeys.
            boolean listView = false;

            parser = skbBuilder.mContext.getResources()
                    .getXml(resId);

            // Five attribute sets form a chain of defaults: keyboard loads from skbAttributes, row
            // from keyboard, and both keys and key from row. skbAttributes is never loaded itself
            // and acts as the root.
            LegacyKeyAttrs skbAttributes = skbBuilder.new LegacyKeyAttrs(parser);
            LegacyKeyAttrs keyBoardAttributes = skbBuilder.new LegacyKeyAttrs(
                    parser);
            LegacyKeyAttrs rowAttributes = skbBuilder.new LegacyKeyAttrs(parser);
            LegacyKeyAttrs keysAttributes = skbBuilder.new LegacyKeyAttrs(parser);
            LegacyKeyAttrs keyAttributes = skbBuilder.new LegacyKeyAttrs(parser);

            // This primes the loop with the first event. The body then follows the same rule as
            // the template loaders: advance unless mIsLoaded was set.
            skbBuilder.mKeyboardType = parser.next();
            while (skbBuilder.mKeyboardType != XmlResourceParser.END_DOCUMENT) {
                skbBuilder.mIsLoaded = false;

                if (skbBuilder.mKeyboardType == XmlResourceParser.START_TAG) {
                    String name = parser.getName();
                    // The keyboard tag has to come before any row, keys or key tag, because each
                    // of those throws while softKeyboard is still null.
                    if ("keyboard".compareTo(name) == 0) {
                        // skb_template is read as a resource reference, and an absent attribute
                        // gives 0. loadTemplateFromResource answers 0 with null, so that case
                        // throws check 3.
                        int skbTemplateId = parser.getAttributeResourceValue(
                                null, "skb_template", 0);
                        // Calling the singleton also puts its cache into resource-id mode, which
                        // drops any templates cached by path.
                        skbBuilder.mSkbTemplate = skbBuilder2
                                .loadTemplateFromResource(skbTemplateId, skbBuilder.mContext);
                        if (skbBuilder.mSkbTemplate == null
                                || !keyBoardAttributes.loadAttributes(skbAttributes)) {
                            throw new KeyboardResourceException(resId,
                                    " SoftKeyboardNull"
                                            + " - "
                                            + 3
                                            + ";"
                                            + " keyType:"
                                            + keyBoardAttributes.keyType
                                            + " keyWidth:"
                                            + keyBoardAttributes.width
                                            + " keyHeight:"
                                            + keyBoardAttributes.height
                                            + " mSkbTemplate:"
                                            + skbBuilder.mSkbTemplate);
                        }
                        // The keyboard is created with the caller's pixel size and is tied to this
                        // resId and template.
                        softKeyboard = new SoftKeyboard(resId,
                                skbBuilder.mSkbTemplate, skbBuilder.mSkbWidth,
                                skbBuilder.mSkbHeight);
                        listView = skbBuilder.readBooleanAttribute(parser,
                                "listview", false);
                        // Keyboard-level backgrounds are optional. When one is absent, its setter
                        // is simply not called.
                        Drawable background = skbBuilder.readDrawableAttribute(
                                parser, "skb_bg", null);
                        Drawable skbPreviewBackground = skbBuilder
                                .readDrawableAttribute(parser, "preview_bg", null);
                        if (null != background)
                            softKeyboard.setBackground(background);
                        if (null != skbPreviewBackground)
                            softKeyboard.onBackgroundChanged(skbPreviewBackground);
                        softKeyboard.setHasFirstKeys(listView);

                        // style_id is passed to bind exactly as readStringAttribute returns it.
                        String styleId = skbBuilder.readStringAttribute(parser,
                                "style_id");
                        softKeyboard.bind(styleId);
                    } else if ("row".compareTo(name) == 0) {
                        // A row takes the keyboard attributes as its base. The same check also
                        // rejects a row seen before any keyboard tag.
                        if (!rowAttributes.loadAttributes(keyBoardAttributes)
                                || softKeyboard == null) {
                            throw new KeyboardResourceException(resId,
                                    " SoftKeyboardNull"
                                            + " - "
                                            + 4
                                            + ";"
                                            + " keyType:"
                                            + rowAttributes.keyType
                                            + " keyWidth:"
                                            + rowAttributes.width
                                            + " keyHeight:"
                                            + rowAttributes.height
                                            + " softKeyboard:" + softKeyboard);
                        }

                        // The x cursor restarts at each row, at pos_x plus the keyboard's left
                        // ratio. For example, pos_x 0.05 with a left ratio of 0 places the row's
                        // first key at 0.05 of the width.
                        skbBuilder.mKeyWidth = skbBuilder.readFloatAttribute(
                                parser, "pos_x", 0.0f)
                                + softKeyboard.getLeftRatio();
                        // The row is recorded at the current y cursor. The y cursor only grows
                        // when a row ends or when a key tag lands on a new row start.
                        softKeyboard.addRow(skbBuilder.mKeyGap);
                    } else if ("keys".compareTo(name) == 0) {
                        if (null == softKeyboard) {
                            throw new KeyboardResourceException(resId,
                                    " SoftKeyboardNull" + " - " + 5 + ";"
                                            + "softKeyboard:" + softKeyboard);
                        }

                        // A keys tag takes the row's attributes as its base. The width, height,
                        // keyType, styleId and label flags used below all come from this set.
                        if (false == keysAttributes
                                .loadAttributes(rowAttributes)) {
                            throw new KeyboardResourceException(resId,
                                    " SoftKeyboardNull"
                                            + " - "
                                            + 6
                                            + ";"
                                            + " keyType:"
                                            + keysAttributes.keyType
                                            + " keyWidth:"
                                            + keysAttributes.width
                                            + " keyHeight:"
                                            + keysAttributes.height);
                        }

                        // splitter and labels are required. codes, label_primarys and
                        // label_secondarys are optional.
                        String splitter = parser.getAttributeValue(null, "splitter");
                        String labels = parser.getAttributeValue(null, "labels");
                        String labelPrimary = parser.getAttributeValue(null, "label_primarys");
                        String labelSecondary = parser.getAttributeValue(null, "label_secondarys");
                        String codes = parser.getAttributeValue(null, "codes");

                        if (null == splitter || null == labels) {
                            throw new KeyboardResourceException(resId,
                                    " SoftKeyboardNull" + " - " + 7 + ";"
                                            + " splitter:" + splitter + " labels:"
                                            + labels);
                        }
                        // Quoting makes the splitter match literally, so a splitter such as "|" or
                        // "." is not read as a regex. For example, splitter "|" with labels
                        // "q|w|e" gives three keys.
                        splitter = Pattern.quote(splitter);

                        // split drops trailing empty strings, so labels ending in the splitter
                        // yield one key fewer: "q|w|" gives two keys.
                        String labelArr[] = labels.split(splitter);
                        String codeArr[] = null;
                        // Missing primary or secondary labels become the shared empty array, so
                        // the length checks in the loop skip them.
                        String labelPrimaryArr[] = labelPrimary != null ? labelPrimary.split(splitter) : LegacyKeyParser.EMPTY_ARRAY;
                        String labelSecondaryArr[] = labelSecondary != null ? labelSecondary.split(splitter) : LegacyKeyParser.EMPTY_ARRAY;

                        // When codes are given, their count must equal the label count. Without
                        // codes, every key gets code 0.
                        if (null != codes) {
                            codeArr = codes.split(splitter);
                            if (labelArr.length != codeArr.length) {
                                throw new KeyboardResourceException(resId,
                                        " SoftKeyboardNull" + " - " + 8 + ";"
                                                + "labelArr.length:"
                                                + labelArr.length
                                                + " codeArr.length"
                                                + codeArr.length);
                            }
                        }

                        // One SoftKey is made per label, placed left to right from the row's x
                        // cursor.
                        for (int pos = 0; pos < labelArr.length; pos++) {
                            int code = 0;
                            if (null != codeArr) {
                                // Integer.valueOf throws NumberFormatException on a non-numeric
                                // code, which lands in the generic catch below as check 20.
                                code = Integer.valueOf(codeArr[pos]);
                            }
                            SoftKey softKey = new SoftKey(code);
                            // Each key carries the keyboard's pixel size, alongside the fractional
                            // bounds it gets below.
                            softKey.scaleWidth = skbBuilder.mSkbWidth;
                            softKey.scaleHeight = skbBuilder.mSkbHeight;

                            String label = labelArr[pos];
                            softKey.setLabel(label, keysAttributes.repeat,
                                    keysAttributes.preview, keysAttributes.enable,
                                    keysAttributes.boldText);

                            // Shorter label arrays are allowed. Keys past their end get no primary
                            // or secondary label from this tag.
                            if (labelPrimaryArr.length > pos) {
                                softKey.primaryLabel = labelPrimaryArr[pos];
                            }

                            if (labelSecondaryArr.length > pos) {
                                softKey.secondaryLabel = labelSecondaryArr[pos];
                            }

                            // Every key of one keys tag uses the key type that the template
                            // returns for keysAttributes.keyType.
                            KeyAppearance keyAppearance = skbBuilder.mSkbTemplate
                                    .getKey(keysAttributes.keyType);
                            softKey.setKeyInfo(keyAppearance, null, 0);
                            // The style id joins the tag's styleId and the key code with '&'. For
                            // example, "letter" and 113 give "letter&113".
                            softKey.setStyleId(keysAttributes.styleId + "&"
                                    + code);

                            // Both branches start the key at the current x cursor, so consecutive
                            // keys in one keys tag touch, with no gap between them.
                            float left = 0;
                            if (pos == 0)
                                left = skbBuilder.mKeyWidth;
                            else
                                left = skbBuilder.mKeyWidth;
                            // Width and height are fractions of the keyboard. For example, a
                            // cursor of 0.05 and a width of 0.09 give left 0.05 and right 0.14.
                            // top is the row's y cursor.
                            float right = left + keysAttributes.width;
                            float top = skbBuilder.mKeyGap;
                            float bottom = top + keysAttributes.height;

                            // Only a negative height is rejected. A zero height passes.
                            if (bottom - top < 0) {
                                throw new KeyboardResourceException(resId,
                                        " SoftKeyboardNull" + " - " + 10 + ";"
                                                + "bottom:" + bottom + " top:"
                                                + top);
                            }

                            // Bold is set from the appearance's pressed field, and only when the
                            // template had a key type for this keyType.
                            if (softKey.keyAppearance != null)
                                softKey.setBold(softKey.keyAppearance.pressed);

                            softKey.setFloatBounds(left, top, right, bottom);

                            softKeyboard.addKey(softKey);

                            // The cursor moves to this key's right edge, ready for the next key.
                            skbBuilder.mKeyWidth = right;

                            // This overflow check works in pixels and truncates toward zero. With
                            // a width of 1080, a cursor of 1.0005 gives (int) 1080.54 = 1080 and
                            // passes, while 1.01 gives 1090 and throws check 11.
                            int skbX = (int) (skbBuilder.mKeyWidth * skbBuilder.mSkbWidth);
                            if (skbX > skbBuilder.mSkbWidth) {
                                throw new KeyboardResourceException(resId,
                                        " SoftKeyboardNull" + " - " + 11 + ";"
                                                + "mKeyXPos:"
                                                + skbBuilder.mKeyWidth
                                                + " mSkbWidth:"
                                                + skbBuilder.mSkbWidth);
                            }

                        }

                    } else if ("key".compareTo(name) == 0) {
                        // A single key tag also needs an open keyboard and takes the current row's
                        // attributes as its base.
                        if (null == softKeyboard) {
                            throw new KeyboardResourceException(resId,
                                    " SoftKeyboardNull" + " - " + 12 + ";"
                                            + "softKeyboard:" + softKeyboard);
                        }

                        if (false == keyAttributes
                                .loadAttributes(rowAttributes)) {
                            throw new KeyboardResourceException(resId,
                                    " SoftKeyboardNull"
                                            + " - "
                                            + 13
                                            + ";"
                                            + " keyType:"
                                            + keyAttributes.keyType
                                            + " keyWidth:"
                                            + keyAttributes.width
                                            + " keyHeight:"
                                            + keyAttributes.height);
                        }

                        // A non-negative id picks a prebuilt key that the template registered
                        // through addDefaultKey. Any negative id, including the default -1, parses
                        // the key inline from this tag.
                        int id = skbBuilder
                                .readDimensionOrInt(parser, "id", -1);

                        SoftKey softKey = null;
                        if (id >= 0) {
                            // For a prebuilt key, the cursor step below follows that key's own
                            // right edge rather than the position the row cursor had reached.
                            softKey = skbBuilder.mSkbTemplate.getSoftKey(id);
                        } else {
                            softKey = skbBuilder.parseKey(parser,
                                    keyAttributes);
                        }

                        // An unknown default id and a failed inline parse both end here as check
                        // 14.
                        if (null == softKey) {
                            throw new KeyboardResourceException(resId,
                                    " SoftKeyboardNull" + " - " + 14 + ";"
                                            + "softKey:" + softKey);
                        }

                        // The next key continues from this key's right edge, whatever the cursor
                        // was before.
                        skbBuilder.mKeyWidth = softKey.rightF;
                        int skbX = (int) (skbBuilder.mKeyWidth * skbBuilder.mSkbWidth);
                        if (skbX > skbBuilder.mSkbWidth) {
                            throw new KeyboardResourceException(resId,
                                    " SoftKeyboardNull" + " - " + 15 + ";"
                                            + "mKeyXPos:" + skbBuilder.mKeyWidth
                                            + " mSkbWidth:" + skbBuilder.mSkbWidth);
                        }

                        // If the helper's stored event is now the start of a row, the row height
                        // is added to the y cursor here. It is then checked the same way as at a
                        // row end.
                        if (skbBuilder.mKeyboardType == XmlResourceParser.START_TAG
                                && "row".compareTo(parser.getName()) == 0) {
                            skbBuilder.mKeyGap += rowAttributes.height;

                            // For example, with a height of 600 and a row height of 0.25, a y
                            // cursor of 1.25 gives 750, which exceeds 600 and throws check 16.
                            int skbY = (int) (skbBuilder.mKeyGap * skbBuilder.mSkbHeight);
                            if (skbY > skbBuilder.mSkbHeight) {
                                throw new KeyboardResourceException(resId,
                                        " SoftKeyboardNull" + " - " + 16 + ";"
                                                + "mKeyYPos:" + skbBuilder.mKeyGap
                                                + " mSkbHeight:"
                                                + skbBuilder.mSkbHeight);
                            }
                        }

                        float top = skbBuilder.mKeyWidth;
                        float bottom = skbBuilder.mKeyGap;

                        softKeyboard.addKey(softKey);
                    }
                } else if (skbBuilder.mKeyboardType == XmlResourceParser.END_TAG) {
                    // The end of a row moves the y cursor down by the height of the most recent
                    // row. Four rows of 0.25 bring it to exactly 1.0, which gives 600 on a
                    // 600-pixel keyboard and passes. A fifth row brings it to 1.25 and throws
                    // check 17.
                    if ("row".compareTo(parser.getName()) == 0) {
                        skbBuilder.mKeyGap += rowAttributes.height;

                        int skbY = (int) (skbBuilder.mKeyGap * skbBuilder.mSkbHeight);
                        if (skbY > skbBuilder.mSkbHeight) {
                            throw new KeyboardResourceException(resId,
                                    " SoftKeyboardNull" + " - " + 17 + ";"
                                            + "mKeyYPos:" + skbBuilder.mKeyGap
                                            + " mSkbHeight:"
                                            + skbBuilder.mSkbHeight);
                        }
                    }
                }

                // The same advance rule applies as in the template loaders.
                if (skbBuilder.mIsLoaded == false) {
                    skbBuilder.mKeyboardType = parser.next();
                }
            }
            // If the document had no keyboard tag, softKeyboard is still null after the loop.
            // setBounds then throws NullPointerException, which the generic catch turns into check
            // 20.
            parser.close();

            // The fractions computed from skbImes are applied only now, after every key is placed,
            // in the order TOP_IME, LEFT_IME, BOTTOM_IME, RIGHT_IME.
            softKeyboard.setBounds(TOP_IME, LEFT_IME, BOTTOM_IME, RIGHT_IME, 0, 0);
            softKeyboard.setGridSize(skbBuilder.mSkbWidth, skbBuilder.mSkbHeight);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            ImeLog.error("KeyboardBuilder",
                    "Ill-formatted keybaord resource file");

            throw new KeyboardResourceException(resId,
                    " SoftKeyboardNull" + " - " + 18 + ";" + "", e);
        } catch (IOException e) {
            e.printStackTrace();
            ImeLog.error("KeyboardBuilder",
                    "Unable to read keyboard resource file");

            throw new KeyboardResourceException(resId,
                    " SoftKeyboardNull" + " - " + 19 + ";" + "", e);
        } catch (Exception e) {
            e.printStackTrace();
            ImeLog.error("KeyboardBuilder",
                    "Ill-formatted keybaord resource file :" + "");

            throw new KeyboardResourceException(resId,
                    " SoftKeyboardNull" + " - " + 20 + ";" + "", e);
        } finally {
            // parser stays null if getXml threw, hence the null test. Otherwise it is closed on
            // every exit.
            if (parser != null) {
                parser.close();
            }
        }

        // A build that completes always returns a keyboard, because a missing keyboard tag fails
        // at setBounds. Every failure surfaces as an exception, never as null.
        return softKeyboard;
    }

    /**
     * 通过资源文件，获得键盘。
     *
     * @param skbWidth          键盘宽度（单位像素）
     * @param skbHeight         键盘高度（单位像素）
     */
    public SoftKeyboard createKeyboardFromPath(String resourcePath,
                                                  int skbWidth, int skbHeight,
                                                  Context context, int[] skbImes) {
        // This is the path counterpart of createKeyboard. Its messages carry resourcePath, and the
        // null-context and null-helper checks pass 0 where the resource builder passes resId.
        if (null == context) {
            throw new KeyboardResourceException(0,
                    " SoftKeyboardNull" + "  path=" + resourcePath + " " + "context:" + context);
        }

        // A fresh KeyParser per call keeps the cursor fields and current template private to this
        // build.
        KeyParser skbBuilder = new KeyParser(context);

        // This is the same fraction conversion as the resource builder, done before the helper
        // check. It requires four skbImes entries and uses float division.
        float TOP_IME = 1.0f * skbImes[0] / skbWidth;
        float BOTTOM_IME = 1.0f * skbImes[2] / skbWidth;
        float LEFT_IME = 1.0f * skbImes[1] / skbHeight;
        float RIGHT_IME = 1.0f * skbImes[3] / skbHeight;

        if (skbBuilder.mContext == null) {
            throw new KeyboardResourceException(0,
                    " SoftKeyboardNull" + " path=" + resourcePath
                            + " mContext:" + skbBuilder.mContext);
        }

        Resources resources = skbBuilder.mResources;

        SoftKeyboardBuilder skbBuilder2 = SoftKeyboardBuilder.getInstance();

        // The cursor is reset to (0, 0) and the pixel size stored, as in createKeyboard, so the
        // overflow checks compare against the caller's size.
        skbBuilder.mSkbTemplate = null;
        SoftKeyboard softKeyboard = null;
        skbBuilder.mKeyWidth = 0;
        skbBuilder.mKeyGap = 0f;
        skbBuilder.mSkbWidth = skbWidth;
        skbBuilder.mSkbHeight = skbHeight;
        // Declared outside the try so the finally block can close whatever stream was opened, even
        // when setInput or parsing fails.
        InputStream inStream = null;
        try {
            XmlPullParser parser = Xml.newPullParser();

            MediaCache mediaCache = MediaCache.getInstance();
            inStream = mediaCache.openThemeStream(resourcePath);
            // Here a parser that rejects the stream raises XmlPullParserException, handled below
            // as check 18. loadTemplateFromPath instead throws from its own setInput handler.
            parser.setInput(inStream, "utf-8");

            // These attribute sets form the same chain of defaults as in createKeyboard, with
            // skbAttributes as the unloaded root.
            KeyAttrs skbAttributes = skbBuilder.new KeyAttrs(parser);
            KeyAttrs keyBoardAttributes = skbBuilder.new KeyAttrs(parser);
            KeyAttrs rowAttributes = skbBuilder.new KeyAttrs(parser);
            KeyAttrs keysAttributes = skbBuilder.new KeyAttrs(parser);
            KeyAttrs keyAttributes = skbBuilder.new KeyAttrs(parser);

            skbBuilder.mKeyboardType = parser.next();
            while (skbBuilder.mKeyboardType != XmlResourceParser.END_DOCUMENT) {
                skbBuilder.mIsLoaded = false;

                if (skbBuilder.mKeyboardType == XmlResourceParser.START_TAG) {
                    String name = parser.getName();
                    if ("keyboard".compareTo(name) == 0) {
                        // skb_template is read as plain text and resolved to a file under the
                        // current skin's base path: the base path, then "/layout/", then the
                        // value. For example, base "B" with "qwerty.xml" gives
                        // "B/layout/qwerty.xml".
                        String skbTemplateId = parser.getAttributeValue(null, "skb_template");
                        StringBuilder sb = new StringBuilder();
                        SkinModuleLocator skinModule = SkinModuleLocator.Companion.get();
                        // The locator is cast to SkinModuleImpl to reach loadLayoutConfig. Any
                        // other implementation raises ClassCastException, which ends as check 20.
                        SkinModuleImpl skinModuleImpl = (SkinModuleImpl) skinModule;
                        sb.append(skinModuleImpl.loadLayoutConfig().getmBasePath()).append("/layout/")
                                .append(skbTemplateId);

                        // Going through loadTemplateFromPath puts the shared cache into path mode.
                        // The full path string is both the lookup key and the template's name.
                        skbBuilder.mSkbTemplate = skbBuilder2.loadTemplateFromPath(sb.toString(), skbBuilder.mContext);
                        if (skbBuilder.mSkbTemplate == null
                                || !keyBoardAttributes.loadAttributes(skbAttributes)) {
                            throw new KeyboardResourceException(resourcePath,
                                    " SoftKeyboardNull"
                                            + " - "
                                            + 3
                                            + ";"
                                            + "resourcePath="
                                            + " keyType:"
                                            + keyBoardAttributes.keyType
                                            + " keyWidth:"
                                            + keyBoardAttributes.width
                                            + " keyHeight:"
                                            + keyBoardAttributes.height
                                            + " mSkbTemplate:"
                                            + skbBuilder.mSkbTemplate);
                        }
                        // The keyboard is tied to resourcePath and sized with the caller's pixels.
                        softKeyboard = new SoftKeyboard(resourcePath,
                                skbBuilder.mSkbTemplate, skbBuilder.mSkbWidth,
                                skbBuilder.mSkbHeight);
                        // The listview flag feeds setHasFirstKeys, exactly as on the resource
                        // side.
                        boolean listView = skbBuilder.readBooleanAttribute(parser, "listview", false);
                        Drawable background = skbBuilder.readDrawableAttribute(parser, "skb_bg", null);
                        Drawable skbPreviewBackground = skbBuilder.readDrawableAttribute(parser, "preview_bg", null);
                        if (null != background)
                            softKeyboard.setBackground(background);
                        if (null != skbPreviewBackground)
                            softKeyboard.onBackgroundChanged(skbPreviewBackground);
                        softKeyboard.setHasFirstKeys(listView);

                        String styleId = skbBuilder.readStringAttribute(parser, "style_id");
                        softKeyboard.bind(styleId);
                    } else if ("row".compareTo(name) == 0) {
                        // A row takes the keyboard attributes as its base and needs an open
                        // keyboard, as in createKeyboard.
                        if (!rowAttributes.loadAttributes(keyBoardAttributes)
                                || softKeyboard == null) {
                            throw new KeyboardResourceException(resourcePath,
                                    " SoftKeyboardNull"
                                            + " - "
                                            + 4
                                            + ";"
                                            + " keyType:"
                                            + rowAttributes.keyType
                                            + " keyWidth:"
                                            + rowAttributes.width
                                            + " keyHeight:"
                                            + rowAttributes.height
                                            + " softKeyboard:" + softKeyboard);
                        }

                        // The x cursor resets at each row to pos_x plus the keyboard's left ratio.
                        skbBuilder.mKeyWidth = skbBuilder.readFloatAttribute(
                                parser, "pos_x", 0.0f)
                                + softKeyboard.getLeftRatio();
                        // The row is recorded at the current y cursor.
                        softKeyboard.addRow(skbBuilder.mKeyGap);
                    } else if ("keys".compareTo(name) == 0) {
                        if (null == softKeyboard) {
                            throw new KeyboardResourceException(
                                    resourcePath,
                                    " SoftKeyboardNull" + " - " + 5 + ";"
                                            + "softKeyboard:" + softKeyboard);
                        }

                        // A keys tag takes the row's attributes as its base.
                        if (false == keysAttributes
                                .loadAttributes(rowAttributes)) {
                            throw new KeyboardResourceException(resourcePath,
                                    " SoftKeyboardNull"
                                            + " - "
                                            + 6
                                            + ";"
                                            + " keyType:"
                                            + keysAttributes.keyType
                                            + " keyWidth:"
                                            + keysAttributes.width
                                            + " keyHeight:"
                                            + keysAttributes.height);
                        }

                        // The attributes and rules match createKeyboard: splitter and labels are
                        // required, and the others are optional.
                        String splitter = parser.getAttributeValue(null, "splitter");
                        String labels = parser
                                .getAttributeValue(null, "labels");
                        String labelPrimary = parser
                                .getAttributeValue(null, "label_primarys");
                        String labelSecondary = parser.getAttributeValue(null,
                                "label_secondarys");
                        String codes = parser.getAttributeValue(null, "codes");

                        splitter = Pattern.quote(splitter);
                        if (null == splitter || null == labels) {
                            throw new KeyboardResourceException(resourcePath,
                                    " SoftKeyboardNull" + " - " + 7 + ";"
                                            + " splitter:" + splitter
                                            + " labels:" + labels);
                        }

                        String labelArr[] = labels.split(splitter);
                        String codeArr[] = null;

                        String labelPrimaryArr[] = labelPrimary != null ? labelPrimary.split(splitter) : KeyParser.EMPTY_ARRAY;
                        String labelSecondaryArr[] = labelSecondary != null ? labelSecondary.split(splitter) : KeyParser.EMPTY_ARRAY;

                        // When codes are given, their count must equal the label count. Otherwise
                        // every key's code is 0.
                        if (null != codes) {
                            codeArr = codes.split(splitter);
                            if (labelArr.length != codeArr.length) {
                                throw new KeyboardResourceException(
                                        resourcePath, " SoftKeyboardNull"
                                        + " - " + 8
                                        + ";" + "labelArr.length:"
                                        + labelArr.length
                                        + " codeArr.length"
                                        + codeArr.length);
                            }
                        }

                        // Each label becomes one key placed from the x cursor, with the same
                        // arithmetic as createKeyboard.
                        for (int pos = 0; pos < labelArr.length; pos++) {
                            int code = 0;
                            if (null != codeArr) {
                                // A non-numeric code throws NumberFormatException and surfaces as
                                // check 20.
                                code = Integer.valueOf(codeArr[pos]);
                            }
                            SoftKey softKey = new SoftKey(code);
                            softKey.scaleWidth = skbBuilder.mSkbWidth;
                            softKey.scaleHeight = skbBuilder.mSkbHeight;

                            String label = labelArr[pos];
                            softKey.setLabel(label, keysAttributes.repeat,
                                    keysAttributes.preview, keysAttributes.enable,
                                    keysAttributes.boldText);

                            if (labelPrimaryArr.length > pos) {
                                softKey.primaryLabel = labelPrimaryArr[pos];
                            }

                            if (labelSecondaryArr.length > pos) {
                                softKey.secondaryLabel = labelSecondaryArr[pos];
                            }

                            // The key type is looked up once per key from the template by
                            // keysAttributes.keyType.
                            KeyAppearance keyAppearance = skbBuilder.mSkbTemplate
                                    .getKey(keysAttributes.keyType);
                            softKey.setKeyInfo(keyAppearance, null, 0);
                            softKey.setStyleId(keysAttributes.styleId + "&"
                                    + code);

                            float left = 0;
                            if (pos == 0)
                                left = skbBuilder.mKeyWidth;
                            else
                                left = skbBuilder.mKeyWidth;
                            // The right edge is the left edge plus the tag's fractional width. The
                            // bottom edge is the row's y cursor plus the fractional height.
                            float right = left + keysAttributes.width;
                            float top = skbBuilder.mKeyGap;
                            float bottom = top + keysAttributes.height;

                            if (bottom - top < 0) {
                                throw new KeyboardResourceException(resourcePath,
                                        " SoftKeyboardNull" + " - " + 10 + ";"
                                                + "bottom:" + bottom + " top:"
                                                + top);
                            }

                            if (softKey.keyAppearance != null)
                                softKey.setBold(softKey.keyAppearance.pressed);

                            softKey.setFloatBounds(left, top, right, bottom);

                            softKeyboard.addKey(softKey);

                            // The cursor advances to this key's right edge, and that edge is then
                            // checked against the pixel width.
                            skbBuilder.mKeyWidth = right;

                            // Truncation to int lets a cursor slightly above 1.0 pass, as long as
                            // its pixel value rounds down to the width.
                            int skbX = (int) (skbBuilder.mKeyWidth * skbBuilder.mSkbWidth);
                            if (skbX > skbBuilder.mSkbWidth) {
                                throw new KeyboardResourceException(resourcePath,
                                        " SoftKeyboardNull" + " - " + 11 + ";"
                                                + "mKeyXPos:"
                                                + skbBuilder.mKeyWidth
                                                + " mSkbWidth:"
                                                + skbBuilder.mSkbWidth);
                            }

                        }

                    } else if ("key".compareTo(name) == 0) {
                        if (null == softKeyboard) {
                            throw new KeyboardResourceException(resourcePath,
                                    " SoftKeyboardNull" + " - " + 12 + ";"
                                            + "softKeyboard:" + softKeyboard);
                        }

                        if (false == keyAttributes.loadAttributes(rowAttributes)) {
                            throw new KeyboardResourceException(resourcePath,
                                    " SoftKeyboardNull"
                                            + " - "
                                            + 13
                                            + ";"
                                            + " keyType:"
                                            + keyAttributes.keyType
                                            + " keyWidth:"
                                            + keyAttributes.width
                                            + " keyHeight:"
                                            + keyAttributes.height);
                        }

                        // A non-negative id reuses a prebuilt template key. Otherwise the key is
                        // parsed inline with keyAttributes.
                        int id = skbBuilder
                                .readDimensionOrInt(parser, "id", -1);

                        SoftKey softKey = null;
                        if (id >= 0) {
                            softKey = skbBuilder.mSkbTemplate.getSoftKey(id);
                        } else {
                            softKey = skbBuilder.parseKey(parser, keyAttributes);
                        }

                        if (null == softKey) {
                            throw new KeyboardResourceException(resourcePath,
                                    " SoftKeyboardNull" + " - " + 14 + ";"
                                            + "softKey:" + softKey);
                        }

                        // The cursor follows the placed key's right edge and is checked against
                        // the pixel width.
                        skbBuilder.mKeyWidth = softKey.rightF;
                        int skbX = (int) (skbBuilder.mKeyWidth * skbBuilder.mSkbWidth);
                        if (skbX > skbBuilder.mSkbWidth) {
                            throw new KeyboardResourceException(resourcePath,
                                    " SoftKeyboardNull" + " - " + 15 + ";"
                                            + "mKeyXPos:" + skbBuilder.mKeyWidth
                                            + " mSkbWidth:" + skbBuilder.mSkbWidth);
                        }

                        // If the stored event is now a row start, the row height is added to the y
                        // cursor before the check.
                        if (skbBuilder.mKeyboardType == XmlResourceParser.START_TAG
                                && "row".compareTo(parser.getName()) == 0) {
                            skbBuilder.mKeyGap += rowAttributes.height;

                            int skbY = (int) (skbBuilder.mKeyGap * skbBuilder.mSkbHeight);
                            if (skbY > skbBuilder.mSkbHeight) {
                                throw new KeyboardResourceException(resourcePath,
                                        " SoftKeyboardNull" + " - " + 16 + ";"
                                                + "mKeyYPos:" + skbBuilder.mKeyGap
                                                + " mSkbHeight:"
                                                + skbBuilder.mSkbHeight);
                            }
                        }

                        float top = skbBuilder.mKeyWidth;
                        float bottom = skbBuilder.mKeyGap;

                        softKeyboard.addKey(softKey);
                    }
                } else if (skbBuilder.mKeyboardType == XmlResourceParser.END_TAG) {
                    // The end of a row moves the y cursor down by the latest row height, checked
                    // as check 17.
                    if ("row".compareTo(parser.getName()) == 0) {
                        skbBuilder.mKeyGap += rowAttributes.height;

                        int skbY = (int) (skbBuilder.mKeyGap * skbBuilder.mSkbHeight);
                        if (skbY > skbBuilder.mSkbHeight) {
                            throw new KeyboardResourceException(resourcePath,
                                    " SoftKeyboardNull" + " - " + 17 + ";"
                                            + "mKeyYPos:" + skbBuilder.mKeyGap
                                            + " mSkbHeight:"
                                            + skbBuilder.mSkbHeight);
                        }
                    }
                }

                // The parser advances only when no helper consumed the next event during this
                // pass.
                if (skbBuilder.mIsLoaded == false) {
                    skbBuilder.mKeyboardType = parser.next();
                }
            }

            // This is reached only after the loop ends. A document without a keyboard tag throws
            // here and ends as check 20.
            softKeyboard.setBounds(TOP_IME, LEFT_IME, BOTTOM_IME, RIGHT_IME, 0, 0);
            softKeyboard.setGridSize(skbBuilder.mSkbWidth, skbBuilder.mSkbHeight);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            ImeLog.error("KeyboardBuilder",
                    "Ill-formatted keybaord resource file");

            throw new KeyboardResourceException(resourcePath,
                    " SoftKeyboardNull" + " - " + 18 + ";" + "", e);
        } catch (IOException e) {
            e.printStackTrace();
            ImeLog.error("KeyboardBuilder",
                    "Unable to read keyboard resource file");

            throw new KeyboardResourceException(resourcePath,
                    " SoftKeyboardNull" + " - " + 19 + ";" + "", e);
        } catch (Exception e) {
            e.printStackTrace();
            ImeLog.error("KeyboardBuilder",
                    "Ill-formatted keybaord resource file :" + "");

            throw new KeyboardResourceException(resourcePath,
                    " SoftKeyboardNull" + " - " + 20 + ";" + "", e);
        } finally {
            // Closing the stream is the only cleanup on this path. It runs on success and on every
            // exception, and a failure while closing is only printed.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only a completed build reaches this line, so the returned keyboard is never null.
        return softKeyboard;
    }
}
