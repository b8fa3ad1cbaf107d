package app.skin.parse;

/**
 * 解析标记接口。
 */
public interface ParseMarker {
}
