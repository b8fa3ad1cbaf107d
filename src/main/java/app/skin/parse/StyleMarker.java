package app.skin.parse;

/**
 * 风格解析标记
 */
public interface StyleMarker {
}
