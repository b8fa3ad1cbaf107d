package app.image.cache.api;

/**
 * Marks the factory that builds drawables from style attributes.
 */
public interface DrawableTag {
}
