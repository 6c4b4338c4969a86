// Stand-in for the component's ComponentBuilder: makes the controls of a dialog, page or panel
// from their resource ids and keeps them by id. A control is made the first time it is asked for
// (created or got): the host's factory hook is asked first, else a control of the kind asked for
// is made, with the resource text of its id as its label; it is added to the host's content
// pane, one control a row in the order made, and the host's listener is put on it.
//
// The templates the component's resources hold (the controls of each dialog and page, their kind
// and place) are not in the tree. TEMPLATES holds, for each dialog or page, only the controls that
// no code asks for by a getter: those its factory hook makes (or that are only set and read by
// value); they are made first, when the host builds its template.
//
// Lists and combo boxes may be bound to a list resource (bind, fillItems): their items are its
// lines, and they hold as many items as are selected in them (the texts empty where the resource
// text is); so do the builder's combo boxes. A radio group (a GroupPanel of radio buttons, one
// selected) grows the same way.
package com.f1j.swing.tools;

import com.f1j.stdgui.Resources;
import com.f1j.util.ComponentDef;
import com.f1j.util.ResourceItem;
import com.f1j.util.RscBase;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

public class ComponentBuilder
{
    /** Kinds of control of the tools package, after ResourceItem's: a radio group (several radio
     *  buttons of which one is selected), a TextBox, a ColorChooser, a ScrollTextPane, a
     *  StartRowSpinner, an EditorPanel, a TextPanel, and a TextViewPanel. */
    public static final int TYPE_RADIO_GROUP = 11, TYPE_TEXT_BOX = 12, TYPE_COLOR = 13, TYPE_SCROLL_TEXT = 14,
        TYPE_SPINNER = 15, TYPE_EDITOR_PANEL = 16, TYPE_TEXT_PANEL = 17, TYPE_TEXT_VIEW = 18;

    private static final int T = ResourceItem.TYPE_TEXT, C = ResourceItem.TYPE_CHECK,
        CB = ResourceItem.TYPE_COMBO, E = ResourceItem.TYPE_EDITOR, X = ResourceItem.TYPE_CUSTOM, R = TYPE_RADIO_GROUP;

    /** Template id: {control id, kind} of each control no getter asks for. */
    private static final Map<Integer, int[][]> TEMPLATES = new HashMap<>();

    static
    {
        // chart pages (com.f1j.swing.chart): the panels their createControl/createComponent makes
        TEMPLATES.put(100, new int[][] {{100, E}});                         // EditorPanel
        TEMPLATES.put(104, new int[][] {{32, R}, {39, R}});                 // AxisTicksPage: tick styles
        TEMPLATES.put(106, new int[][] {{56, R}});                          // LayoutPage: empty values
        TEMPLATES.put(112, new int[][] {{65, X}});                          // ShadowFillPage
        TEMPLATES.put(113, new int[][] {{66, X}});                          // BorderPage
        TEMPLATES.put(114, new int[][] {{67, R}});                          // DataLabelPanel: label type
        TEMPLATES.put(115, new int[][] {{73, R}});                          // LegendPage: placement
        TEMPLATES.put(119, new int[][] {{102, X}});                         // NumberFormatPage
        TEMPLATES.put(124, new int[][] {{131, CB}});                        // PrintQualityPanel: print size
        TEMPLATES.put(125, new int[][] {{134, X}});                         // ColorPage
        TEMPLATES.put(129, new int[][] {{177, T}, {179, T}, {53, T}});      // AxisScalePage: number fields
        // designer option pages (com.f1j.swing.designer)
        TEMPLATES.put(212, new int[][] {{256, C}});                         // LanguagePage
        TEMPLATES.put(215, new int[][] {{258, C}, {261, C}});               // DisplayOptionsPage
        // data dialogs and wizard pages (com.f1j.swing.spreadsheet)
        TEMPLATES.put(507, new int[][] {{388, X}});                         // DelimitedTextPanel: preview
        TEMPLATES.put(521, new int[][] {{8, T}});                           // ConnectionPage: password
        TEMPLATES.put(523, new int[][] {{220, X}});                         // QueryPage: column tabs
        TEMPLATES.put(601, new int[][] {{388, X}});                         // ColumnPropertiesPage: preview
        TEMPLATES.put(739, new int[][] {{742, X}});                         // GroupingDialog: item list
        TEMPLATES.put(744, new int[][] {{716, R}});                         // BooleanOptionDialog
        TEMPLATES.put(767, new int[][] {{742, X}});                         // ColumnMappingPanel: name list
        TEMPLATES.put(772, new int[][] {{742, X}});                         // QueryGroupingPanel: item list
        // ItemTreePanel's command panels: the tree and the up and down buttons
        int[][] itemTree = {{754, X}, {759, X}, {760, X}};
        TEMPLATES.put(768, itemTree);
        TEMPLATES.put(773, itemTree);
        TEMPLATES.put(793, itemTree);
    }

