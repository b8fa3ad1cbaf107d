package ime.model.listener

/**
 * 所谓的：纯标记接口也！
 */
interface ListenerMarker
