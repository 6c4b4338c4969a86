// Stand-in for the component's EditArea: the edit bar's text area, an EditField.
package com.f1j.ui;

public interface EditArea extends EditField
{
}
