/*
 * Hosts one FormatEditor of the kind given at construction; the editor loads from and stores into
 * the page's format.
 */
package com.f1j.swing.chart;

import com.f1j.swing.tools.FormatEditor;
import com.f1j.util.ControlSpec;

import javax.swing.JComponent;

class EditorPanel
        extends ChartPageBase {
    private FormatEditor editor;
    private int editorKind;

    EditorPanel(ChartDialogBase dialog, int editorKind) {
        super(dialog, 100);
        this.editorKind = editorKind;
    }

    public JComponent createComponent(ControlSpec spec) {
        // A spec of type 9 becomes the format editor. It is kept in a field because loadControls
        // and saveControls use it, so it must be created before they run.
        if(spec.type == 9) {
            this.editor = super.createFormatEditor(this.editorKind, 613, 614);
            return this.editor;
        } else {
            return super.createComponent(spec);
        }
    }

    protected void loadControls()
            throws Throwable {
        this.editor.load(super.format);
    }

    protected void saveControls()
            throws Throwable {
        this.editor.store(super.format);
    }
}
