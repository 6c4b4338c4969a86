// Stand-in for the FTP client of the com.oroinc.net.ftp library; hands each call on to an Apache
// commons-net FTPClient.
package com.oroinc.net.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An FTP session. Every call goes to a commons-net client; when that reports the connection
 * closed by the server, an {@link FTPConnectionClosedException} of this package is thrown instead.
 */
public class FTPClient {
    private final org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();

    private interface Call<T> {
        T run() throws IOException;
    }

    private static <T> T call(Call<T> call) throws IOException {
        try {
            return call.run();
        } catch (org.apache.commons.net.ftp.FTPConnectionClosedException e) {
            throw new FTPConnectionClosedException(e.getMessage());
        }
    }

    /**
     * Connects to the FTP port (21) of the host, or to the port given after a colon, as in
     * "localhost:2121".
     */
    public void connect(String hostname) throws IOException {
        // The library's connect(String) takes the whole string as the host name on port 21;
        // splitting off a port is this stub's own, and a host with two colons or a non-digit tail
        // goes whole.
        int colon = hostname.lastIndexOf(':');
        String port = hostname.substring(colon + 1);
        if (colon > 0 && hostname.indexOf(':') == colon && !port.isEmpty() && port.chars().allMatch(Character::isDigit)) {
            call(() -> {
                client.connect(hostname.substring(0, colon), Integer.parseInt(port));
                return null;
            });
        } else {
            call(() -> {
                client.connect(hostname);
                return null;
            });
        }
    }

    public boolean login(String username, String password) throws IOException {
        return call(() -> client.login(username, password));
    }

    public boolean setFileType(int fileType) throws IOException {
        return call(() -> client.setFileType(fileType));
    }

    public boolean storeFile(String remote, InputStream local) throws IOException {
        return call(() -> client.storeFile(remote, local));
    }

    public boolean retrieveFile(String remote, OutputStream local) throws IOException {
        return call(() -> client.retrieveFile(remote, local));
    }

    public FTPFile[] listFiles(String pathname) throws IOException {
        org.apache.commons.net.ftp.FTPFile[] entries = call(() -> client.listFiles(pathname));
        FTPFile[] files = new FTPFile[entries.length];
        for (int i = 0; i < entries.length; i++) {
            files[i] = new FTPFile(entries[i]);
        }
        return files;
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public boolean logout() throws IOException {
        return call(() -> client.logout());
    }

    public void disconnect() throws IOException {
        client.disconnect();
    }
}
