/*
 * Writes the text of a new SchemaDocument to a temporary file on the first getCanonicalPath call
 * and returns that file's path. It also carries validate, embedded and strict flags and a separate
 * file path from setFilePath, and deletes the temporary file in finalize.
 */
package com.f1j.data;

import com.f1j.util.FileUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes schema to a temporary file.
 * 
 * 
 */
public class SchemaTempFile{
  private File tempFile;
  private File filePath;
  private boolean validate    = false;
  private boolean embedded    = false;
  private boolean strict      = false;

  /**
   * tempFile is assigned only after the writer is closed, so a failure part way through leaves it
   * null.
   */
  private void createTempFile(){
    try
    {
      File tmpFile = FileUtil.createTempFile("esd", "xsd", null);
      PrintWriter outFile = new PrintWriter(new FileWriter(tmpFile)); 
      SchemaDocument esd = new SchemaDocument();
      outFile.write(esd.getText());
      outFile.close();
      tempFile = tmpFile;
    }
    catch (Exception e){
      tempFile = null;
    }
  }
  
  protected void finalize(){
    if (tempFile != null)
      tempFile.delete();
  }
  
  public String getCanonicalPath(){
    String tmpPath=null;
    if (tempFile == null)
      createTempFile();
    
    try{
      tmpPath = tempFile.getCanonicalPath();
    }
    catch(IOException e){
    }
    return tmpPath;
  }

  /**
   * Returns the path given to setFilePath, unrelated to the temporary file, and null until that
   * setter runs.
   */
  public File getFile(){
    return filePath;
  }
  
  public boolean isValidate(){
    return validate;
  }
  
  public boolean isEmbedded(){
    return embedded;
  }
  
  public boolean isStrict(){
    return strict;
  }
  
  public void setValidate(boolean validate){
    this.validate= validate;
  }
  
  public void setEmbedded(boolean embedded){
    this.embedded= embedded;
  }
  
  public void setStrict(boolean strict){
    this.strict= strict;
  }
  
  public void setFilePath(String filePath){
    this.filePath= new File(filePath);
  }
  
  
}
