// Stand-in for the component's chart Constants, the interface chart classes take their constants
// from; the present classes that implement it use none of them.
package com.f1j.chart;

public interface Constants
{
}
