/*
 * ReferenceMarker is an interface with no methods, used only to tag implementing types.
 */
package com.f1j.spreadsheet;

public interface ReferenceMarker
{
};
