package com.taldalix.timemanager7;

import com.f1j.swing.JBook;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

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

    /** Every control of the type under root, added to found. */
    public static <T extends Component> List<T> all(Container root, Class<T> type, List<T> found) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            if (c instanceof Container) all((Container) c, type, found);
        }
        return found;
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

    /** Clicks the cell of the book as a user does: pressed, released and clicked at a point of it. */
    public static void click(JBook book, int row, int col) throws Exception {
        Point p = new Point();
        Organiser.act(() -> {
            // from two cells selected, a press that selects one is on a cell
            book.setSelection(0, 0, 1, 1);
            for (; !cellAt(book, p, -1, col); p.x += 3) {
                if (p.x >= book.getWidth()) p.setLocation(0, p.y + 8);
            }
            for (p.y = 0; !cellAt(book, p, row, col); ) p.y += 3;
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                book.dispatchEvent(new MouseEvent(book, id, System.currentTimeMillis(), 0, p.x, p.y, 1, false));
            }
        });
    }

    /** Whether a press at p selects one cell, in the row and column asked (any row, when -1). */
    private static boolean cellAt(JBook book, Point p, int row, int col) {
        if (p.y >= book.getHeight()) throw new AssertionError("cell " + row + "," + col + " not on screen");
        book.dispatchEvent(new MouseEvent(book, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, p.x, p.y, 1, false));
        return book.getSelStartRow() == book.getSelEndRow() && book.getSelStartCol() == book.getSelEndCol()
            && (row < 0 || book.getRow() == row) && book.getCol() == col;
    }

    /** Types the text key by key into what has the keyboard focus; '\n' is Enter, '\t' Tab. */
    public static void type(String text) throws Exception {
        for (char ch : text.toCharArray()) {
            key(ch == '\n' ? KeyEvent.VK_ENTER : ch == '\t' ? KeyEvent.VK_TAB : KeyEvent.getExtendedKeyCodeForChar(ch), ch);
        }
    }

    /** Presses and releases a key (ch the character it types, or CHAR_UNDEFINED) on what has the keyboard focus. */
    public static void key(int code, char ch) throws Exception {
        Component to = focusOwner();
        Organiser.act(() -> {
            to.dispatchEvent(new KeyEvent(to, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, ch));
            if (ch != KeyEvent.CHAR_UNDEFINED) {
                to.dispatchEvent(new KeyEvent(to, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch));
            }
            to.dispatchEvent(new KeyEvent(to, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, ch));
        });
    }

    /** The showing component that has the keyboard focus, waited for up to 20 s. */
    public static Component focusOwner() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Component[] owner = new Component[1];
            SwingUtilities.invokeAndWait(() -> owner[0] = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
            if (owner[0] != null && owner[0].isShowing()) return owner[0];
            Thread.sleep(50);
        }
        throw new AssertionError("nothing has the keyboard focus");
    }
}
