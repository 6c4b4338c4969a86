// Stand-in for the component's ValueHolder: a cell value kept by a parser or formatter for its
// own use. Everything called on it is CellValue's.
package com.f1j.util;

public class ValueHolder extends CellValue
{
}
