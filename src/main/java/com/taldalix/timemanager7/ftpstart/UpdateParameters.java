/*
 * Holds the remote connection settings: the constructor loads "parm.vts" into jBook2, and
 * populateParameters copies four named ranges into the string fields, which stay null until that
 * call.
 */
package com.taldalix.timemanager7.ftpstart;

import com.taldalix.timemanager7.MasterBook;

public class UpdateParameters {
    public MasterBook jBook2 = new MasterBook();
    public String domainName;
    public String userName;
    public String password;
    public String subdomain;

    public UpdateParameters(TimeManagerClass tm) {
        try {
            jBook2 = tm.fileManagement.readManager("parm.vts", jBook2);
        } catch(Exception e) {
                e.printStackTrace();
        	}
    	}

    public void populateParameters() {
        try{
            domainName = jBook2.rangeConvert("DomainName");
            userName = jBook2.rangeConvert("UserName");
            password = jBook2.rangeConvert("Password");
            // The subdomain comes from the "WriteDomain" range; on an error the stack trace is
            // printed and fields not yet reached keep their values.
            subdomain = jBook2.rangeConvert("WriteDomain");
        } catch (Exception e) {
             e.printStackTrace();
         }
    }
}
