/*
 * Installs a replacement AWT event queue that watches window events and brings a window to the
 * front when its accessible name ends with the given suffix, then removes itself; creating an
 * instance pushes the queue.
 */
package com.taldalix.timemanager7.jnlpstart;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;

public class DesktopIntegrationWorkaround {
  public DesktopIntegrationWorkaround() 
  {
    // After push, dim handles every event posted to the system queue until a pop in dispatchEvent
    // restores the previous queue.
    EventQueue eq = Toolkit.getDefaultToolkit().getSystemEventQueue();
    DesktopIntegrationModifier dim = new DesktopIntegrationModifier();
    eq.push(dim);// push the new EventQueue
  }

  class DesktopIntegrationModifier extends EventQueue 
  {
    public void DesktopIntegrationModifier ()
    {
    }

    protected void dispatchEvent (AWTEvent e) 
    {
      if (e instanceof WindowEvent) 
      {
        WindowEvent we = (WindowEvent)e;
        Window activeWindow = we.getWindow();
        String name = activeWindow.getAccessibleContext().getAccessibleName();
        // Null and empty accessible names are skipped, so only a named window can trigger a pop.
        if (name != null && !name.equals(""))
        {
          System.out.println("Name: "+name);
          if (name.endsWith("Desktop Integration"))
          {
            System.out.println("bring to front");
            activeWindow.toFront();
            activeWindow.setFocusable(true);
            pop();
          }
          if (name.equals("Time Manager 7"))
          {
            pop();
          }
        }
      }
      super.dispatchEvent(e);
    }

  }
}
