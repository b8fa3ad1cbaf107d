package app.skin.parse;

/**
 * 声音解析标记
 */
public interface SoundMarker {
}
