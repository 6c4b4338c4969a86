/*
 * Opens the parameters dialog filled with the current values; returns false on Cancel, otherwise
 * reloads the fields from jBook2 and returns true.
 */
package com.taldalix.timemanager7.ftpstart;

import com.taldalix.timemanager7.CenterDialog;

public class ViewParameters {
    FtpOperation parent0;
    
    ViewParameters(FtpOperation parent) {
        parent0 = parent;	   
    	}
    
    public boolean ShowParametersDialog() {
        FileParameters dlg = new FileParameters(parent0);
        dlg.populateDialog(parent0.tmC1.updateParameters.jBook2, parent0.tmC1.updateParameters.domainName, parent0.tmC1.updateParameters.userName, parent0.tmC1.updateParameters.password, parent0.tmC1.updateParameters.subdomain);
        CenterDialog cDlg = new CenterDialog(dlg, parent0);
        cDlg.positionDialog();
        // if user clicks CANCEL do not update Parameters
        if (dlg.eOKPressed.getActionCommand() == "Cancel") { return false; }
        // Any command other than "Cancel" counts as accepted, and the fields are re-read from the
        // book the dialog was given.
        parent0.tmC1.updateParameters.populateParameters();
        return true;
    }
}
