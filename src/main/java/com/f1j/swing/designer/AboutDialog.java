/*
 * Builds a modal "About Box" that shows an image, two lines of product text and the running Java
 * version and vendor, with one button that hides it. The product text is produced under the group
 * lock from the application name and split at its first newline into two centred labels. The Java
 * line is formatted from a resource. The dialog is then packed, enlarged and centred over the
 * owning designer window. Clicks on the close button come back to actionPerformed on this same
 * instance.
 */
package com.f1j.swing.designer;

import com.f1j.spreadsheet.ProductStrings;
import com.f1j.util.RscBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class AboutDialog extends JDialog implements ActionListener
{
    Designer   owner;
    JButton closeButton;

    AboutDialog(Designer designer)
    {
        super(designer, "About Box", true);

        // One gray is shared by every panel and the content pane, so the stacked panels show as a
        // single surface.
        Color backgroundColor = new Color(212, 208, 200);

        owner = designer;
        JPanel panel = new JPanel();

        JPanel imagePanel = new JPanel();
        imagePanel.setLayout(new BorderLayout());
        imagePanel.setBackground(backgroundColor);
        panel.setLayout(new GridLayout(3, 1));
        panel.setBackground(backgroundColor);

        String text;

        try
        {
            // The lock must be held while the application name is read; the finally block releases
            // it even if the substitution throws.
            owner.getGroup().getLock();

            String applicationName = owner.getGroup().getApplicationName();

            text = RscBase.substitute(ProductStrings.aboutText, applicationName, null, null);
        }
        finally
        {
            owner.getGroup().releaseLock();
        }

        imagePanel.add(new JLabel(new ImageIcon(com.f1j.swing.tools.ImageLoader.getImage(owner.resources, 202))),
                BorderLayout.CENTER);
        // The text needs at least one newline, because indexOf returning -1 would make substring
        // throw. The first label takes everything before the first newline.
        panel.add(new JLabel(text.substring(0, text.indexOf("\n")), SwingConstants.CENTER));
        // The second label skips the newline and one more character; for "A\n\nB" the labels read
        // "A" and "B".
        panel.add(new JLabel(text.substring(text.indexOf("\n") + 2), SwingConstants.CENTER));
        // If reading the system properties throws, the exception's own text is formatted into the
        // same resource line instead.
        try
        {
            text = owner.resources.format(204, System.getProperty("java.version") + " " +
                    System.getProperty("java.vendor"));
        }
        catch (Throwable t)
        {
            text = owner.resources.format(204, t.toString());
        }
        panel.add(new JLabel(text, SwingConstants.CENTER));
        imagePanel.add(panel, BorderLayout.SOUTH);

        getContentPane().setBackground(backgroundColor);
        getContentPane().add(imagePanel, BorderLayout.CENTER);

        JPanel controlPanel = new JPanel();
        controlPanel.setBackground(backgroundColor);
        closeButton = new JButton(owner.resources.getString(23));
        closeButton.addActionListener(this);
        controlPanel.add(closeButton);
        getContentPane().add(controlPanel, BorderLayout.SOUTH);

        Rectangle bounds = owner.getBounds();
        // Packing comes first so that getBounds returns the natural size. Each dimension then
        // grows by 20 and the dialog is centred on the owner's midpoint. For an owner at (100,100)
        // sized 800x600 the midpoint is (500,400), and a 300x200 packed dialog becomes 320x220 at
        // (340,290).
        pack();
        int x = bounds.x + bounds.width / 2;
        int y = bounds.y + bounds.height / 2;
        bounds = getBounds();
        setBounds(x - (bounds.width + 20) / 2, y - (bounds.height + 20) / 2, bounds.width + 20,
                bounds.height + 20);

        setResizable(false);
    }

    public void actionPerformed(ActionEvent e)
    {
        // Only the close button is handled, and it hides the dialog without disposing it.
        if (e.getSource() == closeButton)
        {
            setVisible(false);
            return;
        }
    }

}
