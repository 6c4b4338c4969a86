// Stand-in for the FTP listing entry of the com.oroinc.net.ftp library; hands on to an Apache
// commons-net FTPFile.
package com.oroinc.net.ftp;

/** One entry of a server listing, as parsed by commons-net. */
public class FTPFile {
    private final org.apache.commons.net.ftp.FTPFile file;

    FTPFile(org.apache.commons.net.ftp.FTPFile file) {
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public long getSize() {
        return file.getSize();
    }

    /** The entry's file name; the listing line the server sent when no name could be read from it. */
    public String toString() {
        // The library's toString gives the raw listing line even when a name was read.
        String name = file.getName();
        return name != null ? name : file.toString();
    }
}
