package ime.feature.marker

/**
 * IME FEATURE 的标记接口
 */
interface FeatureMarkerB
