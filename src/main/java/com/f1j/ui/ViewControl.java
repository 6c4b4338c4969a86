/*
 * Editor component that exposes its MVC adapter and view.
 */
package com.f1j.ui;

import com.f1j.mvc.Adapter;
import com.f1j.mvc.View;

public interface ViewControl extends EditorComponent {

    Adapter getAdapter();

    View getView();
}
