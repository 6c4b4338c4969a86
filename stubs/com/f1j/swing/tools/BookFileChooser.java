// Stand-in for the component's BookFileChooser: the file chooser of the designer's open and save:
// its filters are book file types; the type of the file chosen is its filter's. A save chooser
// proposes a file and gives the path chosen with its type's extension.
package com.f1j.swing.tools;

import com.f1j.util.RscBase;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class BookFileChooser extends JFileChooser
{
    public BookFileChooser(RscBase resources, File directory, boolean save)
    {
        super(directory);
        setAcceptAllFileFilterUsed(false);
        setDialogType(save ? SAVE_DIALOG : OPEN_DIALOG);
    }

    public void addFilter(BookFileFilter filter)
    {
        addChoosableFileFilter(filter);
    }

    /** Chooses the filter of file type type. */
    public void selectFilterType(short type)
    {
        for (FileFilter f : getChoosableFileFilters())
            if (f instanceof BookFileFilter && ((BookFileFilter) f).getType() == type)
            {
                setFileFilter(f);
                return;
            }
    }

    /** The file type of the filter chosen. */
    public short getFileType()
    {
        FileFilter f = getFileFilter();
        return f instanceof BookFileFilter ? ((BookFileFilter) f).getType() : 13;
    }

    public void setSaveFile(File f)
    {
        setSelectedFile(f);
    }

    /** The file chosen, with its type's extension where its name has none. */
    public File getSavePath()
    {
        File f = getSelectedFile();
        FileFilter filter = getFileFilter();
        if (f != null && filter instanceof BookFileFilter && !filter.accept(f))
        {
            String ext = ((BookFileFilter) filter).getExtension();
            if (ext != null)
                f = new File(f.getPath() + "." + ext);
        }
        return f;
    }
}
