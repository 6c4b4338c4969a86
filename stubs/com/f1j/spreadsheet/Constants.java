/*
 * Stand-in for the spreadsheet component's Constants, the interface its classes take their
 * constants from; the present classes that implement it use none of them.
 */
package com.f1j.spreadsheet;

public interface Constants {
}
