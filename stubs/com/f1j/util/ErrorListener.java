// Stand-in for the component's ErrorListener: whoever wants the errors of a load or a refresh
// (the message log of a book, a dialog) is told each one as it comes.
package com.f1j.util;

public interface ErrorListener
{
    void report(ErrorMessage message);
}
