// Stand-in for the component's SinkBase: the base of the data sinks, which hands the errors met
// while filling them to the ErrorListener their owner gives them.
package com.f1j.util;

public class SinkBase extends Obj
{
    private ErrorListener errorListener;

    public ErrorListener getErrorListener()
    {
        return errorListener;
    }

    public void setErrorListener(ErrorListener listener)
    {
        errorListener = listener;
    }
}
