/*
 * Receives input changes and provides focus lookup and a lock pair.
 */
package com.f1j.ui;

public interface TextInputListener {

    TextInput findFocus();

    void acquireLock();

    void releaseLock();

    void update(TextInput source,
            int operation,
            int startIndex,
            int len);
}
