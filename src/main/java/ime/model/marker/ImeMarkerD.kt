package ime.model.marker

/**
 * 所谓的：纯标记接口也！
 */
interface ImeMarkerD