    private final ListPanelHost host;
    private final RscBase resources;
    private final Map<Integer, JComponent> controls = new LinkedHashMap<>();
    private final Map<Integer, List<JRadioButton>> radios = new HashMap<>();
    private final Map<Integer, ButtonGroup> buttonGroups = new HashMap<>();
    private Insets insets = new Insets(2, 4, 2, 4);
    private int row;
    private DocumentListener documentListener;

    /** A builder for host that builds the templates templateId and panelId at once. */
    public ComponentBuilder(ListPanelHost host, int templateId, int panelId)
    {
        this(host, Resources.forGroup(host.getGroup()));
        buildTemplate(templateId);
        if (panelId != templateId)
            buildTemplate(panelId);
    }

    public ComponentBuilder(ListPanelHost host, RscBase resources)
    {
        this.host = host;
        this.resources = resources;
        Container c = host.getContentPane();
        if (!(c.getLayout() instanceof GridBagLayout))
            c.setLayout(new GridBagLayout());
        if (host.getHeader() != null)
            add(host.getHeader());
    }

    /** The listener told of every change typed into a text control made from now on. */
    public void setDocumentListener(DocumentListener l)
    {
        documentListener = l;
    }

    public void setInsets(Insets insets)
    {
        this.insets = insets;
    }

    /** Makes the controls of template id that are not made yet. */
    public void buildTemplate(int id)
    {
        int[][] items = TEMPLATES.get(id);
        if (items != null)
            for (int[] item : items)
                if (!controls.containsKey(item[0]))
                    make(item[0], item[1]);
    }

    /** Adds the host's footer and side component after the controls. */
    public void finish()
    {
        if (host.getFooter() != null)
            add(host.getFooter());
        if (host.getSideComponent() != null)
            add(host.getSideComponent());
    }

    public String getText(int id)
    {
        String s = resources instanceof Resources ? ((Resources) resources).getString(id) : resources.getText(id);
        return s == null ? "" : s;
    }

    // ---------------------------------------------------------------- making controls

    private void add(Component c)
    {
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = row++;
        g.insets = insets;
        g.anchor = GridBagConstraints.WEST;
        boolean big = c instanceof JScrollPane || c instanceof JPanel && !(c instanceof GroupPanel);
        g.fill = big ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        g.weightx = 1;
        g.weighty = big ? 1 : 0;
        host.getContentPane().add(c, g);
    }

    /** A control of kind type, as the builder makes it where the host's hook makes none. */
    private JComponent createDefault(int id, int type)
    {
        String text = getText(id);
        switch (type)
        {
        case ResourceItem.TYPE_LABEL: return new JLabel(text);
        case ResourceItem.TYPE_TEXT: return new JTextField(12);
        case ResourceItem.TYPE_CHECK: return new JCheckBox(text);
        case ResourceItem.TYPE_RADIO: return new JRadioButton(text);
        case ResourceItem.TYPE_COMBO: return new ListComboBox();
        case ResourceItem.TYPE_LIST: return new ItemListBox();
        case ResourceItem.TYPE_BUTTON: return new JButton(text);
        case ResourceItem.TYPE_GROUP: return new GroupBox(text);
        case TYPE_RADIO_GROUP:
        case ResourceItem.TYPE_PANEL: return new GroupPanel();
        case ResourceItem.TYPE_EDITOR: return new FormatEditor(0, 0, 0);
        case TYPE_TEXT_BOX: return new TextBox();
        case TYPE_COLOR: return new ColorChooser(0, 0, 0, -1);
        case TYPE_SCROLL_TEXT: return new ScrollTextPane();
        case TYPE_SPINNER: return new StartRowSpinner();
        case TYPE_EDITOR_PANEL: return new EditorPanel();
        case TYPE_TEXT_PANEL: return new TextPanel();
        case TYPE_TEXT_VIEW: return new TextViewPanel();
        default: return new JPanel();
        }
    }

