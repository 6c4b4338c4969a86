/*
 * View control that launches a wizard with a dialog and rescales its view, which may throw.
 */
package com.f1j.ui;

import com.f1j.util.F1Exception;
import com.f1j.util.Obj;

public interface WizardControl extends ViewControl {

    boolean isFirstWizard();

    void remove();

    void launchWizard(Obj dialog);

    boolean wantsUserInput();

    void setViewScale(int zoom)
            throws F1Exception;
}
