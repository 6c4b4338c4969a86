package com.taldalix.timemanager7;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Finds the windows and controls on screen and works them as a user would. */
public final class Ui {
    private Ui() {}

    /** The showing dialog or frame with this title, waited for up to 20 s. */
    public static Window window(String title) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                String t = w instanceof JDialog ? ((JDialog) w).getTitle() : w instanceof JFrame ? ((JFrame) w).getTitle() : null;
                if (w.isShowing() && title.equals(t)) return w;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window \"" + title + "\" showed up");
    }

    /** The first control of the type under root whose text is text (any, when text is null). */
    public static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(textOf(c)))) return type.cast(c);
            if (c instanceof Container) {
                T t = find((Container) c, type, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static String textOf(Component c) {
        if (c instanceof AbstractButton) return ((AbstractButton) c).getText();
        if (c instanceof JTextComponent) return ((JTextComponent) c).getText();
        return null;
    }

    /** Presses the button with this text in the window with this title. */
    public static void press(String title, String button) throws Exception {
        Window w = window(title);
        AbstractButton b = find(w, AbstractButton.class, button);
        if (b == null) throw new AssertionError("no button \"" + button + "\" in \"" + title + "\"");
        SwingUtilities.invokeAndWait(b::doClick);
    }
}
