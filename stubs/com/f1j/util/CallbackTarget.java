// Stand-in for the component's CallbackTarget: what a book hands the calls it wants made later
// (Callback) to; the designer keeps them until it can run them.
package com.f1j.util;

public interface CallbackTarget
{
    void addCallback(Callback callback);
}
