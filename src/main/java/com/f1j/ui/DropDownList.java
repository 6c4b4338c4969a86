/*
 * Marker interface: a list control type that adds no members of its own.
 */
package com.f1j.ui;

public interface DropDownList extends ListControl {
}
