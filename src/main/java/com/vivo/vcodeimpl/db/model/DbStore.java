/*
 * Storage operations for one DbEntity type, keyed by a module or table name: set up, insert,
 * update, delete, query, count, trim expired records, batch delete and close.
 */
package com.vivo.vcodeimpl.db.model;

import java.util.List;

public interface DbStore<T extends DbEntity> {
    void init(String tableName);

    void insert(T entity);

    void update(T entity);

    int delete(T entity);

    List<T> query(String tableName);

    int count(String tableName);

    void trimExpired(String moduleId);

    int deleteBatch(String moduleId, List<T> entities);

    void close(String tableName);
}
