package com.taldalix.timemanager7;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files ending in one of the added extensions.
 * Extensions are given without the dot ("xls") and compared without regard to case.
 */
public class ExampleFileFilter extends FileFilter {
  private Vector extensions = new Vector();
  private String description;

  public ExampleFileFilter() {
  }

  public void addExtension(String extension) {
    // Stored in lower case so contains matches getExtension's lower-case result. A duplicate is
    // kept and is listed twice in the description.
    extensions.addElement(extension.toLowerCase());
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public boolean accept(File f) {
    if (f == null) {
      return false;
    }
    // Folders are always accepted so the user can move through them.
    if (f.isDirectory()) {
      return true;
    }
    String extension = getExtension(f);
    return extension != null && extensions.contains(extension);
  }

  /**
   * The description followed by the extensions, e.g. "Excel 97/2000 Workbook (*.xls)".
   */
  public String getDescription() {
    StringBuffer list = new StringBuffer();
    for (int i = 0; i < extensions.size(); i++) {
      if (i > 0) {
        list.append(", ");
      }
      list.append("*.").append(extensions.elementAt(i));
    }
    if (description == null) {
      return list.toString();
    }
    return description + " (" + list + ")";
  }

  /**
   * The lower-case text after the last dot of the file name, or null when there is none.
   */
  String getExtension(File f) {
    String name = f.getName();
    int i = name.lastIndexOf('.');
    // i > 0 rejects names that begin with the dot (".profile"), and i < length - 1 rejects a
    // trailing dot ("name."). Both give null.
    if (i > 0 && i < name.length() - 1) {
      return name.substring(i + 1).toLowerCase();
    }
    return null;
  }
}
