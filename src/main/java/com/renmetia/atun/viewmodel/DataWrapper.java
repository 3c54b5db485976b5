/*
 * Carries either a loaded payload or an ErrorObject in one LiveData value.
 */
package com.renmetia.atun.viewmodel;

public class DataWrapper<T> {
    public DataWrapper() {
    }

    public T data;
    public ErrorObject error;
}
