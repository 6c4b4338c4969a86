// Stand-in for the component's FileUtil: file helpers.
package com.f1j.util;

import java.io.File;
import java.io.IOException;

public class FileUtil
{
    /**
     * A new empty file in dir (the system's temporary directory when dir is null), named from the
     * prefix and with the extension given without its dot; it is deleted when the program ends.
     */
    public static File createTempFile(String prefix, String extension, File dir) throws IOException
    {
        File f = File.createTempFile(prefix, "." + extension, dir);

        f.deleteOnExit();

        return f;
    }
}
