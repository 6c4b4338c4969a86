/*
 * Selectable control type that declares no members beyond its parent.
 */
package com.f1j.ui;

public interface ToggleButton extends SelectableControl {
}
