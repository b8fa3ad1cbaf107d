package app.skin.parse;

/**
 * 配置解析标记
 */
public interface ConfigMarker {
}
