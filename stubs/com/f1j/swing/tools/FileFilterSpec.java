// Stand-in for the component's FileFilterSpec: a filter of a file chooser: the files whose names
// end in one of its extensions (or match "*", every file), its description and its type.
package com.f1j.swing.tools;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FileFilterSpec extends FileFilter
{
    private final String[] extensions;
    private final String description;
    private final short type;

    public FileFilterSpec(String[] extensions, String description, short type)
    {
        this.extensions = extensions;
        this.description = description;
        this.type = type;
    }

    public boolean accept(File f)
    {
        if (f.isDirectory())
            return true;
        String name = f.getName().toLowerCase();
        for (String e : extensions)
            if (e.equals("*") || name.endsWith("." + e.toLowerCase()))
                return true;
        return false;
    }

    public String getDescription() { return description; }
    public short getType() { return type; }

    /** The first extension (none for "*"). */
    public String getExtension()
    {
        return extensions.length == 0 || extensions[0].equals("*") ? null : extensions[0];
    }
}
