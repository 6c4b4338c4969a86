// Stand-in for the FTP protocol constants of the com.oroinc.net.ftp library; the values are those
// of Apache commons-net, which does the work.
package com.oroinc.net.ftp;

public class FTP {
    /** Transfer type that sends files byte for byte (TYPE I). */
    public static final int BINARY_FILE_TYPE = org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE;
}
