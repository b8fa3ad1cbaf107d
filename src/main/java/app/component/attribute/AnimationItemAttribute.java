/*
 * Describes one animation of a scene: its resource path, size, position, timing, repeat and
 * playback flags. All of these are read from and written to the base class valuesMap under fixed
 * string keys. Most getters check both that the key is present and the runtime type of the stored
 * value, falling back to a default, so a value of the wrong boxed type reads as if it were absent.
 * enableAnimate decides whether the item plays: it replaces time and counter names in the strategy
 * string with current numbers and evaluates the result through RhinoCalculator. AnimationAttribute
 * uses it to choose among several items of one scene.
 */
package app.component.attribute;

import app.skin.theme.model.AttributeParser;
import keyboard.theme.base.ResourceBase;
import app.ime.skin.script.RhinoCalculator;
import app.storage.KeyValueStore;
import app.util.TextUtil;
import app.util3.ImeLog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class AnimationItemAttribute extends ResourceBase implements AttributeParser {

    public static final long serialVersionUID = 6198673995456925246L;


    public static final String TAG = "animationItem";
    public static final String KEY_TYPE = "type";
    public static final String START_MODE_KEYBOARD = "keyboard";
    public static final String START_MODE_BUTTON = "buttonPress";
    public static final String START_MODE_STILL = "buttonStill";

    public static final String ANIMATION_STRATEGY_DAY = "dayOfMonth";
    public static final String ANIMATION_STRATEGY_HOUR = "hour";
    public static final String ANIMATION_STRATEGY_MINUTE = "minute";
    public static final String ANIMATION_STRATEGY_MONTH = "month";
    public static final String ANIMATION_STRATEGY_PANEL_SHOW_COUNT = "panelShowCount";
    public static final String ANIMATION_STRATEGY_WEEK = "dayOfWeek";


    public String mStyleId;

    /**
     * Variable names recognised in a strategy, tried in this order. Matching is case-sensitive, so
     * month does not match inside dayOfMonth, whose M is upper case.
     */
    public static final List<String> strategyTypes = Arrays
            .asList(ANIMATION_STRATEGY_PANEL_SHOW_COUNT, ANIMATION_STRATEGY_MONTH,
                    ANIMATION_STRATEGY_WEEK, ANIMATION_STRATEGY_DAY,
                    ANIMATION_STRATEGY_HOUR, ANIMATION_STRATEGY_MINUTE);

    /**
     * True only when the key exists and maps to a non-null value; a key stored with null counts as
     * missing.
     */
    public final boolean hasValue(String key) {
        return valuesMap.containsKey(key) && valuesMap.get(key) != null;
    }

    /**
     * 解析这个动画是否需要执行
     */
    public boolean enableAnimate() {
        String strategy = getStrategy();
        // An empty strategy, including the case where no strategy key exists, means the animation
        // always plays.
        if (strategy.equals("")) {
            return true;
        }
        for (String type : strategyTypes) {
            // Each name found is replaced everywhere in the expression. replaceAll takes the name
            // as a regular expression, which makes no difference here because all six names are
            // plain letters.
            if (strategy.contains(type)) {
                if (type.equals(ANIMATION_STRATEGY_PANEL_SHOW_COUNT)) {
                    // The panel show counter is read from the key-value store and is 0 if it was
                    // never stored.
                    int value = KeyValueStore.instance.preferences.getInt("skin_animation_count_panel_show", 0);
                    strategy = strategy.replaceAll(ANIMATION_STRATEGY_PANEL_SHOW_COUNT,
                            String.valueOf(value));
                } else if (type.equals(ANIMATION_STRATEGY_DAY)) {
                    strategy = strategy.replaceAll(ANIMATION_STRATEGY_DAY,
                            String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
                } else if (type.equals(ANIMATION_STRATEGY_MONTH)) {
                    // Calendar months are zero-based, so in March month becomes 2 and a strategy
                    // like month==2 passes.
                    strategy = strategy.replaceAll(ANIMATION_STRATEGY_MONTH,
                            String.valueOf(Calendar.getInstance().get(Calendar.MONTH)));
                } else if (type.equals(ANIMATION_STRATEGY_WEEK)) {
                    // Calendar days of the week start at 1 for Sunday, so on a Monday dayOfWeek
                    // becomes 2.
                    strategy = strategy.replaceAll(ANIMATION_STRATEGY_WEEK,
                            String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)));
                } else if (type.equals(ANIMATION_STRATEGY_HOUR)) {
                    // Hour uses the 24-hour clock: at 14:30 the strategy hour>=8&&hour<20 becomes
                    // 14>=8&&14<20 before evaluation.
                    strategy = strategy.replaceAll(ANIMATION_STRATEGY_HOUR,
                            String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
                } else if (type.equals(ANIMATION_STRATEGY_MINUTE)) {
                    strategy = strategy.replaceAll(ANIMATION_STRATEGY_MINUTE,
                            String.valueOf(Calendar.getInstance().get(Calendar.MINUTE)));
                }
            }
        }
        RhinoCalculator calculator = RhinoCalculator.getInstance();
        // The substituted expression is evaluated as a boolean. Its result alone decides whether
        // the item plays, and the final expression is logged at debug level.
        boolean result = RhinoCalculator.getInstance().calculate(strategy);
        ImeLog.debug(TAG, "enableAnimate strategy==" + strategy + "  result= " + result);
        return result;
    }

    public double getAlpha() {
        // Returns 1.0 unless a Double is stored.
        if (hasValue("alpha")) {
            Object value = valuesMap.get("alpha");
            if (value instanceof Double) {
                return (Double) value;
            }
        }
        return 1.0;
    }

    /**
     * 获取动画播放时长
     *
     * @return 动画时长
     */
    public long getDuration() {
        if (hasValue("duration")) {
            Object value = valuesMap.get("duration");
            // Only a Long counts. setDuration stores a long, but an Integer under this key reads
            // as -1.
            if (value instanceof Long) {
                return (Long) value;
            }
        }
        return -1;
    }

    /**
     * 获取高度
     *
     * @return height
     */
    public int getHeight() {
        // Width, height, x and y all return -1 when the value is missing or not an Integer.
        if (hasValue("height")) {
            Object value = valuesMap.get("height");
            if (value instanceof Integer) {
                return (int) value;
            }
        }
        return -1;
    }

    /**
     * 获取动画是否允许中断
     *
     * @return boolean
     */
    public Boolean getInterrupt() {
        if (hasValue("interrupt")) {
            return (Boolean) valuesMap.get("interrupt");
        }
        return false;
    }

    public String getKeyType() {
        if (valuesMap.containsKey(KEY_TYPE)) {
            return (String) valuesMap.get(KEY_TYPE);
        }
        return "";
    }

    /**
     * 循环播放标识
     *
     * @return boolean
     */
    public Boolean getLoop() {
        // A repeat of exactly -1 marks endless looping; any other value, including the default 0,
        // means no loop.
        if (getRepeat() == -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return boolean
     */
    public Boolean getMulti() {
        if (hasValue("multi")) {
            return (Boolean) valuesMap.get("multi");
        }
        return false;
    }

    /**
     * 动画用的资源的路径
     *
     * @return path
     */
    public String getPath() {
        if (hasValue("path")) {
            Object value = valuesMap.get("path");
            if (value instanceof String) {
                // A String path is returned prefixed with getAnimationPrefixPath of mBasePath from
                // the base class. A missing or non-String value yields the empty string.
                return getAnimationPrefixPath(mBasePath) + (String) value;
            }
        }
        return "";
    }

    /**
     * 代表动画循环播放总次数
     *
     * @return repeat
     */
    public int getRepeat() {
        if (hasValue("repeat")) {
            Object value = valuesMap.get("repeat");
            if (value instanceof Integer) {
                int rep = (Integer) value;
                // Accepts -1 and above. For example, -1 passes through and getLoop returns true,
                // while -5 falls back to 0; setRepeat likewise refuses values below -1.
                if (rep >= -1) {
                    return (Integer) value;
                }
            }
        }
        return 0;
    }

    /**
     * 获取缩放倍数
     * @return double
     */
    public double getScale() {
        // Scale and speed both default to 1.0 and accept only Double values.
        if (hasValue("scale")) {
            Object value = valuesMap.get("scale");
            if (value instanceof Double) {
                return (double) value;
            }
        }
        return 1.0;
    }
    /**
     * 缩放类型
     * @return int
     */
    public int getScaleType() {
        // Falls back to 6 when no Integer scale type is stored.
        if (hasValue("scale-type")) {
            Object value = valuesMap.get("scale-type");
            if (value instanceof Integer) {
                return (int) value;
            }
        }
        return 6;
    }

    /**
     * 动画场景
     *
     * @return scene
     */
    public String getScene() {
        if (hasValue("animation_scene")) {
            Object value = valuesMap.get("animation_scene");
            if (value instanceof String) {
                return (String) value;
            }
        }
        return "";
    }
    /**
     * 是否播放声音
     *
     * @return boolean
     */
    public Boolean getSound() {
        if (hasValue("sound")) {
            Object value = valuesMap.get("sound");
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
        }
        return false;
    }

    /**
     * 获取播放速度
     *
     * @return 动画播放的速度
     */
    public double getSpeed() {
        if (hasValue("speed")) {
            Object value = valuesMap.get("speed");
            if (value instanceof Double) {
                return (double) value;
            }
        }
        return 1.0;
    }

    /**
     * 获取动画播放延迟
     *
     * @return 动画播放延迟
     */
    public int getStartDelay() {
        if (hasValue("startDelay")) {
            return (Integer) valuesMap.get("startDelay");
        }
        return 0;
    }

    /**
     * 获取动画启动模式 默认 keyboard
     *
     * @return 动画启动模式
     */
    public String getStartMode() {
        // Returns the stored start mode cast to String, otherwise keyboard. The constants name
        // keyboard, buttonPress and buttonStill as modes.
        if (hasValue("startMode")) {
            return (String) valuesMap.get("startMode");
        }
        return START_MODE_KEYBOARD;
    }
    /**
     * 是否停留
     *
     * @return boolean
     */
    public Boolean getStay() {
        if (hasValue("stay")) {
            return (Boolean) valuesMap.get("stay");
        }
        return false;
    }

    /**
     * 获取执行逻辑表达式
     *
     * @return 逻辑表达式
     */
    public String getStrategy() {
        if (valuesMap.containsKey("strategy")) {
            return (String) valuesMap.get("strategy");
        }
        return "";
    }
    /**
     * 动画的type
     *
     * @return type
     */
    public String getType() {
        if (hasValue("animation_type")) {
            Object value = valuesMap.get("animation_type");
            if (value instanceof String) {
                return (String) value;
            }
        }
        return "";
    }
    /**
     * 获取宽度
     *
     * @return width
     */
    public int getWidth() {
        if (hasValue("width")) {
            Object value = valuesMap.get("width");
            if (value instanceof Integer) {
                return (int) value;
            }
        }
        return -1;
    }

    /**
     * 获取X坐标
     *
     * @return x
     */
    public int getX() {
        if (hasValue("x")) {
            Object value = valuesMap.get("x");
            if (value instanceof Integer) {
                return (int) value;
            }
        }
        return -1;
    }

    /**
     * 获取Y坐标
     *
     * @return y
     */
    public int getY() {
        if (hasValue("y")) {
            Object value = valuesMap.get("y");
            if (value instanceof Integer) {
                return (int) value;
            }
        }
        return -1;
    }

    @Override
    public void parse(String styleId, JSONObject jsonObject) {
        // Adds nothing to the base parse: values stay in valuesMap as the base class stores them,
        // and the getters above interpret them.
        super.parse(styleId, jsonObject);
    }

    public void setAlpha(double alpha) {
        valuesMap.put("alpha", alpha);
    }

    public void setDuration(long duration) {
        valuesMap.put("duration", duration);
    }

    public void setHeight(int height) {
        valuesMap.put("height", height);
    }

    public void setInterrupt(Boolean interrupt) {
        valuesMap.put("interrupt", interrupt);
    }

    public void setMulti(Boolean multi) {
        valuesMap.put("multi", multi);
    }

    public void setPath(String path) {
        valuesMap.put("path", path);
    }

    public void setRepeat(int repeat) {
        // Values below -1 are ignored and leave any previous repeat in place, matching the range
        // getRepeat accepts.
        if (repeat < -1) {
            return;
        }
        valuesMap.put("repeat", repeat);
    }

    public void setScale(float scale) {
        // Widened to double because getScale accepts only a Double; a boxed Float would read back
        // as 1.0.
        valuesMap.put("scale", (double) scale);
    }

    public void setScaleType(int scaleType) {
        valuesMap.put("scale-type", scaleType);
    }
    public void setScene(String scene) {
        valuesMap.put("animation_scene", scene);
    }

    public void setSound(Boolean sound) {
        valuesMap.put("sound", sound);
    }

    public void setSpeed(double speed) {
        valuesMap.put("speed", speed);
    }

    public void setStartDelay(int startDelay) {
        valuesMap.put("startDelay", startDelay);
    }

    public void setStartMode(String startMode) {
        valuesMap.put("startMode", startMode);
    }

    public void setStay(Boolean stay) {
        valuesMap.put("stay", stay);
    }

    public void setStrategy(String strategy) {
        valuesMap.put("strategy", strategy);
    }

    public void setType(String type) {
        valuesMap.put("animation_type", type);
    }

    public void setWidth(int width) {
        valuesMap.put("width", width);
    }


    public void setX(int x) {
        valuesMap.put("x", x);
    }

    public void setY(int y) {
        valuesMap.put("y", y);
    }

    @Override
    public String toString() {
        // The printed path is the prefixed value from getPath, not the raw stored string.
        StringBuilder sb = TextUtil.newBuilder("AnimationAttribute{mStyleId='")
                .append(mStyleId).append('\'')
                .append("path=").append(getPath()).append(", valuesMap=");
        return TextUtil.appendObjectChar(sb, valuesMap, '}');
    }
}