    /** The control of id, null where there is none yet. */
    public JComponent find(int id)
    {
        return controls.get(id);
    }

    /** Takes c, made by the host, as control id. */
    public JComponent put(int id, JComponent c)
    {
        controls.put(id, c);
        listen(c);
        add(c);
        return c;
    }

    private JComponent make(int id, int type)
    {
        JComponent c = host.createComponent(new ComponentDef(id, type, resources));
        if (c == null)
            c = createDefault(id, type);
        controls.put(id, c);
        listen(c);
        add(c);
        if (type == TYPE_RADIO_GROUP)
        {
            radios.put(id, new ArrayList<>());
            buttonGroups.put(id, new ButtonGroup());
        }
        c.revalidate();
        return c;
    }

    /** Puts the host's listeners on c (and on the list or text inside it). */
    private void listen(JComponent c)
    {
        EventListener l = host.getEventListener();
        if (l instanceof ActionListener)
        {
            if (c instanceof AbstractButton)
                ((AbstractButton) c).addActionListener((ActionListener) l);
            else if (c instanceof JComboBox)
                ((JComboBox<?>) c).addActionListener((ActionListener) l);
            else if (c instanceof JTextField)
                ((JTextField) c).addActionListener((ActionListener) l);
        }
        if (l instanceof ListSelectionListener && c instanceof ListBox)
            ((ListBox) c).addListSelectionListener((ListSelectionListener) l);
        if (l instanceof FocusListener && c instanceof JTextComponent)
            c.addFocusListener((FocusListener) l);
        if (documentListener != null && c instanceof JTextComponent)
            ((JTextComponent) c).getDocument().addDocumentListener(documentListener);
    }

    /** Control id, made of kind type if there is none yet. */
    public JComponent get(int id, int type)
    {
        JComponent c = controls.get(id);
        return c != null ? c : make(id, type);
    }

    /** Control id; a check box is made where there is none. */
    public JComponent getControl(int id)
    {
        return get(id, ResourceItem.TYPE_CHECK);
    }

    public JLabel createLabel(int id) { return (JLabel) get(id, ResourceItem.TYPE_LABEL); }
    public JButton createButton(int id) { return (JButton) get(id, ResourceItem.TYPE_BUTTON); }
    public ItemListBox createListBox(int id) { return (ItemListBox) get(id, ResourceItem.TYPE_LIST); }
    public JTextField createTextField(int id) { return (JTextField) get(id, ResourceItem.TYPE_TEXT); }
    public JCheckBox createCheckBox(int id) { return (JCheckBox) get(id, ResourceItem.TYPE_CHECK); }
    public JComboBox createComboBox(int id) { return (JComboBox) get(id, ResourceItem.TYPE_COMBO); }

    /** Radio button id; for a radio group, its first button. */
    public JRadioButton createRadioButton(int id)
    {
        List<JRadioButton> group = radios.get(id);
        if (group != null)
            return radio(id, 0);
        return (JRadioButton) get(id, ResourceItem.TYPE_RADIO);
    }

    public ScrollTextPane getScroll(int id) { return (ScrollTextPane) get(id, TYPE_SCROLL_TEXT); }
    public StartRowSpinner getSpinner(int id) { return (StartRowSpinner) get(id, TYPE_SPINNER); }
    public TextBox getTextBox(int id) { return (TextBox) get(id, TYPE_TEXT_BOX); }
    public ColorChooser getColorChooser(int id) { return (ColorChooser) get(id, TYPE_COLOR); }
    public EditorPanel getEditor(int id) { return (EditorPanel) get(id, TYPE_EDITOR_PANEL); }
    public TextPanel getTextPanel(int id) { return (TextPanel) get(id, TYPE_TEXT_PANEL); }
    public TextViewPanel getTextView(int id) { return (TextViewPanel) get(id, TYPE_TEXT_VIEW); }
    public JPanel getPanel(int id) { return (JPanel) get(id, ResourceItem.TYPE_PANEL); }
    public GroupBox getGroupBox(int id) { return (GroupBox) get(id, ResourceItem.TYPE_GROUP); }
    public GroupPanel getGroupPanel(int id) { return (GroupPanel) get(id, ResourceItem.TYPE_PANEL); }

    public void addLabel(int id) { createLabel(id); }

