// Stand-in for the closed-connection exception of the com.oroinc.net.ftp library; thrown by the
// FTPClient stand-in where Apache commons-net throws its own.
package com.oroinc.net.ftp;

/** The server closed the control connection (or replied 421) in the middle of a command. */
public class FTPConnectionClosedException extends org.apache.commons.net.ftp.FTPConnectionClosedException {
    public FTPConnectionClosedException(String message) {
        super(message);
    }
}
