// Stand-in for the component's NameValidator: whether a text is a valid name for a file the
// component writes (a log file): not empty, and without characters no file name may hold.
package com.f1j.util;

import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

public class NameValidator
{
    public static boolean isValid(String name)
    {
        if (name == null || name.trim().length() == 0 || name.indexOf('\0') >= 0)
            return false;
        try
        {
            Paths.get(name);
            return true;
        }
        catch (InvalidPathException e)
        {
            return false;
        }
    }
}
