/*
 * Client for a registration servlet. Each public operation builds an HttpMessage to the server's
 * serveraccess path and puts an operation name and its parameters into the shared props. It then
 * sends the request and reads the reply line by line from result before closing the streams.
 * serverConnect must run before servletConnect, and servletConnect before any read or close,
 * because they fill msg, inStream and result in turn. props lives as long as the object, so keys
 * set by one call are sent again with later calls.
 */
package com.taldalix.timemanager7.login;

import com.oreilly.servlet.HttpMessage;
import com.taldalix.timemanager7.Vitals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import javax.swing.JOptionPane;

public class Register_vts 
{
  String userID,expirationDate;
  /**
   * receiver_email is set once in the constructor, so every request carries it.
   */
  Properties props = new Properties();
  Vitals v = new Vitals();
  URL url;
  HttpMessage msg;
  InputStream inStream;
  BufferedReader result;

  public Register_vts(boolean exitSystem) 
  {
    // The internet check runs once, at construction; exitSystem is passed through to it.
    v.checkInternetConnection(exitSystem);
    props.put("receiver_email","blank");
  }

  private void serverConnect(boolean exitSystem)
  {
    try 
    {
      // Host, port and servlet prefix come from Vitals; e.g. a prefix of "/app" gives the path
      // "/app/serveraccess".
      url = new URL("http", v.host, v.port,v.servletPrefix+"/serveraccess");
      msg = new HttpMessage(url);
    } 
    catch(MalformedURLException ex) 
    {
      JOptionPane.showMessageDialog(null,
        "serverConnect() at Register_vts failed!",
        "Server Not Available",JOptionPane.ERROR_MESSAGE);
      // The process exits only when exitSystem is true; otherwise the method returns and msg keeps
      // its previous value.
      if (exitSystem) System.exit(0);
    }
  }

  void updateRegisterationFile(String status,String firstName,
    String lastName, String email,String os, String phoneNumber,
    String computer, String expirationDate, String userIdParam)
  {
    serverConnect(true);
    props.put("operation","write_register.vts");
    props.put("status",status);
    props.put("firstName",firstName);
    props.put("lastName",lastName);
    props.put("email",email);
    props.put("os",os);
    props.put("phoneNumber",phoneNumber);
    props.put("computer",computer);
    props.put("expirationDate",expirationDate);
    props.put("userID",userIdParam);
    servletConnect("post");
    try 
    {
      // The reply carries the user ID on its first line and the expiration date on its second; a
      // read failure is ignored and both fields keep their old values.
      userID = result.readLine();
      this.expirationDate = result.readLine();
      close();
    }
    catch(IOException e) {}
  }

  public void updateEmailAddress(String userID,String email)
  {
    serverConnect(false);
    props.put("operation","update_EmailAddress");
    props.put("userID",userID);
    props.put("email",email);
    servletConnect("post");
    close();
  }

  public String[] getStatus(String userID)
  {
    serverConnect(false);
    props.put("operation","get_status");
    props.put("userID",userID);
    servletConnect("get");
    try 
    {
      // readLine returns null once the reply runs out, so a missing line comes back as null rather
      // than the empty default.
      String[] status = {"",""};
      status[0] = result.readLine();
      status[1] = result.readLine();
      return status;
    }
    catch(IOException ex) 
    {
      ex.printStackTrace();
      return null;
    }
    finally
    {
      close();
    }
  }

  public String[] getRegistrationInfo(String userID)
  {
    serverConnect(false);
    props.put("operation","get_registration_info");
    props.put("userID",userID);
    servletConnect("get");
    try 
    {
      String[] regInfo = {"","","",""};
      regInfo[0] = result.readLine();
      regInfo[1] = result.readLine();
      regInfo[2] = result.readLine();
      regInfo[3] = result.readLine();
      return regInfo;
    }
    catch(IOException ex) 
    {
      ex.printStackTrace();
      return null;
    }
    finally
    {
      close();
    }
  }

  public void setUpdateStatus(String status,String email)
  {
    serverConnect(false);
    props.put("operation","set_update_status");
    props.put("payment_status",status);
    props.put("email",email);
    // Only "post" selects a POST request; "put" and "get" both go through sendGetMessage.
    servletConnect("put");
    close();
  }

  private void servletConnect(String how)
  {
    try 
    {
      if (how.equals("post"))
      {
        inStream = msg.sendPostMessage(props);
      }
      else
      {
        inStream = msg.sendGetMessage(props);
      }
      result = new BufferedReader
      (new InputStreamReader(inStream));
    }
    catch(IOException ex) 
    {
      // On an IOException the error is printed, and inStream and result keep their previous
      // values.
      ex.printStackTrace();
    }
  }

  private void close()
  {
    try 
    {
      // Any IOException raised while closing is swallowed.
      inStream.close();
      result.close();
    }
    catch(IOException ex) {}
  }
}
