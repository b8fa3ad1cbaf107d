package app.data.source;

/**
 * 数据源
 */
public interface Source<T> {
}