    /** Button i of radio group id, made (with those before it) where there is none. */
    private JRadioButton radio(int id, int i)
    {
        if (!radios.containsKey(id))
            get(id, TYPE_RADIO_GROUP);
        List<JRadioButton> group = radios.get(id);
        GroupPanel panel = (GroupPanel) controls.get(id);
        while (group.size() <= i)
        {
            JRadioButton b = new JRadioButton("");
            EventListener l = host.getEventListener();
            if (l instanceof ActionListener)
                b.addActionListener((ActionListener) l);
            buttonGroups.get(id).add(b);
            group.add(b);
            panel.add(b);
            panel.revalidate();
        }
        return group.get(i);
    }

    // ---------------------------------------------------------------- lists and values

    /** The lines of a list resource. */
    public String[] splitList(String text)
    {
        return text == null || text.isEmpty() ? new String[0] : text.split("\n");
    }

    public String[] split(String text)
    {
        return splitList(text);
    }

    /** Fills a list or combo box with the lines of list resource listId and binds it to it. */
    public void fillItems(JComponent list, int listId)
    {
        String[] items = splitList(getText(listId));
        if (list instanceof ListBox)
        {
            ((ListBox) list).setItems(items);
            ((ListBox) list).setBound(true);
        }
        else if (list instanceof JComboBox)
        {
            JComboBox<Object> c = (JComboBox<Object>) list;
            c.removeAllItems();
            for (String s : items)
                c.addItem(s);
        }
    }

    public void bind(JComponent list, int listId) { fillItems(list, listId); }
    public void bindComboBox(JComboBox combo, int listId) { fillItems(combo, listId); }

    /** Makes resource id's text the text of its control. */
    public void applyResource(int id)
    {
        JComponent c = controls.get(id);
        if (c instanceof JLabel)
            ((JLabel) c).setText(getText(id));
        else if (c instanceof AbstractButton)
            ((AbstractButton) c).setText(getText(id));
    }

    /** The selected index of a radio group, list or combo box (-1 for none). */
    public int getSelectedIndex(int id)
    {
        List<JRadioButton> group = radios.get(id);
        if (group != null)
        {
            for (int i = 0; i < group.size(); i++)
                if (group.get(i).isSelected())
                    return i;
            return -1;
        }
        JComponent c = get(id, ResourceItem.TYPE_COMBO);
        if (c instanceof ListBox)
            return ((ListBox) c).getSelectedIndex();
        return c instanceof JComboBox ? ((JComboBox<?>) c).getSelectedIndex() : -1;
    }

    public void setSelectedIndex(int id, int index)
    {
        if (radios.containsKey(id))
        {
            if (index < 0)
                buttonGroups.get(id).clearSelection();
            else
                radio(id, index).setSelected(true);
            return;
        }
        JComponent c = get(id, ResourceItem.TYPE_COMBO);
        if (c instanceof ListBox)
            ((ListBox) c).setSelectedIndex(index);
        else if (c instanceof JComboBox)
            ((JComboBox<?>) c).setSelectedIndex(index);
    }

    public int getSelection(int id) { return getSelectedIndex(id); }
    public void setSelection(int id, int index) { setSelectedIndex(id, index); }

    /** The value of control id: 1 or 0 for a check box, the index for a choice, the number in a field. */
    public int getValue(int id)
    {
        JComponent c = controls.get(id);
        if (c instanceof JCheckBox)
            return ((JCheckBox) c).isSelected() ? 1 : 0;
        if (c instanceof JTextField)
        {
            try
            {
                return Integer.parseInt(((JTextField) c).getText().trim());
            }
            catch (NumberFormatException e)
            {
                return 0;
            }
        }
        return getSelectedIndex(id);
    }

    public void setValue(int id, int value)
    {
        JComponent c = controls.get(id);
        if (c instanceof JCheckBox)
            ((JCheckBox) c).setSelected(value > 0);
        else if (c instanceof JTextField)
            ((JTextField) c).setText(Integer.toString(value));
        else
            setSelectedIndex(id, value);
    }

    /**
     * A combo box of a dialog: its items come from a list resource, or are added by the dialog; it
     * holds as many items as are selected in it (see the class comment).
     */
    static class ListComboBox extends JComboBox<Object>
    {
        public void setSelectedIndex(int i)
        {
            while (i >= getItemCount())
                addItem("");
            super.setSelectedIndex(Math.max(i, -1));
        }
    }
}
