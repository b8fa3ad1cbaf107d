/*
 * Stand-in for the engine SDK's query result: the items an engine answered and whether the query
 * ran.
 */
package com.vivo.ai.ime.common_engine;

public class Result<T> {
    public T[] dataList;
    public boolean isSuccess;

    public Result(T[] dataList) {
        this.dataList = dataList;
        this.isSuccess = dataList != null;
    }
}
