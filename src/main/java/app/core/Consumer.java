/*
 * Single-method callback that takes one value of any type.
 */
package app.core;

public interface Consumer {

    void accept(Object obj);
}
