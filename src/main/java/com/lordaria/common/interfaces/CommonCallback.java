/*
 * A one-method callback that hands over one value of type T.
 */
package com.lordaria.common.interfaces;

public interface CommonCallback<T> {
    void callback(T bean);
}
