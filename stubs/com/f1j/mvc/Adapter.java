// Stand-in for the component's Adapter: the toolkit side of a view. It hosts the view in a Swing
// component (the container), makes the view's controls as Swing components (check box, drop
// down, image, chart, text fields, child panels), passes their focus, key and mouse events to the
// view's controller, keeps the pointer position and the shift and control keys, the lock of the
// views that share a model, and shows messages and text dialogs.
package com.f1j.mvc;

import com.f1j.chart.ChartEngine;
import com.f1j.chart.ChartRenderer;
import com.f1j.chart.ChartView;
import com.f1j.paint.Canvas;
import com.f1j.paint.DeviceContext;
import com.f1j.paint.FontSpec;
import com.f1j.paint.Insets;
import com.f1j.paint.Rect;
import com.f1j.paint.RunList;
import com.f1j.ui.ChartComponent;
import com.f1j.ui.DropDownList;
import com.f1j.ui.EditArea;
import com.f1j.ui.EditField;
import com.f1j.ui.EditorComponent;
import com.f1j.ui.EditorEventListener;
import com.f1j.ui.ImageControl;
import com.f1j.ui.MultiFontTextArea;
import com.f1j.ui.SelectableControl;
import com.f1j.ui.TextCell;
import com.f1j.ui.TextInputListener;
import com.f1j.ui.ViewControl;
import com.f1j.util.BasicLocaleInfo;
import com.f1j.util.Group;
import com.f1j.util.Locale;
import com.f1j.util.Obj;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.datatransfer.Clipboard;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class Adapter
{
    final JComponent container;
    View view;
    private final Group group;
    private final ReentrantLock lock;
    private int mouseX, mouseY;
    private boolean shiftDown, ctrlDown;

    /**
     * The adapter of a top view shown in container; group is the model's Group (null where none
     * could be made). Key and mouse input on container goes to the view's controller.
     */
    public Adapter(JComponent container, Group group)
    {
        this(container, group, new ReentrantLock());
        container.setFocusable(true);
        container.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                modifiers(e);
                if (listener() != null && listener().keyPressed(null, e.getKeyCode()))
                    e.consume();
            }

            public void keyTyped(KeyEvent e)
            {
                if (listener() != null && e.getKeyChar() != KeyEvent.CHAR_UNDEFINED && listener().keyTyped(null, e.getKeyChar()))
                    e.consume();
            }
        });
    }

    private Adapter(JComponent container, Group group, ReentrantLock lock)
    {
        this.container = container;
        this.group = group;
        this.lock = lock;
        MouseAdapter pointer = new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                pointer(e);
                container.requestFocusInWindow();
                if (view != null && view.controller != null)
                    view.controller.pickMouser().startTracking();
            }

            public void mouseReleased(MouseEvent e)
            {
                pointer(e);
                if (view != null && view.controller != null)
                    view.controller.curMouser.cancelTracking();
            }

            public void mouseMoved(MouseEvent e)
            {
                pointer(e);
            }

            public void mouseDragged(MouseEvent e)
            {
                pointer(e);
            }
        };
        container.addMouseListener(pointer);
        container.addMouseMotionListener(pointer);
    }

    private void pointer(MouseEvent e)
    {
        mouseX = e.getX();
        mouseY = e.getY();
        modifiers(e);
    }

    private void modifiers(InputEvent e)
    {
        // The sheet controller extends the selection, goes back on Tab and Enter, while its ctrl
        // flag is set, and jumps (to the data's edge, to another sheet) while its shift flag is:
        // the Shift key and the Ctrl key as a spreadsheet's user knows them.
        shiftDown = e.isControlDown();
        ctrlDown = e.isShiftDown();
    }

    private EditorEventListener listener()
    {
        return view != null && view.controller instanceof EditorEventListener ? (EditorEventListener) view.controller : null;
    }

    /** The Swing component of a control this adapter made. */
    static Component peer(EditorComponent c)
    {
        if (c instanceof MultiFontTextArea)
            return peer(((MultiFontTextArea) c).getCell());
        return ((Control) c).component;
    }

    /** The Swing component the view is shown in. */
    public JComponent getContainer() { return container; }

    public Group getGroup() { return group; }
    public int getMouseX() { return mouseX; }
    public int getMouseY() { return mouseY; }
    public boolean isShiftDown() { return shiftDown; }
    public boolean isCtrlDown() { return ctrlDown; }

    /** The UI locale: the group's, or the default locale's where there is no group. */
    public int getUILocale()
    {
        if (group != null)
            return group.getUILocale();
        Locale.setDefaultLocaleInfoFactory();
        return Locale.s_localeInfoFactory.getDefault();
    }

    /** The locale settings entries are read with: the group's, else those of the UI locale. */
    public BasicLocaleInfo getBasicLocaleInfo()
    {
        return group != null ? group.getBasicLocaleInfo() : new BasicLocaleInfo(getUILocale(), getUILocale());
    }

    public void getLock()
    {
        lock.lock();
    }

    public void releaseLock()
    {
        lock.unlock();
    }

    /** Gives back a device context that a control handed out. */
    public void release(DeviceContext dc)
    {
        dc.dispose();
    }

    /** Cursor -1 is the default arrow; others are java.awt.Cursor types. */
    public void setCursor(short cursor)
    {
        container.setCursor(Cursor.getPredefinedCursor(cursor < 0 ? Cursor.DEFAULT_CURSOR : cursor));
    }

    /** A modal message with the buttons of style (1 OK, 2 Cancel, 4 Yes, 8 No added up); returns the one pressed. */
    public int messageBox(String text, String title, short style)
    {
        if ((style & 12) == 12)
        {
            int r = JOptionPane.showConfirmDialog(container, text, title, (style & 2) != 0 ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION);
            return r == JOptionPane.YES_OPTION ? 4 : r == JOptionPane.NO_OPTION ? 8 : 2;
        }
        if ((style & 2) != 0)
            return JOptionPane.showConfirmDialog(container, text, title, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION ? 1 : 2;
        JOptionPane.showMessageDialog(container, text, title, JOptionPane.PLAIN_MESSAGE);
        return 1;
    }

    /** A modal dialog to edit text in rows by cols characters, selStart to selEnd selected; null when cancelled. */
    public String editText(String title, String text, int rows, int cols, int selStart, int selEnd)
    {
        JTextArea area = new JTextArea(text, rows, cols);
        area.select(selStart, selEnd);
        int r = JOptionPane.showConfirmDialog(container, new JScrollPane(area), title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        return r == JOptionPane.OK_OPTION ? area.getText() : null;
    }

    /** Passes the field's focus, key and mouse events to the view's controller. */
    public void addListeners(EditField field)
    {
        ((Control) field).events = true;
    }

    public void removeListeners(EditField field)
    {
        if (field != null)
            ((Control) field).events = false;
    }

    /** Runs action when the user works the control (a check box clicked, a drop down choice made). */
    public void onAction(EditorComponent c, Runnable action)
    {
        JComponent peer = ((Control) c).component;
        if (peer instanceof JCheckBox)
            ((JCheckBox) peer).addActionListener(e -> action.run());
        else if (c instanceof DropDown)
            ((JComboBox<?>) peer).addActionListener(e -> {
                if (!((DropDown) c).quiet)
                    action.run();
            });
    }

    public SelectableControl createCheckBox()
    {
        return new CheckBox();
    }

    public DropDownList createDropDown()
    {
        return new DropDown();
    }

    public ImageControl createImage()
    {
        return new Image();
    }

    public ChartComponent createChart(ChartEngine engine)
    {
        return new Chart(engine);
    }

    public EditArea createTextArea()
    {
        return new Field();
    }

    /** The in-cell or text box editor: a MultiFontTextArea on a field; fill 1 is an opaque field. */
    public MultiFontTextArea createMultiFontTextArea(int fill)
    {
        Field f = new Field();
        f.component.setOpaque(fill == 1);
        return new MultiFontTextArea(this, f, view == null ? new com.f1j.paint.Palette() : view.getPalette());
    }

    /** A child panel that shows view (parent unused: the panel goes in this adapter's container). */
    public ViewControl createPanel(View view, Object parent)
    {
        Panel p = new Panel();
        container.add(p.component);
        p.adapter = new Adapter(p.component, group, lock);
        return p;
    }

    // ---------------------------------------------------------------- the controls

    /** A control backed by a Swing component. */
    class Control implements EditorComponent
    {
        final JComponent component;
        Object viewData;
        boolean events;

        Control(JComponent component)
        {
            this.component = component;
            component.addFocusListener(new FocusAdapter()
            {
                public void focusGained(FocusEvent e)
                {
                    if (events && listener() != null)
                        listener().focusGained(Control.this);
                }

                public void focusLost(FocusEvent e)
                {
                    if (events && listener() != null)
                        listener().focusLost(Control.this);
                }
            });
            component.addKeyListener(new KeyAdapter()
            {
                public void keyPressed(KeyEvent e)
                {
                    modifiers(e);
                    if (events && listener() != null && listener().keyPressed(Control.this, e.getKeyCode()))
                        e.consume();
                }

                public void keyTyped(KeyEvent e)
                {
                    if (events && listener() != null && listener().keyTyped(Control.this, e.getKeyChar()))
                        e.consume();
                }
            });
            component.addMouseListener(new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {
                    if (events && listener() != null)
                        listener().mouseDown(Control.this, e.getX(), e.getY());
                }
            });
        }

        public void destroy()
        {
            if (component.getParent() != null)
                component.getParent().remove(component);
        }

        public void getBounds(Rect bounds)
        {
            bounds.setBounds(component.getX(), component.getY(), component.getWidth(), component.getHeight());
        }

        public Dimension getPreferredSize() { return component.getPreferredSize(); }
        public Object getViewData() { return viewData; }
        public void setViewData(Object data) { viewData = data; }
        public boolean isFocus() { return component.isFocusOwner(); }
        public boolean isShowing() { return component.isShowing(); }
        public void requestFocus() { component.requestFocusInWindow(); }
        public void setBounds(int x, int y, int width, int height) { component.setBounds(x, y, width, height); }
        public void setVisible(boolean visible) { component.setVisible(visible); }

        /** Places the control and shows only the part inside the clip rectangle. */
        public void setBoundsWithClip(int x, int y, int width, int height, int clipX, int clipY, int clipWidth, int clipHeight)
        {
            int left = Math.max(x, clipX), top = Math.max(y, clipY);
            int right = Math.min(x + width, clipX + clipWidth), bottom = Math.min(y + height, clipY + clipHeight);
            component.setBounds(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
        }

        public void remove()
        {
            destroy();
        }
    }

    class CheckBox extends Control implements SelectableControl
    {
        CheckBox() { super(new JCheckBox()); }
        public boolean isSelected() { return ((JCheckBox) component).isSelected(); }
        public void setLabel(String label) { ((JCheckBox) component).setText(label); }
        public void setSelected(boolean selected) { ((JCheckBox) component).setSelected(selected); }
    }

    /** A drop down; while the program changes it (quiet) its changes are not the user's. */
    class DropDown extends Control implements DropDownList
    {
        boolean quiet;

        DropDown() { super(new JComboBox<String>()); }

        @SuppressWarnings("unchecked")
        JComboBox<String> box() { return (JComboBox<String>) component; }

        public int getSelectedIndex() { return box().getSelectedIndex(); }
        public void addItem(String label) { quietly(() -> box().addItem(label)); }
        public void removeAllItems() { quietly(() -> box().removeAllItems()); }
        public void select(int index) { quietly(() -> box().setSelectedIndex(index)); }

        private void quietly(Runnable r)
        {
            quiet = true;
            try
            {
                r.run();
            }
            finally
            {
                quiet = false;
            }
        }
    }

    class Image extends Control implements ImageControl
    {
        private java.awt.Image image;
        private int mapMode;

        Image()
        {
            super(new JComponent()
            {
            });
        }

        public void drawImage(DeviceContext dc, int x, int y, int width, int height, Object dest)
        {
            if (image != null)
                dc.getGraphics().drawImage(image, x, y, width, height, null);
        }

        public int getWidth(Object control) { return image == null ? 0 : image.getWidth(null); }
        public int getHeight(Object control) { return image == null ? 0 : image.getHeight(null); }
        public int getMapMode() { return mapMode; }
        public void setMapMode(int mode) { mapMode = mode; }

        /** Decodes the bytes (any format ImageIO reads); false when they are not an image. */
        public boolean setImage(short fileType, byte[] bytes)
        {
            try
            {
                image = ImageIO.read(new java.io.ByteArrayInputStream(bytes));
            }
            catch (java.io.IOException e)
            {
                image = null;
            }
            return image != null;
        }

        public boolean setImageURL(String url)
        {
            try
            {
                image = ImageIO.read(new java.net.URL(url));
            }
            catch (java.io.IOException e)
            {
                image = null;
            }
            return image != null;
        }
    }

    class Chart extends Control implements ChartComponent
    {
        final ChartView chartView;
        int scale = 100;

        Chart(ChartEngine engine)
        {
            super(new JComponent()
            {
                protected void paintComponent(Graphics g)
                {
                    ChartRenderer r = new ChartRenderer(engine);
                    r.paint(new Canvas((Graphics2D) g, view == null ? new com.f1j.paint.Palette() : view.getPalette(), 100, false, 96, 96));
                }
            });
            chartView = new ChartView(engine);
            chartView.init(engine, new Adapter(component, group, lock));
        }

        public Adapter getAdapter() { return chartView.getAdapter(); }
        public View getView() { return chartView; }
        public boolean isFirstWizard() { return false; }
        public boolean wantsUserInput() { return true; }
        public void setViewScale(int zoom) { scale = zoom; component.repaint(); }

        /** The chart wizard is one of the chart dialogs, which are not part of this build. */
        public void launchWizard(Obj dialog)
        {
            throw new UnsupportedOperationException("the chart wizard (com.f1j.swing.chart) is not in the build");
        }
    }

    /** A child panel that paints its view. */
    class Panel extends Control implements ViewControl
    {
        Adapter adapter;

        Panel()
        {
            super(new PanelComponent());
            ((PanelComponent) component).panel = this;
        }

        public Adapter getAdapter() { return adapter; }
        public View getView() { return adapter.view; }
    }

    /** The Swing side of a panel: it paints the panel's view and lays it out again when resized. */
    static class PanelComponent extends javax.swing.JPanel
    {
        Panel panel;

        PanelComponent()
        {
            super(null);
        }

        protected void paintComponent(Graphics g)
        {
            if (panel.adapter.view != null)
            {
                // on a copy: the view's line style and font stay off the children painted after it
                Graphics2D copy = (Graphics2D) g.create();
                panel.adapter.view.paintOn(copy);
                copy.dispose();
            }
        }

        public void setBounds(int x, int y, int w, int h)
        {
            if ((w != getWidth() || h != getHeight()) && panel != null && panel.adapter != null && panel.adapter.view != null)
                panel.adapter.view.m_bNeedsLayout = true;
            super.setBounds(x, y, w, h);
        }
    }

    /**
     * A one-line text field: an edit bar's area and the text cell of an in-cell editor. It keeps
     * the font runs of its text (fonts by position) and its input font, and tells its listeners
     * of inserts (operation 2), removals (3), new text (1) and selection changes (4).
     */
    class Field extends Control implements EditArea, TextCell
    {
        private final List<TextInputListener> listeners = new ArrayList<>();
        private RunList runs = new RunList();
        private FontSpec inputFont = new FontSpec();
        private int horzAlign = 1;
        private int scale = 100;
        private boolean wantsMouse = true;

        Field()
        {
            super(new JTextField());
            JTextField tf = (JTextField) component;
            tf.getDocument().addDocumentListener(new DocumentListener()
            {
                public void insertUpdate(DocumentEvent e) { tell(2, e.getOffset(), e.getLength()); }
                public void removeUpdate(DocumentEvent e) { tell(3, e.getOffset(), e.getLength()); }
                public void changedUpdate(DocumentEvent e) { }
            });
            tf.addCaretListener(e -> tell(4, getSelectionStart(), getSelectionEnd() - getSelectionStart()));
        }

        private JTextField tf() { return (JTextField) component; }

        private void tell(int operation, int start, int len)
        {
            for (TextInputListener l : new ArrayList<>(listeners))
                l.update(this, operation, start, len);
            if (operation != 4 && events && listener() != null)
                listener().textValueChanged(this);
        }

        public void addListener(TextInputListener l) { listeners.add(l); }
        public void removeListener(TextInputListener l) { listeners.remove(l); }
        public char charAt(int index) { return tf().getText().charAt(index); }
        public int indexOf(char ch) { return tf().getText().indexOf(ch); }
        public int getSelectionStart() { return tf().getSelectionStart(); }
        public int getSelectionEnd() { return tf().getSelectionEnd(); }
        public String getText() { return tf().getText(); }
        public String getTxt() { return tf().getText(); }
        public void select(int start, int end) { tf().select(start, end); }
        public void setCaretPosition(int pos) { tf().setCaretPosition(Math.min(pos, tf().getText().length())); }
        public void replaceSelection(String s) { tf().replaceSelection(s); }
        public void setWantsMouseEvents(boolean b) { wantsMouse = b; }
        public boolean wantsMouseEvents() { return wantsMouse; }

        public void setCheckedText(String text)
        {
            if (!text.equals(getText()))
                setTxt(text, null);
        }

        public void insert(int index, String s)
        {
            try
            {
                tf().getDocument().insertString(index, s, null);
            }
            catch (javax.swing.text.BadLocationException e)
            {
                throw new IndexOutOfBoundsException(e.getMessage());
            }
        }

        public void remove(int start, int len)
        {
            try
            {
                tf().getDocument().remove(start, len);
            }
            catch (javax.swing.text.BadLocationException e)
            {
                throw new IndexOutOfBoundsException(e.getMessage());
            }
        }

        /** Clipboard operations on the given clipboard, else the system one. */
        public void copy(Object clipboard) { transfer(clipboard, 0); }
        public void cut(Object clipboard) { transfer(clipboard, 1); }
        public void paste(Object clipboard) { transfer(clipboard, 2); }

        private void transfer(Object clipboard, int what)
        {
            if (!(clipboard instanceof Clipboard))
            {
                if (what == 0) tf().copy(); else if (what == 1) tf().cut(); else tf().paste();
                return;
            }
            Clipboard cb = (Clipboard) clipboard;
            java.awt.datatransfer.DataFlavor text = java.awt.datatransfer.DataFlavor.stringFlavor;
            try
            {
                if (what == 2)
                    replaceSelection((String) cb.getData(text));
                else
                {
                    String sel = tf().getSelectedText();
                    cb.setContents(new java.awt.datatransfer.StringSelection(sel == null ? "" : sel), null);
                    if (what == 1)
                        replaceSelection("");
                }
            }
            catch (java.awt.datatransfer.UnsupportedFlavorException | java.io.IOException e)
            {
                // nothing to paste
            }
        }

        public Insets getBorderMargin()
        {
            java.awt.Insets i = tf().getInsets();
            Insets m = new Insets();
            m.setEdges(i.left, i.top, i.right, i.bottom);
            return m;
        }

        /** A device context to measure text on (released through the adapter). */
        public DeviceContext getDC()
        {
            Graphics g = tf().getGraphics();
            if (g == null)
                g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
            return new DeviceContext((Graphics2D) g, view == null ? new com.f1j.paint.Palette() : view.getPalette(), scale);
        }

        public int getHorzAlign() { return horzAlign; }

        public boolean setHorzAlign(int align)
        {
            if (align == horzAlign)
                return false;
            horzAlign = align;
            tf().setHorizontalAlignment(align == 2 ? SwingConstants.CENTER : align == 3 ? SwingConstants.RIGHT : SwingConstants.LEFT);
            return true;
        }

        public FontSpec getInputFont() { return inputFont; }

        public void setInputFont(FontSpec f)
        {
            inputFont = f;
            showFont();
        }

        /** The runs of the text; a text without runs of its own is in the input font. */
        public RunList getRuns()
        {
            if (runs.size() == 0 && tf().getText().length() > 0)
            {
                RunList one = new RunList();
                one.addRun(0, inputFont);
                return one;
            }
            return runs;
        }

        /** Gives the len characters from start the font f; false when they all had it. */
        public boolean setFnt(FontSpec f, int start, int len)
        {
            RunList old = getRuns();
            int n = tf().getText().length();
            FontSpec[] at = new FontSpec[n];
            boolean changed = false;
            for (int i = 0; i < n; i++)
            {
                at[i] = old.size() == 0 ? inputFont : old.getFont(old.findRun(i));
                if (i >= start && i < start + len && !f.equals(at[i]))
                {
                    at[i] = f;
                    changed = true;
                }
            }
            if (changed)
            {
                runs = new RunList();
                for (int i = 0; i < n; i++)
                    if (i == 0 || !at[i].equals(at[i - 1]))
                        runs.addRun(i, at[i]);
                showFont();
            }
            return changed;
        }

        /** Changes one attribute of the selected characters' fonts, or of the input font. */
        private void change(java.util.function.Consumer<FontSpec> attribute)
        {
            int start = getSelectionStart(), end = getSelectionEnd();
            if (start == end)
            {
                FontSpec f = new FontSpec();
                f.copyFrom(inputFont);
                attribute.accept(f);
                setInputFont(f);
                return;
            }
            for (int i = start; i < end; i++)
            {
                RunList r = getRuns();
                FontSpec f = new FontSpec();
                f.copyFrom(r.getFont(r.findRun(i)));
                attribute.accept(f);
                setFnt(f, i, 1);
            }
        }

        public void setFontBold(boolean b) { change(f -> f.bold = b); }
        public void setFontItalic(boolean b) { change(f -> f.italic = b); }
        public void setFontUnderline(boolean b) { change(f -> f.underline = b); }
        public void setFontColor(int color) { change(f -> f.color = color); }
        public void setFontName(String name) { change(f -> f.name = name); }
        public void setFontSize(int pt) { change(f -> f.size = pt * 20); }

        public void setScale(int percent)
        {
            scale = percent;
            showFont();
        }

        public boolean setTopMargin(int top)
        {
            java.awt.Insets m = tf().getMargin();
            if (m.top == top)
                return false;
            tf().setMargin(new java.awt.Insets(top, m.left, m.bottom, m.right));
            return true;
        }

        /** New text in the font (the input font for null); false when the text is the same. */
        public boolean setTxt(String txt, FontSpec font)
        {
            if (font != null)
                inputFont = font;
            if (txt.equals(getText()))
                return false;
            runs = new RunList();
            tf().setText(txt);
            tell(1, 0, txt.length());
            showFont();
            return true;
        }

        /** A one-line field shows its text in the font of its first run. */
        private void showFont()
        {
            RunList r = getRuns();
            tf().setFont((r.size() > 0 ? r.getFont(0) : inputFont).toAwtFont(scale));
        }
    }
}
