/*
 * Opens one FTP session per instance and uses it to move single files and to list remote files,
 * logging to ftplog.txt in the working directory. The constructor connects and logs in.
 * ftpThisFile and FileList then reuse that client and that log writer, so they depend on the
 * constructor having run. If connecting or logging in fails, the message is kept in logonException
 * instead of being thrown.
 */
package com.taldalix.timemanager7.ftpstart;

import com.oroinc.net.ftp.FTP;
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPConnectionClosedException;
import com.oroinc.net.ftp.FTPFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class FtpFile  {
  FileWriter fw;
  FTPClient ftp;
  Calendar rightNow;
  String logonException = "";

  public FtpFile(String domainName, String userName, String password) {
    try {
      // The log is opened in append mode, so each session adds to the earlier entries rather than
      // replacing them.
      fw = new FileWriter("ftplog.txt", true);
      ftp = new FTPClient();
      ftp.connect(domainName);
      // login reports failure through its return value, so a false result is turned into an
      // IOException. It then goes through the same catch path as a failed connect and ends up in
      // logonException.
      if(!ftp.login(userName, password)) {
        throw new IOException("FTP login failed");
      }
      rightNow = Calendar.getInstance();
      fw.write("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
      fw.write(rightNow.getTime().toString() + "\n");
      fw.write("Logged onto remote server\n\n");
      fw.write("=========================================================================================\n");
      fw.flush();
    }
    catch(IOException ex) {
      logonException = ex.toString();
      ex.printStackTrace();}
  }

  /**
   * The value "Upload" sends the local file to the remote path, and any other operation value
   * downloads into it. The subdomain is joined directly to the file name, so it must be empty or
   * end in a slash, for example "public_html/" plus "a.vts" gives "public_html/a.vts". The method
   * returns "Complete", a size-mismatch message, "connection dropped", or the exception's message.
   */
  public String ftpThisFile(String filename, String subdomain, String operation, String url) {
    String ftpResult = "";
    InputStream input = null;
    OutputStream output = null;
    try {
			System.out.println(operation + "ing: " + url + filename);
     	rightNow = Calendar.getInstance();
      fw.write(rightNow.getTime().toString() + "\n");
      fw.write(operation + "ing this File Path: " + url + filename + "\n");
      // Binary mode keeps the bytes unchanged, which the size comparison below relies on.
      ftp.setFileType(FTP.BINARY_FILE_TYPE);//transfer files in binary mode
      if("Upload".equals(operation)) {
      	input = new FileInputStream(filename);
        ftp.storeFile(subdomain + filename, input);
      }
      else {
      	output = new FileOutputStream(filename);
        ftp.retrieveFile(subdomain + filename, output);
      }

      // The streams are closed before the size check so that a downloaded local file is fully
      // written when its length is read.
      if(input != null) {
        input.close();
      }
      if(output != null) {
      	output.close();
      }
      //check whether complete by comparing local and remote file sizes
      FTPFile[] remoteFile;
    	// Only the first entry listed for the path is compared with the local file length.
    	remoteFile = ftp.listFiles(subdomain + filename);
  		File localFile = new File(filename);
    	long localFileSize = localFile.length();
    	long remoteFileSize = remoteFile[0].getSize();
    	fw.write("Local size = " + localFileSize + "  Remote size = " + remoteFileSize + "\n");
    	System.out.println("Local size = " + localFileSize + "  Remote size = " + remoteFileSize + "\n");
    	if(localFileSize != remoteFileSize)  {
    		ftpResult = "Incomplete File Transfer! File sizes not equal!";
    		return ftpResult;
    	}
    	else {
    		fw.write("Save complete\n\n");
    		ftpResult = "Complete";
    	}
    }
    catch (FTPConnectionClosedException e) {
      ftpResult = "connection dropped";
      return ftpResult;
      }
    catch(IOException ex) {
      try {
      	fw.write("ERROR:  " + ex.getMessage() + "\n\n");
        ftpResult = ex.getMessage();
        // getMessage can return null, so a fixed message is used in that case.
        if(ftpResult == null) {
        	ftpResult = "Error in file transfer encountered!";
        }
      }
      catch(IOException exx) {
      	exx.printStackTrace();
        return ftpResult;}
    }
    finally {
      try {
        if (input != null) {
        	input.close();
        }
        if(output != null) {
        	output.close();
        }
        fw.flush();
      }
      catch (IOException ioe) {}
      //any other failure is swallowed and the current result returned
      return ftpResult;
    }
  }

  public File[] FileList(String subdomain)  {
    ArrayList filesArray = new ArrayList();
    File[] files=new File[0];
    try {
      FTPFile[] remoteFiles;
      // An empty subdomain is replaced by ".", which lists the current remote directory.
      if(subdomain.equals("")) {
      	subdomain = ".";
      } //list the current directory
      remoteFiles = ftp.listFiles(subdomain);
      int n = 0, j = 0;//j is count of files in remote directory that are relevant
      n = remoteFiles.length;
      // The .vts suffix is tested on the entry's toString, while the File is built from getName.
      // The returned Files are only names relative to the local working directory.
      for(int i = 0; i < n; i++) {
        String remoteName = remoteFiles[i].getName();
        //only plain file names are listed, so they resolve inside the local working folder
        if(remoteFiles[i].toString().endsWith(".vts") && remoteName != null
            && remoteName.equals(new File(remoteName).getName())) {
          File file = new File(remoteName);
          filesArray.add(file);
          j++;
        }
      }
      // The result is sized to the matches. If listing throws, the empty array created earlier is
      // returned.
      files = new File[filesArray.size()];
      filesArray.toArray(files);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    return files;
  }

}
