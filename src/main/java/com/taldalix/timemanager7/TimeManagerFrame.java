/*
 * Runs the main planner window over one spreadsheet workbook, jBook1, whose fixed sheet indexes
 * hold the year, month, week, daily and outlook views, the address, birthday and password lists,
 * and two data sheets, SCHEDULE and TO_DO; sheets past SCHEDULE are user-added. The daily view
 * shows one row of the data sheets: setParameters finds that row (dateRow), readFromDatabase
 * copies it into the view, and writeToDatabase copies edits back, so day changes, saves and view
 * switches store before they reload. jBook1_selectionChanged records the current sheet, row and
 * column in fields that the button handlers then act on, and rebuilds the toolbar for each sheet
 * kind. jbInit must run after construction: it wires every listener, rolls the data to the current
 * year, checks reminders and the license, then starts a background autosave loop.
 */
package com.taldalix.timemanager7;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.f1j.spreadsheet.CellFormat;
import com.f1j.spreadsheet.FindReplaceInfo;
import com.f1j.spreadsheet.RangeRef;
import com.f1j.spreadsheet.Sheet;
import com.f1j.swing.CancelEditEvent;
import com.f1j.swing.EndEditEvent;
import com.f1j.swing.JBook;
import com.f1j.swing.SelectionChangedEvent;
import com.f1j.swing.StartEditEvent;
import com.f1j.swing.ValidationFailedEvent;
import com.f1j.swing.ss.DeleteDlg;
import com.f1j.swing.ss.FindDlg;
import com.f1j.swing.ss.FormatCellsDlg;
import com.f1j.swing.ss.FormatSheetDlg;
import com.f1j.swing.ss.InsertDlg;
import com.f1j.swing.ss.PageSetupDlg;
import com.f1j.util.F1Exception;
import com.taldalix.timemanager7.login.LicenseAgreement;
import com.taldalix.timemanager7.login.Register_vts;
import com.taldalix.timemanager7.login.Registration;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;

/**
 * Session state lives in fields rather than being queried on demand: currentSheet, currentRow and
 * currentCol are refreshed by jBook1_selectionChanged and then read by the button, key and edit
 * handlers, so each handler acts on the cell named by the last selection event.
 */
public class TimeManagerFrame
    extends JFrame {

    public JPanel contentPane;
    JMenuBar jMenuBar1 = new JMenuBar();
    public JMenu jMenuFile = new JMenu();
    JMenuItem jMenuFileSave = new JMenuItem();
    JMenuItem jMenuFileExit = new JMenuItem();
    JMenu jMenuHelp = new JMenu();
    JMenuItem jMenuHelpAbout = new JMenuItem();
    ImageIcon image1;
    ImageIcon image2;
    ImageIcon image3;
    ImageIcon image4;
    protected JLabel statusBar = new JLabel();
    /**
     * The one workbook behind the whole window; the int constants YEAR_VIEW through SCHEDULE are
     * its sheet indexes, and any index above SCHEDULE is a sheet the user inserted.
     */
    public MasterBook jBook1 = new MasterBook();
    FileManagement fileManagement;
    String appName = "Time Manager 7";
    /**
     * saveButton_actionPerformed hands this name to fileSave; the per-year export files use their
     * own names built in exportSpreadsheetData.
     */
    public static final String filename = "tm.vts"; // default name of the real information file
    String today;
    String title1;
    String title2;
    String appointment;
    /**
     * Serial date of the day being moved to, computed by adjacentDay as the active date plus or
     * minus one.
     */
    double nToday;
    /**
     * Row of SCHEDULE whose column 0 holds the active date, found by setParameters; the matching
     * TO_DO row is dateRow - 1, and every read, write and delete of the daily view depends on this
     * being current.
     */
    int dateRow;
    /**
     * Column of the active cell as of the last selection event; handlers compare it with fixed
     * view columns such as 3 (appointment text) and 5 (action items) in the daily view.
     */
    int currentCol;
    /**
     * Row of the active cell as of the last selection event; some handlers move it themselves
     * (insertButton, bottomInsert, deleteItemButton) before acting, so it can differ from the
     * workbook's row.
     */
    int currentRow;
    int title1Row;
    int title2Row;
    /**
     * Sheet index as of the last selection event; all per-sheet branching in the handlers uses
     * this value.
     */
    int currentSheet;
    /**
     * Column that copyButton last copied from; pasteButton compares it with column 5 to choose the
     * paste mode for daily action items.
     */
    int copyColumn;
    /**
     * Counts selection events on sheets other than the daily view since it was last shown;
     * reaching 1 triggers a store of the daily view, and any value above 0 makes the next daily
     * view selection reload the day.
     */
    int movementCounter;
    /**
     * The three view trackers count consecutive selection events on the month, week and outlook
     * sheets, so each view is laid out only on the first event after it is entered and reset to 0
     * once another sheet is selected.
     */
    int monthViewTracker = 0;
    int weekViewTracker = 0;
    int outlookViewTracker = 0;
    int viewScale;
    int activeDayRow;
    int keyPressed;
    int previousKeyPressed;
    int activeDayColumn;
    int iOutlookViewContraints;
    /**
     * Column of the daily view that holds, per row, the column offset into SCHEDULE for that row's
     * time slot.
     */
    int startTimeOffsetCol;
    /**
     * Scratch offset overwritten on every per-row read, write or delete, so its value is only
     * meaningful right after the line that sets it.
     */
    int colOffset;
    /**
     * Set by readFromDatabase and cleared at the end of each selection event, so a selection event
     * that follows a reload does not write the view straight back.
     */
    boolean transferComplete = false;
    boolean targetEdited = false;
    /**
     * Raised when a start time is edited or fails validation; the next daily view selection
     * rebuilds the start times and clears it.
     */
    boolean startTimeModified = false;
    /**
     * The reminder thread keeps polling only while this is true; when false it leaves its loop and
     * ends.
     */
    boolean fiveMinuteWarning = true;
    /**
     * Marks unsaved changes: the exit prompt, the 30-minute autosave loop and the save button all
     * read or clear it.
     */
    boolean saveFileOnExit = false;
    /**
     * Both list flags come from cell (0,5) of the selected sheet, which jMenuAdditionalCallSheet
     * sets to "CALL_SHEET" on call sheets.
     */
    boolean isToDoList;
    boolean isCallList;
    /**
     * While true, jBook1_validationFailed accepts failing entries instead of rejecting them, so
     * code can write values such as markers and reformatted times.
     */
    boolean suppressCellValidation = false;
    public JMenu jMenuView = new JMenu();
    /**
     * Sheet indexes in jBook1, also used as the view identifiers throughout the handlers.
     */
    public static final int YEAR_VIEW = 0;
    public static final int MONTH_VIEW = 1;
    public static final int WEEK_VIEW = 2;
    public static final int DAILY_VIEW = 3;
    public static final int OUTLOOK = 4;
    public static final int ADDRESS_BOOK = 5;
    public static final int BIRTHDAY_LIST = 6;
    public static final int PASSWORDS = 7;
    public static final int TO_DO = 8;
    public static final int SCHEDULE = 9;
    /**
     * Cached sheet handles used to read and set hidden states; passWords is refetched by
     * managePasswordsSheet.
     */
    Sheet outLook;
    Sheet addressBook;
    Sheet birthdayList;
    Sheet passWords;
    /**
     * The workbook's own vertical scroll bar, found in jbInit and driven by the mouse wheel
     * handler.
     */
    JScrollBar verticalScrollBarComp;
    JButton printButton = new JButton();
    JButton previousDayButton = new JButton();
    JToolBar jToolBar = new JToolBar();
    JButton saveButton = new JButton();
    JButton nextDayButton = new JButton();
    JButton copyToDoItemButton = new JButton();
    JButton cutToDoItemButton = new JButton();
    PaneLayout paneLayout1 = new PaneLayout();
    JSlider jSlider1 = new JSlider();
    JButton deleteItemButton = new JButton();
    JButton pasteButton = new JButton();
    JButton completeButton = new JButton();
    JMenuItem jMenuViewMonthly = new JMenuItem();
    JMenuItem jMenuViewAddressBook = new JMenuItem();
    JButton insertButton = new JButton();
    JButton findAddressButton = new JButton();
    JMenuItem jMenuViewBirthdayList = new JMenuItem();
    private JButton sortButton = new JButton();
    private JMenuItem jMenuViewOutlook = new JMenuItem();
    private JMenuItem jMenuViewDaily = new JMenuItem();
    private JMenuItem jMenuViewPasswords = new JMenuItem();
    private JMenu jMenuWorksheet = new JMenu();
    private JMenuItem jMenuInsertWorksheet = new JMenuItem();
    private JMenuItem jMenuDeleteWorksheet = new JMenuItem();
    private JButton formatDialogButton = new JButton();
    private JButton sheetDialogButton = new JButton();
    private JButton pageSetupDialogButton = new JButton();
    private JButton setPrintAreaDialogButton = new JButton();
    private JMenuItem jMenuSaveWorksheet = new JMenuItem();
    private JTextField jOutlookViewContraints = new JTextField();
    private JMenuItem jMenuAttachWorksheet = new JMenuItem();
    private JButton insertAddressLineButton = new JButton();
    private JMenuItem jMenuAdditionalToDo = new JMenuItem();
    private JButton insertPageBreakButton = new JButton();
    private JButton repetitiveTasksButton = new JButton();
    private JMenuItem jMenuAdditionalCallSheet = new JMenuItem();
    private JMenuItem jMenuViewWeekly = new JMenuItem();
    private JMenuItem jMenuViewAnnual = new JMenuItem();
    private JMenuItem jMenuHelpContents = new JMenuItem();
    private JButton copyButton = new JButton();
    private JButton cutButton = new JButton();
    private JMenuItem jMenuHelpChangeEmailAddress = new JMenuItem();
    private JMenuItem jMenuBackup = new JMenuItem();
    private JMenuItem jMenuRestore = new JMenuItem();
    /**
     * Shared centering helper used for the license and registration dialogs; other dialogs build
     * their own.
     */
    CenterDialog cDlg = new CenterDialog();
    private JMenuItem jMenuSoftwareRegistration = new JMenuItem();
    private JButton freezePaneButton = new JButton();
    private JMenuItem jMenuDirectorySpecs = new JMenuItem();
    /**
     * Column offset, read from the Reminder_Start_Col range, at which the reminder markers sit in
     * a SCHEDULE row; the duration value sits at offset 99 from a slot.
     */
    private int reminderStartCol;
    /**
     * Coordinates of template cells whose content and format are copied over SCHEDULE and TO_DO
     * cells to blank them.
     */
    private int scheduleCellFormatRow;
    private int scheduleCellFormatCol;
    private int todoCellFormatRow;
    private int todoCellFormatCol;

    //Construct the frame
    public TimeManagerFrame(FileManagement fm) {
        fileManagement = fm;
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }

    /**
     * Reads its layout from named ranges in the workbook, so those names must exist before it
     * runs; any failure propagates as an exception out of this method.
     */
    public void jbInit() throws Exception {
        outLook = jBook1.getBook().getSheet(OUTLOOK);
        addressBook = jBook1.getBook().getSheet(ADDRESS_BOOK);
        birthdayList = jBook1.getBook().getSheet(BIRTHDAY_LIST);
        passWords = jBook1.getBook().getSheet(PASSWORDS);
        // Selects each sheet in turn because the locked-cell message switch is applied to the
        // selected sheet; the loop leaves the last sheet selected.
        for (int i = 0; i < jBook1.getBook().getSheetCount(); i++) {
            jBook1.setSheet(i);
            jBook1.setAllowLockedCellsErrMsg(false);
        }
        // The two action item category titles are read from named cells and reused in menus,
        // tooltips and the to-do copy logic.
        title1 = jBook1.rangeConvert("title1");
        title2 = jBook1.rangeConvert("title2");
        title1Row = jBook1.rangeConvert("title1", "start row");
        title2Row = jBook1.rangeConvert("title2", "start row");
        reminderStartCol = jBook1.rangeConvert("Reminder_Start_Col", "val");
        // Template cells are looked up once here; deletes later copy them over cleared slots to
        // restore the blank format.
        scheduleCellFormatRow = jBook1.objectRange("Schedule_Cell_Format").getRow1();
        scheduleCellFormatCol = jBook1.objectRange("Schedule_Cell_Format").getCol1();
        todoCellFormatRow = jBook1.objectRange("To_Do_Cell_Format").getRow1();
        todoCellFormatCol = jBook1.objectRange("To_Do_Cell_Format").getCol1();
        contentPane = (JPanel)this.getContentPane();
        contentPane.setLayout(paneLayout1);
        jMenuFile.setText("File");
        jMenuFileSave.setText("Save");
        jMenuFileSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuFileSave_actionPerformed(e);
            }
        });
        jMenuFileExit.setText("Exit");
        jMenuFileExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuFileExit_actionPerformed(e);
            }
        });
        jMenuHelp.setText("Help");
        jMenuHelpAbout.setText("About");
        jMenuHelpAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuHelpAbout_actionPerformed(e);
            }
        });
        jBook1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                jBook1_keyPressed(e);
            }
        });
        jBook1.addSelectionChangedListener(new com.f1j.swing.SelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent e) {
                jBook1_selectionChanged(e);
            }
        });
        jBook1.addStartEditListener(new com.f1j.swing.StartEditListener() {
            public void startEdit(StartEditEvent e) {
                jBook1_startEdit(e);
            }
        });
        jMenuView.setText("View");
        // The outlook day count is stored as a defined name in the workbook; a value that is not a
        // plain integer makes parseInt throw and aborts jbInit.
        String c = jBook1.getDefinedName("OutlookViewContraints");
        jOutlookViewContraints.setText(c);
        iOutlookViewContraints = Integer.parseInt(c);
        // Every toolbar button is fixed at 51 by 27 pixels with a raised bevel so the toolbar
        // keeps one height as buttons are added and removed.
        printButton.setPreferredSize(new Dimension(51, 27));
        printButton.setMinimumSize(new Dimension(51, 27));
        printButton.setBorder(BorderFactory.createRaisedBevelBorder());
        printButton.setMaximumSize(new Dimension(51, 27));
        printButton.setIcon(new ImageIcon(TimeManagerFrame.class.getResource("print.gif")));
        printButton.setToolTipText("Print Current View");
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                printButton_actionPerformed(e);
            }
        });
        previousDayButton.setPreferredSize(new Dimension(51, 27));
        previousDayButton.setMinimumSize(new Dimension(51, 27));
        previousDayButton.setBorder(BorderFactory.createRaisedBevelBorder());
        previousDayButton.setMaximumSize(new Dimension(51, 27));
        previousDayButton.setIcon(new ImageIcon(TimeManagerFrame.class.getResource(
            "previousDay.gif")));
        nextDayButton.setToolTipText("View Next Day");
        previousDayButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                previousDayButton_actionPerformed(e);
            }
        });
        saveButton.setPreferredSize(new Dimension(51, 27));
        saveButton.setMinimumSize(new Dimension(51, 27));
        saveButton.setBorder(BorderFactory.createRaisedBevelBorder());
        saveButton.setMaximumSize(new Dimension(51, 27));
        saveButton.setIcon(new ImageIcon(TimeManagerFrame.class.getResource(
            "closeFile.gif")));
        nextDayButton.setToolTipText("View Next Day");
        saveButton.setToolTipText("Save File");
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveButton_actionPerformed(e);
            }
        });
        nextDayButton.setPreferredSize(new Dimension(51, 27));
        nextDayButton.setMinimumSize(new Dimension(51, 27));
        nextDayButton.setBorder(BorderFactory.createRaisedBevelBorder());
        nextDayButton.setMaximumSize(new Dimension(51, 27));
        nextDayButton.setIcon(new ImageIcon(TimeManagerFrame.class.getResource("nextDay.gif")));
        nextDayButton.setToolTipText("View Next Day");
        nextDayButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                nextDayButton_actionPerformed(e);
            }
        });
        copyToDoItemButton.setPreferredSize(new Dimension(51, 27));
        copyToDoItemButton.setMinimumSize(new Dimension(51, 27));
        copyToDoItemButton.setBorder(BorderFactory.createRaisedBevelBorder());
        copyToDoItemButton.setMaximumSize(new Dimension(51, 27));
        copyToDoItemButton.setIcon(new ImageIcon(TimeManagerFrame.class.getResource(
            "copytodo.gif")));
        copyToDoItemButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                copyToDoItemButton_actionPerformed(e);
            }
        });
        cutToDoItemButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cutToDoItemButton_actionPerformed(e);
            }
        });
        cutToDoItemButton.setIcon(new ImageIcon(TimeManagerFrame.class.getResource("Cuttodo.gif")));
        cutToDoItemButton.setBorder(BorderFactory.createRaisedBevelBorder());
        cutToDoItemButton.setMaximumSize(new Dimension(51, 27));
        cutToDoItemButton.setMinimumSize(new Dimension(51, 27));
        cutToDoItemButton.setPreferredSize(new Dimension(51, 27));
        // The slider gives the view scale in percent, 10 to 300, starting at 100;
        // jSlider1_stateChanged applies it to the workbook.
        jSlider1.setMinimum(10);
        jSlider1.setValue(100);
        jSlider1.setMaximum(300);
        jSlider1.setBorder(BorderFactory.createEtchedBorder());
        jSlider1.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                jSlider1_stateChanged(e);
            }
        });
        deleteItemButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteItemButton_actionPerformed(e);
            }
        });
        deleteItemButton.setIcon(new ImageIcon(TimeManagerFrame.class.getResource("DELETE.GIF")));
        deleteItemButton.setBorder(BorderFactory.createRaisedBevelBorder());
        deleteItemButton.setMaximumSize(new Dimension(51, 27));
        deleteItemButton.setMinimumSize(new Dimension(51, 27));
        deleteItemButton.setPreferredSize(new Dimension(51, 27));
        pasteButton.setToolTipText("Paste Cells");
        pasteButton.setPreferredSize(new Dimension(51, 27));
        pasteButton.setMinimumSize(new Dimension(51, 27));
        pasteButton.setBorder(BorderFactory.createRaisedBevelBorder());
        pasteButton.setMaximumSize(new Dimension(51, 27));
        pasteButton.setIcon(new ImageIcon(TimeManagerFrame.class.getResource("paste.gif")));
        pasteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pasteButton_actionPerformed(e);
            }
        });
        completeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                completeButton_actionPerformed(e);
            }
        });
        completeButton.setIcon(new ImageIcon(TimeManagerFrame.class.getResource("Complete.gif")));
        completeButton.setMnemonic('0');
        completeButton.setBorder(BorderFactory.createRaisedBevelBorder());
        completeButton.setMaximumSize(new Dimension(51, 27));
        completeButton.setMinimumSize(new Dimension(51, 27));
        completeButton.setPreferredSize(new Dimension(51, 27));
        completeButton.setToolTipText("Completed Item Toggle");
        jMenuViewMonthly.setText("Monthly");
        jMenuViewMonthly.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuViewMonthly_actionPerformed(e);
            }
        });
        jMenuViewAddressBook.setText("Address Book");
        jMenuViewAddressBook.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuViewAddressBook_actionPerformed(e);
            }
        });
        insertButton.setPreferredSize(new Dimension(51, 27));
        insertButton.setMinimumSize(new Dimension(51, 27));
        insertButton.setBorder(BorderFactory.createRaisedBevelBorder());
        insertButton.setMaximumSize(new Dimension(51, 27));
        insertButton.setIcon(new ImageIcon(TimeManagerFrame.class.getResource("expand.gif")));
        insertButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                insertButton_actionPerformed(e);
            }
        });
        findAddressButton.setPreferredSize(new Dimension(51, 27));
        findAddressButton.setMinimumSize(new Dimension(51, 27));
        findAddressButton.setBorder(BorderFactory.createRaisedBevelBorder());
        findAddressButton.setMaximumSize(new Dimension(51, 27));
        findAddressButton.setMnemonic('F');
        findAddressButton.setIcon(new ImageIcon(TimeManagerFrame.class.getResource("filefind.gif")));
        findAddressButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                findAddressButton_actionPerformed(e);
            }
        });
        jMenuViewBirthdayList.setText("Birthday/Event List");
        jMenuViewBirthdayList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuViewBirthdayList_actionPerformed(e);
            }
        });
        jMenuViewPasswords.setText("Passwords");
        jMenuViewPasswords.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuViewPasswords_actionPerformed(e);
            }
        });
        jMenuWorksheet.setText("Worksheet");
        jMenuInsertWorksheet.setText("Insert");
        jMenuInsertWorksheet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuInsertWorksheet_actionPerformed(e);
            }
        });
        jMenuDeleteWorksheet.setText("Delete");
        jMenuDeleteWorksheet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuDeleteWorksheet_actionPerformed(e);
            }
        });
        formatDialogButton.setToolTipText("Format Cell Dialog Box");
        formatDialogButton.setPreferredSize(new Dimension(51, 27));
        formatDialogButton.setMinimumSize(new Dimension(51, 27));
        formatDialogButton.setBorder(BorderFactory.createRaisedBevelBorder());
        formatDialogButton.setMaximumSize(new Dimension(51, 27));
        formatDialogButton.setMnemonic('0');
        formatDialogButton.setIcon(new ImageIcon(TimeManagerFrame.class.getResource("painting.gif")));
        formatDialogButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                formatDialogButton_actionPerformed(e);
            }
        });
        sheetDialogButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sheetDialogButton_actionPerformed(e);
            }
        });
        sheetDialogButton.setIcon(new ImageIcon(TimeManagerFrame.class.getResource(
            "informaltable.gif")));
        sheetDialogButton.setMnemonic('0');
        sheetDialogButton.setBorder(BorderFactory.createRaisedBevelBorder());
        sheetDialogButton.setMaximumSize(new Dimension(51, 27));
        sheetDialogButton.setMinimumSize(new Dimension(51, 27));
        sheetDialogButton.setPreferredSize(new Dimension(51, 27));
        sheetDialogButton.setToolTipText("Sheet Properties Dialog Box");
        pageSetupDialogButton.setToolTipText("Page Setup Dialog Box");
        pageSetupDialogButton.setPreferredSize(new Dimension(51, 27));
        pageSetupDialogButton.setMinimumSize(new Dimension(51, 27));
        pageSetupDialogButton.setBorder(BorderFactory.createRaisedBevelBorder());
        pageSetupDialogButton.setMaximumSize(new Dimension(51, 27));
        pageSetupDialogButton.setMnemonic('0');
        pageSetupDialogButton.setIcon(new ImageIcon(TimeManagerFrame.class.getResource(
            "printsetup.gif")));
        pageSetupDialogButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pageSetupDialogButton_actionPerformed(e);
            }
        });
        setPrintAreaDialogButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setPrintAreaDialogButton_actionPerformed(e);
            }
        });
        setPrintAreaDialogButton.setIcon(new ImageIcon(TimeManagerFrame.class.getResource(
            "setprintarea.gif")));
        setPrintAreaDialogButton.setMnemonic('0');
        setPrintAreaDialogButton.setBorder(BorderFactory.createRaisedBevelBorder());
        setPrintAreaDialogButton.setMaximumSize(new Dimension(51, 27));
        setPrintAreaDialogButton.setMinimumSize(new Dimension(51, 27));
        setPrintAreaDialogButton.setPreferredSize(new Dimension(51, 27));
        jMenuSaveWorksheet.setText("Save");
        jMenuSaveWorksheet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuSaveWorksheet_actionPerformed(e);
            }
        });
        jOutlookViewContraints.setBackground(UIManager.getColor("CheckBoxMenuItem.background"));
        jOutlookViewContraints.setFont(new Font("SansSerif", 1, 12));
        jOutlookViewContraints.setForeground(Color.red);
        jOutlookViewContraints.setBorder(null);
        // Pads the day-count field to suit how many digits it shows.
        setComponentBorder(iOutlookViewContraints);
        jOutlookViewContraints.setMaximumSize(new Dimension(31, 27));
        jOutlookViewContraints.setMinimumSize(new Dimension(31, 27));
        jOutlookViewContraints.setPreferredSize(new Dimension(31, 27));
        jOutlookViewContraints.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                jOutlookViewContraints_mouseClicked(me);
            }
        });
        jBook1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                jBook1_mouseClicked(me);
            }
        });
        statusBar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                statusBar_mouseClicked(me);
            }
        });
        // The vertical scroll bar is picked by its toString containing "VERTICAL" past index 0; if
        // no child matches, the field stays null.
        Component[] comp = jBook1.getComponents();
        for (int i = 0; i < comp.length; i++) {
            if (comp[i].toString().indexOf("VERTICAL", 0) > 0) {
                verticalScrollBarComp = (JScrollBar)comp[i];
                break;
            }
        }
        jBook1.addMouseWheelListener(new java.awt.event.MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent mwe) {
                jBook1_mouseWheelMoved(mwe);
            }
        });
        jOutlookViewContraints.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(KeyEvent ke) {
                jOutlookViewContraints_keyTyped(ke);
            }
        });
        jMenuAttachWorksheet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuAttachWorksheet_actionPerformed(e);
            }
        });
        jMenuAttachWorksheet.setActionCommand("Attach");
        jMenuAttachWorksheet.setText("Attach");
        insertAddressLineButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                insertAddressLineButton_actionPerformed(e);
            }
        });
        insertAddressLineButton.setToolTipText("Insert Line");
        insertAddressLineButton.setIcon(new ImageIcon(TimeManagerFrame.class.getResource(
            "expand1.GIF")));
        insertAddressLineButton.setBorder(BorderFactory.createRaisedBevelBorder());
        insertAddressLineButton.setMaximumSize(new Dimension(51, 27));
        insertAddressLineButton.setMinimumSize(new Dimension(51, 27));
        insertAddressLineButton.setPreferredSize(new Dimension(51, 27));
        jMenuAdditionalToDo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuAdditionalToDo_actionPerformed(e);
            }
        });
        insertPageBreakButton.setPreferredSize(new Dimension(51, 27));
        insertPageBreakButton.setMinimumSize(new Dimension(51, 27));
        insertPageBreakButton.setBorder(BorderFactory.createRaisedBevelBorder());
        insertPageBreakButton.setMaximumSize(new Dimension(51, 27));
        insertPageBreakButton.setMnemonic('0');
        insertPageBreakButton.setIcon(new ImageIcon(TimeManagerFrame.class.getResource(
            "insertpagebreak.gif")));
        insertPageBreakButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                insertPageBreakButton_actionPerformed(e);
            }
        });
        repetitiveTasksButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                repetitiveTasksButton_actionPerformed(e);
            }
        });
        repetitiveTasksButton.setIcon(new ImageIcon(TimeManagerFrame.class.getResource(
            "repetitive.gif")));
        repetitiveTasksButton.setMnemonic('0');
        repetitiveTasksButton.setBorder(BorderFactory.createRaisedBevelBorder());
        repetitiveTasksButton.setMaximumSize(new Dimension(51, 27));
        repetitiveTasksButton.setMinimumSize(new Dimension(51, 27));
        repetitiveTasksButton.setPreferredSize(new Dimension(51, 27));
        repetitiveTasksButton.setToolTipText("Enter Repetitive Tasks");
        jMenuAdditionalCallSheet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuAdditionalCallSheet_actionPerformed(e);
            }
        });
        jMenuViewWeekly.setText("Weekly");
        jMenuViewWeekly.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuViewWeekly_actionPerformed(e);
            }
        });
        jMenuViewAnnual.setText("Annual");
        jMenuViewAnnual.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuViewAnnual_actionPerformed(e);
            }
        });
        jBook1.addEndEditListener(new com.f1j.swing.EndEditListener() {
            public void endEdit(EndEditEvent e) {
                jBook1_endEdit(e);
            }
        });
        jMenuHelpContents.setText("User Guide");
        jMenuHelpContents.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuHelpContents_actionPerformed(e);
            }
        });
        copyButton.setToolTipText("Copy Cells");
        copyButton.setPreferredSize(new Dimension(51, 27));
        copyButton.setMinimumSize(new Dimension(51, 27));
        copyButton.setBorder(BorderFactory.createRaisedBevelBorder());
        copyButton.setMaximumSize(new Dimension(51, 27));
        copyButton.setMnemonic('0');
        copyButton.setIcon(new ImageIcon(TimeManagerFrame.class.getResource("copy.gif")));
        copyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                copyButton_actionPerformed(e);
            }
        });
        cutButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cutButton_actionPerformed(e);
            }
        });
        cutButton.setIcon(new ImageIcon(TimeManagerFrame.class.getResource("remove.gif")));
        cutButton.setMnemonic('0');
        cutButton.setBorder(BorderFactory.createRaisedBevelBorder());
        cutButton.setMaximumSize(new Dimension(51, 27));
        cutButton.setMinimumSize(new Dimension(51, 27));
        cutButton.setPreferredSize(new Dimension(51, 27));
        cutButton.setToolTipText("Cut Cells");
        jBook1.addValidationFailedListener(new com.f1j.swing.ValidationFailedListener() {
            public void validationFailed(ValidationFailedEvent e) {
                jBook1_validationFailed(e);
            }
        });
        jMenuHelpChangeEmailAddress.setActionCommand("Change E-mail Address");
        jMenuHelpChangeEmailAddress.setText("Change Email Address");
        jMenuHelpChangeEmailAddress.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuHelpChangeEmailAddress_actionPerformed(e);
            }
        });
        this.getContentPane().setBackground(SystemColor.control);
        jToolBar.setOpaque(false);
        jToolBar.setFloatable(false);
        jMenuBackup.setText("Backup Data");
        jMenuBackup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuBackup_actionPerformed(e);
            }
        });
        jMenuRestore.setText("Restore Data");
        jMenuRestore.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuRestore_actionPerformed(e);
            }
        });
        jMenuSoftwareRegistration.setText("Software Registration");
        jMenuSoftwareRegistration.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuSoftwareRegistration_actionPerformed(e);
            }
        });
        freezePaneButton.setToolTipText("Freeze/unfreeze Panes");
        freezePaneButton.setPreferredSize(new Dimension(51, 27));
        freezePaneButton.setMinimumSize(new Dimension(51, 27));
        freezePaneButton.setBorder(BorderFactory.createRaisedBevelBorder());
        freezePaneButton.setMaximumSize(new Dimension(51, 27));
        freezePaneButton.setMnemonic('0');
        freezePaneButton.setIcon(new ImageIcon(TimeManagerFrame.class.getResource(
            "freeze_pane.gif")));
        freezePaneButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                freezePaneButton_actionPerformed(e);
            }
        });
        jMenuDirectorySpecs.setText("Directory Specifications");
        jMenuDirectorySpecs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuDirectorySpecs_actionPerformed(e);
            }
        });
        jBook1.addCancelEditListener(new com.f1j.swing.CancelEditListener() {
            public void cancelEdit(CancelEditEvent e) {
                jBook1_cancelEdit(e);
            }
        });
        sortButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sortButton_actionPerformed(e);
            }
        });
        sortButton.setIcon(new ImageIcon(TimeManagerFrame.class.getResource("sort.gif")));
        sortButton.setMnemonic('0');
        sortButton.setMaximumSize(new Dimension(51, 27));
        sortButton.setBorder(BorderFactory.createRaisedBevelBorder());
        sortButton.setMinimumSize(new Dimension(51, 27));
        sortButton.setPreferredSize(new Dimension(51, 27));
        jMenuViewOutlook.setText("Outlook");
        jMenuViewOutlook.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    jBook1.setSheet(OUTLOOK);
                    jMenuViewOutlook_actionPerformed(e, iOutlookViewContraints, true);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        jMenuViewDaily.setText("Daily");
        jMenuViewDaily.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuViewDaily_actionPerformed(e);
            }
        });
        jMenuFile.add(jMenuFileSave);
        jMenuFile.add(jMenuBackup);
        jMenuFile.add(jMenuRestore);
        // Empty hooks here let a subclass add remote access items to the File menu between Restore
        // and the separator.
        addRemoteAccessMenuItem();
        addReconnectToRemoteServerMenuItem();
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuFileExit);
        jMenuHelp.add(jMenuHelpContents);
        jMenuHelp.add(jMenuDirectorySpecs);
        jMenuHelp.addSeparator();
        jMenuHelp.add(jMenuSoftwareRegistration);
        jMenuHelp.addSeparator();
        jMenuHelp.add(jMenuHelpAbout);
        jMenuBar1.add(jMenuFile);
        jMenuBar1.add(jMenuView);
        jMenuBar1.add(jMenuWorksheet);
        jMenuBar1.add(jMenuHelp);
        this.setJMenuBar(jMenuBar1);
        // Initial toolbar contents; jBook1_selectionChanged adds and removes these buttons per
        // sheet, and re-adding an existing child moves it to the end, so the order the user sees
        // follows the last selection.
        jToolBar.add(sortButton, null);
        jToolBar.add(freezePaneButton, null);
        jToolBar.add(copyButton, null);
        jToolBar.add(repetitiveTasksButton, null);
        jToolBar.add(cutButton, null);
        jToolBar.add(insertPageBreakButton, null);
        jToolBar.add(jOutlookViewContraints, null);
        jToolBar.add(saveButton);
        jToolBar.add(printButton);
        jToolBar.add(insertAddressLineButton, null);
        jToolBar.add(previousDayButton, null);
        jToolBar.add(nextDayButton, null);
        jToolBar.add(cutToDoItemButton, null);
        jToolBar.add(copyToDoItemButton, null);
        jToolBar.add(findAddressButton, null);
        jToolBar.add(insertButton, null);
        jToolBar.add(deleteItemButton, null);
        jToolBar.add(pasteButton, null);
        jToolBar.add(completeButton, null);
        jToolBar.add(formatDialogButton, null);
        jToolBar.add(sheetDialogButton, null);
        jToolBar.add(pageSetupDialogButton, null);
        jToolBar.add(setPrintAreaDialogButton, null);
        jMenuView.add(jMenuViewAddressBook);
        jMenuView.add(jMenuViewBirthdayList);
        jMenuView.add(jMenuViewPasswords);
        addViewParamteresMenuItem();
        jMenuView.addSeparator();
        jMenuView.add(jMenuViewAnnual);
        jMenuView.add(jMenuViewMonthly);
        jMenuView.add(jMenuViewWeekly);
        jMenuView.add(jMenuViewDaily);
        jMenuView.add(jMenuViewOutlook);
        jMenuWorksheet.add(jMenuAdditionalToDo);
        jMenuWorksheet.add(jMenuAdditionalCallSheet);
        jMenuWorksheet.addSeparator();
        jMenuWorksheet.add(jMenuInsertWorksheet);
        jMenuWorksheet.add(jMenuDeleteWorksheet);
        jMenuWorksheet.addSeparator();
        jMenuWorksheet.add(jMenuSaveWorksheet);
        jMenuWorksheet.add(jMenuAttachWorksheet);
        // The pane layout stacks the status bar at the bottom, the workbook above it taking 0.975
        // of the space, the toolbar above that, and the slider to the toolbar's left.
        contentPane.add(statusBar, new PaneConstraints("statusBar", "statusBar", "Root", 0.5F));
        contentPane.add(jBook1, new PaneConstraints("jBook1", "statusBar", "Top", 0.975F));
        contentPane.add(jToolBar, new PaneConstraints("jToolBar", "jBook1", "Top", 0.045387983F));
        contentPane.add(jSlider1, new PaneConstraints("jSlider1", "jToolBar", "Left", 0.19999999F));
        // Cell of the active date in the daily view, read back by setParameters and adjacentDay.
        activeDayRow = jBook1.rangeConvert("ActiveDate", "start row");
        activeDayColumn = jBook1.rangeConvert("ActiveDate", "start col");
        startTimeOffsetCol = jBook1.rangeConvert("Start_Time_Offset", "start col");
        // Recalculates first so the Today, Year and Year_End values read next are current.
        jBook1.checkRecalc();
        int iToday = jBook1.rangeConvert("Today", "val");
        int yearStart = jBook1.rangeConvert("Year", "val");
        int yearEnd = jBook1.rangeConvert("Year_End", "val");
        // When today falls outside the loaded year, the loaded data is exported under its year,
        // Current_Year is reset to a formula of today's year, and that year's data file is
        // imported.
        if ( (iToday > yearEnd) || (iToday < yearStart)) {
            int currentYear = jBook1.rangeConvert("Current_Year", "val");
            setParameters();
            exportSpreadsheetData(currentYear);
            jBook1.setValueInRangeName("Current_Year", "Year(Today())", "formula");
            currentYear = jBook1.rangeConvert("Current_Year", "val");
            adjacentYear(currentYear);
            importSpreadsheetData(currentYear);
        }
        // Re-applies the year view layout for Current_Year whether or not a year roll just
        // happened.
        adjacentYear(jBook1.rangeConvert("Current_Year", "val"));
        // Moves Week_Start by whole weeks until today is 0 to 6 days after it; for example today
        // 45000 and start 44980 give 44987, then 44994, where the difference 6 ends the loop.
        int weekStart = jBook1.rangeConvert("Week_Start", "val");
        int dif = iToday - weekStart;
        while (dif >= 7 || dif < 0) {
            if (dif >= 7) {
                weekStart += 7;
            }
            else if (dif < 0) {
                weekStart -= 7;
            }
            dif = iToday - weekStart;
        }
        // The number is written as text with a trailing space through setValueInRangeName with the
        // "number" kind.
        jBook1.setValueInRangeName("Week_Start", String.valueOf(weekStart) + " ", "number");
        jBook1.setValueInRangeName("ActiveDate", String.valueOf(iToday) + " ", "number");
        jBook1.checkRecalc();
        // Compares two month view cells in column 0 and steps the month view backward
        // (First_Day_Of_Month minus 12, month minus 31) or forward (plus 6, plus 31) until they
        // are equal.
        dif = (int) (jBook1.getNumber(MONTH_VIEW, 2, 0) - jBook1.getNumber(MONTH_VIEW, 1, 0));
        while (dif != 0) {
            if (dif < 0) {
                setMonthView(jBook1.rangeConvert("First_Day_Of_Month", "val") - 12,
                             "" + (jBook1.rangeConvert("Month_View_Month", "val") - 31));
            }
            ;
            if (dif > 0) {
                setMonthView(jBook1.rangeConvert("First_Day_Of_Month", "val") + 6,
                             "" + (jBook1.rangeConvert("Month_View_Month", "val") + 31));
            }
            ;
            jBook1.checkRecalc();
            dif = (int) (jBook1.getNumber(MONTH_VIEW, 2, 0) - jBook1.getNumber(MONTH_VIEW, 1, 0));
        }
        // Locates today's row in SCHEDULE and loads it into the daily view before that view is
        // selected.
        setParameters();
        readFromDatabase();
        jBook1.setSheet(DAILY_VIEW);
        jBook1.setSelection(activeDayRow, activeDayColumn, activeDayRow, activeDayColumn);
        // Birthday entries are rewritten below, so validation failures are accepted for the
        // duration of the loop.
        suppressCellValidation = true;
        String bdayOrEvent = " ";
        // The scan covers the span of DB_Birthday0 starting at row 3; the row count is end row
        // minus start row.
        int numberOfRows = jBook1.rangeConvert("DB_Birthday0", "end row") -
            jBook1.rangeConvert("DB_Birthday0", "start row");
        // Column 5 is the acknowledged flag and column 4 the within-two-weeks text; a blank flag
        // becomes "N", and a "Y" flag is reset to "N" once the date leaves the window so it can
        // remind again next time.
        for (int j = 3; j < numberOfRows + 2; j++) {
            String acknowledged = jBook1.getEntry(BIRTHDAY_LIST, j, 5).toUpperCase();
            String within2Weeks = jBook1.getText(BIRTHDAY_LIST, j, 4);
            if (acknowledged.equals("")) {
                jBook1.setEntry(BIRTHDAY_LIST, j, 5, "N");
            }
            ;
            if (acknowledged.equals("Y") && within2Weeks.equals("N")) {
                jBook1.setEntry(BIRTHDAY_LIST, j, 5, "N");
            }
            ;
            // An unacknowledged entry inside the window shows one message per row, naming column 1
            // and adding " Birthday " when column 0 is "B".
            if (acknowledged.equals("N") && within2Weeks.equals("Y")) {
                if (jBook1.getEntry(BIRTHDAY_LIST, j, 0).equals("B")) {
                    bdayOrEvent = " Birthday ";
                }
                ;
                jBook1.messageBox(jBook1.getEntry(BIRTHDAY_LIST, j, 1) + bdayOrEvent + "is coming up!",
                                  "Birthday/Event Reminder!", (short) 1);
                bdayOrEvent = " ";
            }
            ;
            if (jBook1.getEntry(BIRTHDAY_LIST, j, 5).equals(null)) {
                break;
            }
        }
        ;
        suppressCellValidation = false;
        setTitleOneTwo();
        jBook1.setEnableProtection(DAILY_VIEW, true, null);
        // Running the edit handlers with null events replays their logic once at startup;
        // jBook1_endEdit admits a null event and queues a store and reload of the day.
        jBook1_startEdit(null);
        jBook1_endEdit(null);
        // The registration and trial checks below run only when the run-mode system property is
        // "jnlp"; otherwise the registration menu is relabelled as a trial offer.
        if (System.getProperty("tm7.runmode").equals("jnlp")) {
            fileManagement.createHomeDirectory();
            // The deployment specifications file keeps license data in row 0: column 0 is passed
            // to the status lookup, column 1 is the status, column 2 the expiry day, column 3 the
            // fetched current day, column 4 the e-mail and column 6 the version.
            File f = new File(fileManagement.loginFileDirectoryAdjustment("deployment.specifications"));
            MasterBook jBook2 = new MasterBook();
            if (f.exists()) {
                fileManagement.readManager("deployment.specifications", jBook2);
                String status = jBook2.getEntry(YEAR_VIEW, 1);
                Vitals v = new Vitals();
                if (!status.equals("COMPLETED")) {
                    // An unregistered status is refreshed from the server when a connection
                    // exists, and the file is rewritten only when the server reports COMPLETED.
                    if (v.checkInternetConnection()) {
                        Register_vts register_vts = new Register_vts(false);
                        String[] statusArray = register_vts.getStatus(jBook2.getEntry(YEAR_VIEW,
                            0));
                        status = statusArray[0];
                        if (status.equals("COMPLETED")) {
                            jBook2.setEntry(YEAR_VIEW, 1, status);
                            jBook2.setEntry(YEAR_VIEW, 6, statusArray[1]);
                            fileManagement.saveManager("deployment.specifications", jBook2);
                        }
                        ;
                    }
                    ;
                }
                ;
                // A completed registration adds the change e-mail item at menu index 3; the BASIC
                // version also loses the View and Worksheet menus and gets an upgrade entry in
                // place of registration.
                if (status.equals("COMPLETED")) {
                    jMenuHelp.add(jMenuHelpChangeEmailAddress, 3);
                    String version = jBook2.getEntry(YEAR_VIEW, 6);
                    if (version.equals("BASIC")) {
                        jMenuBar1.remove(jMenuView);
                        jMenuBar1.remove(jMenuWorksheet);
                        jMenuSoftwareRegistration.setText("Upgrade to Full Version");
                    }
                    else {
                        jMenuHelp.remove(jMenuSoftwareRegistration);
                    }
                    ;
                }
                else {
                    // For a trial, the current day is fetched into column 3 and compared with the
                    // stored expiry day in column 2.
                    double dExpirationDate = jBook2.getNumber(YEAR_VIEW, 2);
                    new FetchTodayFromServer(jBook2, YEAR_VIEW, 3);
                    double dToday = jBook2.getNumber(YEAR_VIEW, 3);
                    if (dExpirationDate < dToday) {
                        String message =
                            "The trial period for Time Manager 7 has expired. \nTo continue using Time Manager 7, please purchase a \nvalid software license. \n";
                        jBook2.messageBox(message, "License Has Expired",
                                          (short) 1);
                        v.checkInternetConnection(true);
                        if(!showLicenseAgreement()){
                            System.exit(0);
                        }
                        registerSoftware();
                        // The exit is queued on the event thread so it runs after the registration
                        // dialog call returns.
                        SwingUtilities.invokeLater(new Runnable(){
                            public void run() {
                                System.exit(0) ;
                            }
                        });
                    }
                    ;
                    if (dExpirationDate <= dToday + 5) {
                        // The day count is the difference as a double turned to text with its last
                        // two characters cut; for example 3.0 becomes "3.0" and then "3".
                        String daysToExpire = "" + (dExpirationDate - dToday);
                        daysToExpire = daysToExpire.substring(0, daysToExpire.length() - 2);
                        String message = "Your license Registration is about to expire in " +
                            daysToExpire + " day(s).\n" +
                            "Please purchase a valid software licesne.";
                        jBook2.messageBox(message, "Trial Registration Expiration",
                                          (short) 1);
                        registerSoftware();
                    }
                    ;
                }
                ;
            }
            else {
                // With no specifications file this is a first run: after a 10-second pause the
                // license must be accepted or the program exits, then a TRIAL record is created.
                Thread.sleep(10000);
                if(!showLicenseAgreement()){
                    System.exit(0);
                }
                jBook2.setEntry(YEAR_VIEW, 1, "TRIAL");
                new FetchTodayFromServer(jBook2, YEAR_VIEW, 2);
                jBook2.editCopy();
                jBook2.editPaste((short) 2);
                // The expiry day is set to the fetched day in column 2 plus 30, and the record is
                // saved.
                jBook2.setEntry(YEAR_VIEW, 2, "" + (jBook2.getNumber(YEAR_VIEW, 2) + 30));
                fileManagement.saveManager("deployment.specifications", jBook2);
            }
            ;
        }
        else {
            jMenuSoftwareRegistration.setText("Free 30 Day Full Version Trial");
        }
        ;
        // Starts the autosave loop last, after the UI and data are in place.
        fileSaveLoop(this) ;
    }
    /**
     * Returns false when the dialog reports that the user declined, true otherwise; callers exit
     * on false.
     */
    boolean showLicenseAgreement() {
      // The dialog sets its page as it is made, which must happen on the event thread.
      if (!SwingUtilities.isEventDispatchThread()) {
        // A one-element array lets the lambda run on the event thread hand its result back to this
        // thread.
        boolean[] yes = new boolean[1];
        try {
          SwingUtilities.invokeAndWait(() -> yes[0] = showLicenseAgreement());
        } catch (Exception ex) {
          throw new IllegalStateException(ex);
        }
        return yes[0];
      }
      LicenseAgreement dlg = new LicenseAgreement(null, "", true);
      cDlg.centerScreen(dlg, true);
      // noActivated is read after centerScreen returns, which relies on the dialog having been
      // closed by then.
      if (dlg.noActivated) {
        return false ;
      }
      return true ;
    }
    /**
     * Sends the stored status (row 0, column 1) and e-mail (row 0, column 4) to the registration
     * service; a spreadsheet read error is dropped and nothing is sent.
     */
    public void setUpdateStatus() {
      String status = null ;
      String email = null ;
      try {
        Register_vts register_vts = new Register_vts(false);
          MasterBook jBook2 = new MasterBook();
          fileManagement.readManager("deployment.specifications", jBook2);
          status = jBook2.getEntry(0,1) ;
          email = jBook2.getEntry(0,4) ;
          register_vts.setUpdateStatus(status,email);
      } catch (F1Exception e) {
      }
    }
    /**
     * Runs an endless low-priority thread that every 30 minutes saves and uploads if there are
     * unsaved changes.
     */
    private void fileSaveLoop(TimeManagerFrame thisFrame){
      Thread saveLoop = new Thread(new Runnable() {
        public void run() {
          while(true){
            try{
              // 1,800,000 ms is 30 minutes; the first save can happen no earlier than that after
              // startup.
              Thread.sleep(1800000);
              // invokeAndWait runs the save on the event thread, where the workbook is used, and
              // keeps this loop from sleeping again until the save finishes; a failure is printed
              // and the loop carries on.
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                  if(saveFileOnExit){
                    saveButton_actionPerformed(null) ;
                    if(fileManagement != null)
                      transferAllFiles("Upload") ;
                  }
                }
              });
            }catch(Exception e){
              e.printStackTrace() ;
            }
          }
        }
      }) ;
      saveLoop.setPriority(Thread.MIN_PRIORITY);
      saveLoop.start() ;
    }
    /**
     * Starts a low-priority thread that every 10 seconds checks the daily view for appointments
     * starting within about five minutes and shows one reusable reminder dialog.
     */
    public void startAppointmentReminderThread(TimeManagerFrame thisFrame) {
        Thread reminderAlert = new Thread(new Runnable() {
            public void run() {
                try {
                    thisFrame.requestFocus();
                    boolean bRepeatReminder = false;
                    boolean bDoNotShowReminder = false;
                    // One dialog instance is built up front and shown again for each reminder; its
                    // selectedTime field holds the snooze deadline.
                    AppointmentReminder appointmentReminderDlg = new AppointmentReminder(thisFrame,
                        "Appointment Reminder", false, bRepeatReminder, bDoNotShowReminder, "");
                    while (true) {
                        Thread.sleep(10000);
                        // bDoNotShowReminder is set by the dismiss and forget choices and ends the
                        // thread; bRepeatReminder switches the scan into snooze mode.
                        if (bDoNotShowReminder) {
                            return;
                        }
                        else if (thisFrame.fiveMinuteWarning) {
                            // The current time is turned into decimal hours; for example 14:30
                            // gives 14 + 0.5 + 0.083 = 14.583, and any start above 1 and below
                            // that counts as due.
                            Calendar calendarCurrent = Calendar.getInstance();
                            double nHour = calendarCurrent.get(Calendar.HOUR_OF_DAY);
                            double nMinute = calendarCurrent.get(Calendar.MINUTE) / 60.;
                            double nRemindTime = nMinute + nHour + .083; // about five minutes ahead, in hours
                            appointmentReminderDlg.setLocationRelativeTo(thisFrame);
                            double appointmentStart;
                            // Daily view rows 1 to 34 hold the schedule: column 1 the start time,
                            // column 3 the appointment text and column 8 a "DONE" marker that
                            // suppresses the reminder.
                            for (int i = 1; i <= 34; i++) {
                                if (!bRepeatReminder) {
                                    appointmentStart = jBook1.getNumber(DAILY_VIEW, i, 1);
                                    if ( (appointmentStart < nRemindTime) && (appointmentStart > 1.) &&
                                        !jBook1.getText(DAILY_VIEW, i, 8).equals("DONE")) {
                                        appointmentReminderDlg.jBook1.setEntry(0, 1,
                                            jBook1.getFormattedText(DAILY_VIEW, i, 1));
                                        appointmentReminderDlg.jLabel1.setText("Appointment is at:");
                                        appointmentReminderDlg.jBook1.setEntry(0, 5,
                                            jBook1.getFormattedText(DAILY_VIEW, i, 3));
                                        appointmentReminderDlg.jBook1.setSelection(0, 5, 0, 5);
                                        appointmentReminderDlg.jBook1.setColWidthAuto(0, 5, 0, 5,
                                            false);
                                        appointmentReminderDlg.jBook1.setAllowArrows(false);
                                        appointmentReminderDlg.setVisible(true);
                                        // A dialog return of 1 or the do-not-remind box stops all
                                        // reminders; 0 or remind-later snoozes; 2 or forget-it
                                        // also stops; the five-minute box leaves the thread
                                        // polling.
                                        if (appointmentReminderDlg.doNotRemind.isSelected() ||
                                            appointmentReminderDlg.returnValue == 1) {
                                            bDoNotShowReminder = true;
                                            break;
                                        }
                                        else if (appointmentReminderDlg.remindLater.isSelected() ||
                                                 appointmentReminderDlg.returnValue == 0) {
                                            // The snooze deadline is now plus Vitals.parseTime
                                            // applied to the column 3 text of the row being
                                            // reminded.
                                            String time = jBook1.getText(DAILY_VIEW, i, 3);
                                            appointmentReminderDlg.selectedTime = System.currentTimeMillis() +
                                                Vitals.parseTime(time);
                                            bRepeatReminder = true;
                                            break;
                                        }
                                        else if (appointmentReminderDlg.forgetIt.isSelected() ||
                                                 appointmentReminderDlg.returnValue == 2) {
                                            bDoNotShowReminder = true;
                                            break;
                                        }
                                        else if (appointmentReminderDlg.fiveMinuteWarning.isSelected()) {
                                            break;
                                        }
                                        ;
                                    }
                                }
                                else if (System.currentTimeMillis() >=
                                         appointmentReminderDlg.selectedTime) {
                                    appointmentReminderDlg.setVisible(true);
                                    if (appointmentReminderDlg.doNotRemind.isSelected() ||
                                        appointmentReminderDlg.returnValue == 1) {
                                        bDoNotShowReminder = true;
                                        break;
                                    }
                                    else if (appointmentReminderDlg.remindLater.isSelected() ||
                                             appointmentReminderDlg.returnValue == 0) {
                                        String time = jBook1.getText(DAILY_VIEW, i, 3);
                                        appointmentReminderDlg.selectedTime = System.currentTimeMillis() +
                                            Vitals.parseTime(time);
                                        bRepeatReminder = true;
                                        break;
                                    }
                                    else if (appointmentReminderDlg.forgetIt.isSelected() ||
                                             appointmentReminderDlg.returnValue == 2) {
                                        bDoNotShowReminder = true;
                                        break;
                                    }
                                    else if (appointmentReminderDlg.fiveMinuteWarning.isSelected()) {
                                        break;
                                    }
                                    // If no choice matched, snooze mode ends and the next poll
                                    // scans the rows again.
                                    bRepeatReminder = false;
                                    break;
                                }
                                ;
                            }
                            ;
                            if (bDoNotShowReminder) {
                                break;
                            }
                            ;
                        }
                        else {
                            // Clearing fiveMinuteWarning ends the loop and with it the thread.
                            break;
                        }
                        ;
                    }
                    ;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                ;
            }
        });
        reminderAlert.setPriority(Thread.MIN_PRIORITY);
        reminderAlert.start();
    }

    /**
     * Values below 10 are shown with a leading zero; the left inner margin is 5 pixels for values
     * below 100 and 3 for larger ones, inside a bevel border.
     */
    private void setComponentBorder(int numberOfDaysToShow) {
        int leftMargin = 0 ;
        if (numberOfDaysToShow < 10) {
          leftMargin = 12 ;
          jOutlookViewContraints.setText("0" + numberOfDaysToShow) ;
        }
        ;
        if (numberOfDaysToShow < 100) {
          leftMargin = 5 ;
        }
        else {
          leftMargin = 3 ;
        }
        ;
        Border border1 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(0,
            SystemColor.activeCaptionBorder, SystemColor.inactiveCaptionBorder, Color.black,
            SystemColor.controlShadow),
            BorderFactory.createEmptyBorder(0, leftMargin, 0, 0));
        jOutlookViewContraints.setBorder(border1);
        jOutlookViewContraints.validate();
    }

    /**
     * File | Save action performed
     */
    public void jMenuFileSave_actionPerformed(ActionEvent e) {
        saveButton_actionPerformed(null);
    }

    /**
     * Hook run before the application exits
     */
    public void exitAction() {
    }

    /**
     * With unsaved changes the user chooses Yes (save then exit), No (exit without saving) or
     * Cancel (keep running); with none the program exits at once without calling exitAction.
     */
    public void jMenuFileExit_actionPerformed(ActionEvent e) {
        if (saveFileOnExit) {
            int response = JOptionPane.showConfirmDialog(null,
                "Do you want to save changes before exiting?",
                "EXIT",
                JOptionPane.YES_NO_CANCEL_OPTION);
            if (response == JOptionPane.YES_OPTION) {
                saveButton_actionPerformed(null);
            }
            ;
            if (response != JOptionPane.CANCEL_OPTION) {
                exitAction(); // hook for subclasses
                System.exit(0);
            }
        }
        else {
            System.exit(0);
        }
    }

    /**
     * Help | About action performed
     */
    void jMenuHelpAbout_actionPerformed(ActionEvent e) {
        TimeManagerFrame_AboutBox dlg = new TimeManagerFrame_AboutBox(this);
        CenterDialog cDlg = new CenterDialog(dlg, this);
        cDlg.positionDialog();
    }

    /**
     * Override processWindowEvent
     */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            jMenuFileExit_actionPerformed(null);
        }
    }

    /**
     * Turns edit starts on view sheets into navigation (drilling from year, month, week or outlook
     * into a day, week or month) and guards edits on the daily view; errors are printed rather
     * than thrown.
     */
    void jBook1_startEdit(StartEditEvent e) {
        try {
            // In the outlook view the active cell is pulled to column 0 of the current row.
            if (currentSheet == OUTLOOK) {
                jBook1.setActiveCell(currentRow, 0);
            }
            if (currentSheet == WEEK_VIEW) {
                jBook1.setActiveCell(2, jBook1.getCol());
            }
            // In the month view the active cell is moved up to the nearest row whose cell has the
            // "d;;" value format, stopping at row 0.
            if (currentSheet == MONTH_VIEW) {
                CellFormat cf = jBook1.getCellFormat();
                int activeCol = jBook1.getActiveCol();
                int i;
                for (i = currentRow; i != 0; i--) {
                    jBook1.getCellFormat(cf, i, activeCol, i, activeCol);
                    if (cf.getValueFormat().equals("d;;")) {
                        break;
                    }
                }
                jBook1.setActiveCell(i, activeCol);
            }
            // Edits on these view sheets are cancelled, except the year view cell at row 3, column
            // 3, where the edit is kept and arrow movement is blocked until jBook1_cancelEdit
            // restores it.
            if (currentSheet == WEEK_VIEW || currentSheet == YEAR_VIEW ||
                currentSheet == OUTLOOK || currentSheet == MONTH_VIEW) {
                if (currentSheet == YEAR_VIEW && currentRow == 3 && currentCol == 3) {
                    jBook1.setAllowArrows(false); // prevent cursor movement
                }
                else {
                    jBook1.cancelEdit();
                }

                // A row marked "mv" in column 0, clicked in column 3, opens the month taken from
                // the number four rows below, cut to five characters; for example 44927.0 gives
                // "44927".
                if (jBook1.getEntry(currentRow, 0).equals("mv") && currentCol == 3) {
                    String month = String.valueOf(jBook1.getNumber(currentRow + 4, currentCol)) + "";
                    setMonthView(currentRow, month.substring(0, 5));
                }
                else if (jBook1.getFormula().length() > 0 && jBook1.getNumber() > 0 &&
                         !jBook1.getFormattedText(currentRow, 1).equals("Week")) {
                    today = jBook1.getCellText();
                    jBook1.setEntry("ActiveDate", today);
                    jBook1.setSheet(DAILY_VIEW);
                    setParameters();
                    readFromDatabase();
                }
                else if (jBook1.getEntry(currentRow, 0).equals("WV") && currentCol == 1) {
                    double weekOf = jBook1.getNumber(currentRow, 3);
                    if (weekOf == 0) {
                        weekOf = jBook1.getNumber(currentRow, 9) - 6;
                    }
                    ;
                    jBook1.setValueInRangeName("Week_Start", "" + weekOf, "number");
                    setWeekView(0);
                }
            }
            ;
            // Editing the daily view or any sheet from index 5 upward counts as an unsaved change.
            if (currentSheet == DAILY_VIEW || currentSheet >= 5)
                saveFileOnExit = true;
            ;
            // Birthday names in column 1 are edited with arrow keys disabled.
            if (currentSheet == BIRTHDAY_LIST && currentCol == 1) {
                jBook1.setAllowArrows(false);
            }
            ;
            if (currentSheet == DAILY_VIEW) {
                if (currentCol == 1) { // start time edit
                    // The day is stored before a start time changes, because changing it remaps
                    // which SCHEDULE column each row reads; the flag makes the next daily
                    // selection reload.
                    writeToDatabase();
                    startTimeModified = true;
                }
                ;
                if (currentCol == 3) { // appointment edit
                    final TimeManagerFrame frame = this;
                    final StartEditEvent startEditEvent = e;
                    // The slot offset, its stored duration and the cell format are captured now
                    // because the dialog runs later on the event queue.
                    colOffset = (int) jBook1.getNumber(DAILY_VIEW, currentRow, startTimeOffsetCol);
                    final float existingDuration = (float) jBook1.getNumber(SCHEDULE, dateRow, colOffset + 99);
                    final CellFormat cf = jBook1.getCellFormat();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                DNRDialog dlg = new DNRDialog(frame, startEditEvent);
                                CenterDialog cDlg = new CenterDialog(dlg, frame);
                                cDlg.positionDialog();
                                // A return of DELETE clears the slot's duration and reminder
                                // cells, copies the blank schedule template over duration times 2
                                // cells starting at colOffset + 1 (1.5 gives 3 cells), and reloads
                                // the day.
                                if (dlg.iReturnValue == dlg.CANCEL) {
                                    jBook1.cancelEdit();
                                }
                                if (dlg.iReturnValue == dlg.DELETE) {
                                    jBook1.cancelEdit();
                                    int cellsToErase = (int) (existingDuration * 2);
                                    jBook1.getBook().getSheet(SCHEDULE).clearRange(dateRow,
                                        colOffset + 99, dateRow, colOffset + 99,
                                        (short) 2);
                                    jBook1.getBook().getSheet(SCHEDULE).clearRange(dateRow,
                                        colOffset + reminderStartCol - 1,
                                        dateRow,
                                        colOffset + reminderStartCol - 1,
                                        (short) 2);
                                    jBook1.copyRange(SCHEDULE, dateRow, colOffset + 1, dateRow,
                                                     colOffset + cellsToErase, jBook1,
                                                     SCHEDULE, scheduleCellFormatRow,
                                                     scheduleCellFormatCol,
                                                     scheduleCellFormatRow,
                                                     scheduleCellFormatCol,
                                                     (short) 7);
                                    readFromDatabase();
                                }
                                else if (existingDuration != 0 && dlg.iReturnValue == dlg.NO) {
                                    jBook1.setCellFormat(cf);
                                    jBook1.setActiveCell(currentRow, 3);
                                    jBook1.showActiveCell();
                                }
                                else {
                                    appointment = jBook1.getEntry();
                                }
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
                ;
                // Editing a category title cell in column 5 asks for confirmation; a messageBox
                // return of 8 cancels the edit, and protection is left off for the edit to
                // proceed.
                if (currentCol == 5 && (title1Row == currentRow || title2Row == currentRow)) {
                    jBook1.setEnableProtection(DAILY_VIEW, false, null);
                    int i = jBook1.messageBox("You are about to change an action item category. \n" +
                        " Is this what you intend to do?",
                        "Action Item Category Change",
                        (short) 12);
                    if (i == 8) {
                        jBook1.cancelEdit();
                    }
                    ;
                }
            }
            ;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * month is parsed as an int and must lie between Year and Year_End; otherwise the call beeps
     * and shows a message without changing the view.
     */
    private void setMonthView(int activeRow, String month) throws F1Exception {
        jBook1.setSheet(MONTH_VIEW);
        int currentYear = jBook1.rangeConvert("Year", "val");
        int yearEnd = jBook1.rangeConvert("Year_End", "val");
        if (Integer.parseInt(month) >= currentYear && Integer.parseInt(month) <= yearEnd) {
            jBook1.setValueInRangeName("Month_View_Month", month, "number");
            // First_Day_Of_Month is stored as the given row plus 3; importSpreadsheetData uses the
            // same plus 3 for its default.
            jBook1.setValueInRangeName("First_Day_Of_Month", "" + (activeRow + 3), "number");
            sizeMonthView();
        }
        else {
            getToolkit().beep();
            jBook1.messageBox("Please use the Year View to switch years.",
                              "Date beyond current year!", (short) 1);
        }
    }

    /**
     * Hides every row from Month_Key_Row to Month_End_Row, then unhides each row whose key column
     * is nonzero, so only the month's rows show.
     */
    private void sizeMonthView() throws F1Exception {
        jBook1.recalc();
        int startRow = jBook1.rangeConvert("Month_Key_Row", "start row");
        int endRow = jBook1.rangeConvert("Month_End_Row", "start row");
        int keyCol = jBook1.rangeConvert("Month_Key_Col", "start col");
        jBook1.setRowHidden(startRow, endRow, true);
        for (int i = startRow; i <= endRow; i++) {
            if (jBook1.getNumber(i, keyCol) != 0) {
                jBook1.setRowHidden(i, false);
            }
        }
        ;
        // Column widths 1 to 14 are fitted over rows 2 to endRow, and the view scrolls to A1.
        jBook1.setColWidthAuto(2, 1, endRow, 14, false);
        jBook1.setSelection("A1");
        jBook1.showActiveCell();
    }

    /**
     * Records the new position, then reshapes the toolbar and tooltips for the sheet kind; the
     * blocks run in order and later ones add or remove buttons after earlier ones, so their order
     * sets the final toolbar.
     */
    void jBook1_selectionChanged(SelectionChangedEvent e) {
        try {
            currentSheet = jBook1.getSheet();
            currentCol = jBook1.getCol();
            currentRow = jBook1.getRow();
            isToDoList = jBook1.getEntry(0, 5).equals("TO_DO_LIST");
            isCallList = jBook1.getEntry(0, 5).equals("CALL_SHEET");
            // On the daily view the day-editing buttons are shown and the list and layout buttons
            // removed.
            if (currentSheet == DAILY_VIEW) {
                jToolBar.add(printButton);
                jToolBar.add(pageSetupDialogButton);
                jToolBar.add(copyButton);
                jToolBar.add(pasteButton);
                jToolBar.add(cutButton);
                jToolBar.add(insertButton);
                jToolBar.add(deleteItemButton);
                jToolBar.add(completeButton);
                jToolBar.add(previousDayButton);
                jToolBar.add(nextDayButton);
                jToolBar.remove(sheetDialogButton);
                jToolBar.remove(freezePaneButton);
                jToolBar.remove(copyToDoItemButton);
                jToolBar.remove(cutToDoItemButton);
                jToolBar.remove(findAddressButton);
                jToolBar.remove(formatDialogButton);
                jToolBar.remove(setPrintAreaDialogButton);
                jToolBar.remove(jOutlookViewContraints);
                jToolBar.remove(insertAddressLineButton);
                jToolBar.remove(insertPageBreakButton);
                jToolBar.remove(repetitiveTasksButton);
                jToolBar.remove(sortButton);
                copyToDoItemButton.setToolTipText("Copy Cells");
                cutToDoItemButton.setToolTipText("Cut Cells");
                nextDayButton.setToolTipText("View Next Day");
                previousDayButton.setToolTipText("View Previous Day");
                deleteItemButton.setToolTipText("Delete Appointment or Action Item");
                insertButton.setToolTipText("Insert Action Item");
                jBook1.setSheetName(DAILY_VIEW, "Daily View");
                // When either category title cell has been changed, the cached titles and menu
                // labels are refreshed.
                if (!title1.equals(jBook1.rangeConvert("title1")) ||
                    !title2.equals(jBook1.rangeConvert("title2"))) {
                    title1 = jBook1.rangeConvert("title1");
                    title2 = jBook1.rangeConvert("title2");
                    setTitleOneTwo();
                    jBook1.recalc();
                }
                ;
                // Any visit to another sheet since the last daily selection may have changed the
                // data, so the day is reloaded.
                if (movementCounter > 0) {
                    setParameters();
                    readFromDatabase();
                }
                ;
                // A blank start time in (1,1) becomes "7 a", and a value below 1 or a flagged edit
                // triggers a rebuild: the entry is copied to (1,9), the day reloaded, and the text
                // of (0,9) written back to (1,1) with validation accepted.
                if (startTimeModified ||
                    (jBook1.getEntry(1, 1).equals("") ||
                     Float.parseFloat(jBook1.getEntry(1, 1)) < 1)) {
                    if (jBook1.getEntry(1, 1).equals("")) {
                        jBook1.setEntry(1, 1, "7 a");
                    }
                    ;
                    jBook1.setEntry(1, 9, jBook1.getEntry(1, 1));
                    jBook1.checkRecalc();

                    readFromDatabase();
                    suppressCellValidation = true;
                    jBook1.setEntry(1, 1, jBook1.getText(0, 9));
                    suppressCellValidation = false;
                    startTimeModified = false;
                }
                ;
                if (currentCol == 3) {
                    appointment = jBook1.getEntry();
                }
                ;
                // Returning to the daily view restarts the count of visits elsewhere.
                movementCounter = 0;
            }
            ;
            // To-do and call sheets get the list buttons, with tooltips naming title2 for call
            // sheets and title1 otherwise.
            if (isToDoList || isCallList) {
                jToolBar.remove(previousDayButton);
                jToolBar.remove(nextDayButton);
                jToolBar.remove(completeButton);
                jToolBar.remove(sheetDialogButton);
                jToolBar.remove(setPrintAreaDialogButton);
                jToolBar.remove(freezePaneButton);
                jToolBar.remove(jOutlookViewContraints);
                jToolBar.remove(insertAddressLineButton);
                jToolBar.remove(repetitiveTasksButton);
                jToolBar.add(printButton);
                jToolBar.add(pageSetupDialogButton);
                jToolBar.add(formatDialogButton);
                jToolBar.add(copyButton);
                jToolBar.add(pasteButton);
                jToolBar.add(cutButton);
                jToolBar.add(copyToDoItemButton);
                jToolBar.add(cutToDoItemButton);
                jToolBar.add(sortButton);
                jToolBar.add(findAddressButton);
                jToolBar.add(insertButton);
                jToolBar.add(deleteItemButton);
                jToolBar.remove(insertPageBreakButton);
                String title;
                if (isCallList) {
                    title = title2;
                }
                else {
                    title = title1;
                }
                copyToDoItemButton.setToolTipText("Copy " + title + " Item on Active Day's " +
                                                  title1);
                cutToDoItemButton.setToolTipText("Place " + title + " Item on Active Day's " +
                                                 title1);
                deleteItemButton.setToolTipText("Delete " + title + " Item");
                insertButton.setToolTipText("Insert New " + title + " Item");
                findAddressButton.setToolTipText("Find Text in " + title + " (shortcut Alt-f)");
                sortButton.setToolTipText("Sort " + title + " by Due Date");
                movementCounter++;
                // The grid lines test marks a list sheet not yet set up; the first visit hides
                // headings and gridlines, freezes two columns and one row, and limits the sheet to
                // columns 0 to 4 and 1000 rows.
                if (jBook1.isShowGridLines()) {
                    jBook1.setShowGridLines(false);
                    jBook1.setShowColHeading(false);
                    jBook1.setShowRowHeading(false);
                    jBook1.setFixedCols(2);
                    jBook1.setFixedRows(1);
                    jBook1.setMaxCol(4);
                    jBook1.setMaxRow(1000);
                    jBook1.setEnterMovesDown(false);
                }
            }
            ;
            // Index 7 is PASSWORDS: only sort, find, insert and delete remain.
            if (currentSheet == 7) {
                jToolBar.remove(previousDayButton);
                jToolBar.remove(freezePaneButton);
                jToolBar.remove(nextDayButton);
                jToolBar.remove(pasteButton);
                jToolBar.remove(completeButton);
                jToolBar.remove(sheetDialogButton);
                jToolBar.remove(pageSetupDialogButton);
                jToolBar.remove(setPrintAreaDialogButton);
                jToolBar.remove(jOutlookViewContraints);
                jToolBar.remove(insertAddressLineButton);
                jToolBar.remove(copyButton);
                jToolBar.remove(cutButton);
                jToolBar.remove(repetitiveTasksButton);
                jToolBar.remove(printButton);
                jToolBar.remove(formatDialogButton);
                jToolBar.remove(cutToDoItemButton);
                jToolBar.remove(copyToDoItemButton);
                jToolBar.add(sortButton);
                jToolBar.add(findAddressButton);
                jToolBar.add(insertButton);
                jToolBar.add(deleteItemButton);
                jToolBar.remove(insertPageBreakButton);
                deleteItemButton.setToolTipText("Delete Password");
                insertButton.setToolTipText("Insert New Password");
                sortButton.setToolTipText("Sort Passwords by Service");
                jBook1.setSheetName(PASSWORDS, "Passwords");
                findAddressButton.setToolTipText("Find Text in Password List (shortcut Alt-f)");
                movementCounter++;
            }
            ;
            // The year view reuses the previous and next buttons to change years.
            if (currentSheet == YEAR_VIEW) {
                jToolBar.remove(cutToDoItemButton);
                jToolBar.remove(freezePaneButton);
                jToolBar.remove(copyToDoItemButton);
                jToolBar.remove(printButton);
                jToolBar.remove(deleteItemButton);
                jToolBar.remove(pasteButton);
                jToolBar.remove(completeButton);
                jToolBar.remove(insertButton);
                jToolBar.remove(findAddressButton);
                jToolBar.remove(formatDialogButton);
                jToolBar.remove(sheetDialogButton);
                jToolBar.remove(pageSetupDialogButton);
                jToolBar.remove(jOutlookViewContraints);
                jToolBar.remove(setPrintAreaDialogButton);
                jToolBar.remove(insertAddressLineButton);
                jToolBar.remove(insertPageBreakButton);
                jToolBar.remove(copyButton);
                jToolBar.remove(cutButton);
                jToolBar.remove(sortButton);
                jToolBar.add(repetitiveTasksButton);
                jToolBar.add(previousDayButton);
                jToolBar.add(nextDayButton);
                previousDayButton.setToolTipText("View Previous Year");
                nextDayButton.setToolTipText("View Next Year");
                jBook1.setSheetName(YEAR_VIEW, "Year View");
                movementCounter++;
                // An empty Start_Of_Week is given "Sun".
                if (jBook1.rangeConvert("Start_Of_Week").equals("")) {
                    jBook1.setValueInRangeName("Start_Of_Week", "Sun", "text");
                }
            }
            ;
            // Outlook, week and month views share print, page setup and delete; previous and next
            // show only for week and month, and the day-count field only for outlook.
            if (currentSheet == OUTLOOK || currentSheet == WEEK_VIEW ||
                currentSheet == MONTH_VIEW) {
                jToolBar.add(printButton);
                jToolBar.add(pageSetupDialogButton);
                if (currentSheet == WEEK_VIEW || currentSheet == MONTH_VIEW) {
                    jToolBar.add(previousDayButton);
                    jToolBar.add(nextDayButton);
                    if (currentSheet == WEEK_VIEW) {
                        previousDayButton.setToolTipText("View Previous Week");
                        nextDayButton.setToolTipText("View Next Week");
                        jBook1.setSheetName(WEEK_VIEW, "Week View");
                    }
                    else {
                        previousDayButton.setToolTipText("View Previous Month");
                        nextDayButton.setToolTipText("View Next Month");
                        jBook1.setSheetName(MONTH_VIEW, "Month View");
                    }
                }
                else {
                    jToolBar.remove(previousDayButton);
                    jToolBar.remove(nextDayButton);
                }
                jToolBar.add(deleteItemButton);
                if (currentSheet == OUTLOOK) {
                    jToolBar.add(jOutlookViewContraints);
                    jBook1.setSheetName(OUTLOOK, "Outlook");
                }
                else {
                    jToolBar.remove(jOutlookViewContraints);
                }
                jToolBar.remove(copyButton);
                jToolBar.remove(cutButton);
                jToolBar.remove(cutToDoItemButton);
                jToolBar.remove(copyToDoItemButton);
                jToolBar.remove(freezePaneButton);
                jToolBar.remove(pasteButton);
                jToolBar.remove(completeButton);
                jToolBar.remove(insertButton);
                jToolBar.remove(findAddressButton);
                jToolBar.remove(sheetDialogButton);
                jToolBar.remove(formatDialogButton);
                jToolBar.remove(setPrintAreaDialogButton);
                jToolBar.remove(insertAddressLineButton);
                jToolBar.remove(insertPageBreakButton);
                jToolBar.remove(repetitiveTasksButton);
                jToolBar.remove(sortButton);
                deleteItemButton.setToolTipText("Delete Selection");
                movementCounter++;
            }
            ;
            // Indexes 5 and 6 are the address book and birthday list; the address book swaps sort
            // for the insert-line button.
            if (currentSheet == 5 || currentSheet == 6) {
                jToolBar.add(printButton);
                jToolBar.add(setPrintAreaDialogButton);
                jToolBar.add(insertPageBreakButton);
                jToolBar.add(pageSetupDialogButton);
                jToolBar.add(copyButton);
                jToolBar.add(pasteButton);
                jToolBar.add(cutButton);
                jToolBar.add(sortButton);
                jToolBar.add(findAddressButton);
                jToolBar.add(insertButton);
                jToolBar.add(deleteItemButton);
                jToolBar.remove(cutToDoItemButton);
                jToolBar.remove(copyToDoItemButton);
                jToolBar.remove(previousDayButton);
                jToolBar.remove(nextDayButton);
                jToolBar.remove(freezePaneButton);
                jToolBar.remove(completeButton);
                jToolBar.remove(formatDialogButton);
                jToolBar.remove(sheetDialogButton);
                jToolBar.remove(jOutlookViewContraints);
                jToolBar.remove(repetitiveTasksButton);
                setPrintAreaDialogButton.setToolTipText("Set Print Area");
                if (currentSheet == ADDRESS_BOOK) {
                    deleteItemButton.setToolTipText("Delete Line");
                    findAddressButton.setToolTipText(
                        "Find Text in Address Book (shortcut Alt-f)");
                    insertButton.setToolTipText("Insert New Address Box");
                    jToolBar.add(insertAddressLineButton);
                    jToolBar.remove(sortButton);
                    determinePageBreakToolTip();
                    jBook1.setSheetName(ADDRESS_BOOK, "Address Book");
                }
                ;
                if (currentSheet == BIRTHDAY_LIST) {
                    jBook1.recalc();
                    deleteItemButton.setToolTipText("Delete Birthday");
                    findAddressButton.setToolTipText(
                        "Find Text in Birthday List (shortcut Alt-f)");
                    insertButton.setToolTipText("Insert New Birthday Name");
                    sortButton.setToolTipText("Sort Birthday list");
                    jToolBar.remove(insertAddressLineButton);
                    jToolBar.remove(insertPageBreakButton);
                    jBook1.setSheetName(BIRTHDAY_LIST, "Event/Birthday List");
                }
                ;
                movementCounter++;
            }
            ;
            // User-added sheets get the general cell-editing buttons and the edit bar; every other
            // sheet hides the edit bar.
            if (currentSheet > SCHEDULE && !isToDoList && !isCallList) {
                jToolBar.add(printButton);
                jToolBar.add(setPrintAreaDialogButton);
                jToolBar.add(insertPageBreakButton);
                jToolBar.add(pageSetupDialogButton);
                jToolBar.add(freezePaneButton);
                jToolBar.add(sheetDialogButton);
                jToolBar.add(formatDialogButton);
                jToolBar.add(findAddressButton);
                jToolBar.add(insertButton);
                jToolBar.add(deleteItemButton);
                jToolBar.add(copyButton);
                jToolBar.add(pasteButton);
                jToolBar.add(cutButton);
                jToolBar.add(copyToDoItemButton);
                jToolBar.remove(cutToDoItemButton);
                jToolBar.remove(previousDayButton);
                jToolBar.remove(nextDayButton);
                jToolBar.remove(completeButton);
                jToolBar.remove(jOutlookViewContraints);
                jToolBar.remove(insertAddressLineButton);
                jToolBar.remove(repetitiveTasksButton);
                jToolBar.remove(sortButton);
                insertButton.setToolTipText("Insert Cells");
                deleteItemButton.setToolTipText("Delete Cells");
                findAddressButton.setToolTipText("Find (shortcut Alt-f)");
                copyToDoItemButton.setToolTipText("Copy to Daily View");
                setPrintAreaDialogButton.setToolTipText("Set Print Area/Print Title");
                if (!jBook1.isShowEditBar()) { // the edit bar is shown only on custom sheets
                    jBook1.setShowEditBar(true);
                    jBook1.setShowEditBarCellRef(true);
                }
                determinePageBreakToolTip();
                movementCounter++;
            }
            else {
                if (jBook1.isShowEditBar()) {
                    jBook1.setShowEditBar(false);
                    jBook1.setShowEditBarCellRef(false);
                }
                ;
            }
            ;
            // The first selection event on another sheet after leaving the daily view stores the
            // day, unless a reload just happened.
            if (currentSheet != DAILY_VIEW && movementCounter == 1 && !transferComplete) {
                writeToDatabase();
            }
            ;
            // Each view is laid out once on entry, then the tracker keeps later selection events
            // in the same view from redoing it.
            if (currentSheet == OUTLOOK) {
                outlookViewTracker++;
                if (outlookViewTracker == 1) {
                    jMenuViewOutlook_actionPerformed(null, iOutlookViewContraints, false);
                }
                ;
            }
            ;
            if (currentSheet != OUTLOOK) {
                outlookViewTracker = 0;
            }
            ;
            if (currentSheet == WEEK_VIEW) {
                weekViewTracker++;
                if (weekViewTracker == 1) {
                    setWeekView(0);
                }
                ;
            }
            ;
            if (currentSheet != WEEK_VIEW) {
                weekViewTracker = 0;
            }
            ;
            if (currentSheet == MONTH_VIEW) {
                monthViewTracker++;
                if (monthViewTracker == 1) {
                    sizeMonthView();
                }
                ;
            }
            ;
            if (currentSheet != MONTH_VIEW) {
                monthViewTracker = 0;
            }
            ;
            // Address book and birthday list are hidden again once the user moves off them; they
            // are selected and left first before the hidden state is set.
            if (addressBook.getHiddenState() == 0 && currentSheet != ADDRESS_BOOK) {
                jBook1.setSheet(ADDRESS_BOOK);
                jBook1.setSheet(currentSheet);
                addressBook.setHiddenState((short) 1);
            }
            ;
            if (birthdayList.getHiddenState() == 0 && currentSheet != BIRTHDAY_LIST) {
                jBook1.setSheet(BIRTHDAY_LIST);
                jBook1.setSheet(currentSheet);
                birthdayList.setHiddenState((short) 1);
            }
            ;
            // Leaving the passwords sheet re-hides and renames it.
            if (passWords.getHiddenState() == 0 && currentSheet != PASSWORDS) {
              managePasswordsSheet() ;
            }
            ;
            // Cleared here so only the selection event right after a reload is exempt from the
            // store above.
            transferComplete = false;
            // The slider follows the workbook's own scale, which can differ per sheet.
            viewScale = jBook1.getViewScale();
            jSlider1.setValue(viewScale);
            jSlider1.setToolTipText("View Scale Adjustment: " + viewScale + '%');
            jToolBar.repaint();
            jToolBar.validate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Hides columns 1 to 3 of the passwords sheet, returns to the current sheet, sets hidden state
     * 2 and gives the sheet a fixed replacement name.
     */
    public void managePasswordsSheet() throws F1Exception {
      jBook1.setSheet(PASSWORDS) ;
      jBook1.setColHidden(1,3,true) ;
      jBook1.setSheet(currentSheet) ;
      passWords = jBook1.getBook().getSheet(PASSWORDS);
      passWords.setHiddenState((short) 2);
      jBook1.setSheetName(PASSWORDS, "kjajfkl aa;kjdf akajfd lkajfjhf;ahg hqutytua 075ioe85hilkfdslkj afdas") ;
    }

    /**
     * The tooltip follows whether the current row already starts a page.
     */
    private void determinePageBreakToolTip() {
        if (isThereAPageBreak()) {
            insertPageBreakButton.setToolTipText("Remove Page Break");
        }
        else {
            insertPageBreakButton.setToolTipText("Insert Page Break");
        }
    }

    /**
     * Clicking column 0 of schedule rows 1 to 34 toggles an "X" reminder marker: an existing "X"
     * is cleared only when no other sheet was visited since the daily view, and a new one is set
     * only if the row has appointment text.
     */
    private void setAppointmentReminder() {
        try {
            if (jBook1.getCol() == 0 && currentRow > 0 && currentRow < 35) {
                jBook1.setEnableProtection(jBook1.getSheet(), false, null);
                if (jBook1.getEntry().equals("X") && movementCounter == 0) {
                    jBook1.editClear((short) 2);
                }
                else {
                    if (!jBook1.getEntry(currentRow, 3).equals("")) {
                        jBook1.setEntry("X");
                    }
                }
                // Moves to the appointment column and stores the day so the marker reaches
                // SCHEDULE before protection is turned back on.
                jBook1.setActiveCell(currentRow, 3);
                writeToDatabase();
                jBook1.setEnableProtection(jBook1.getSheet(), true, null);
            }
        } catch (F1Exception e) {
        }
    }

    /**
     * The daily view is printed with columns 3 and 5 fitted to rows 0 to 36 plus 512 width units,
     * then reset to the fixed widths 11188 and 13131.
     */
    void printButton_actionPerformed(ActionEvent e) {
        try {
            requestFoucsInAThread();
            if (currentSheet == DAILY_VIEW) {
                jBook1.setColWidthAuto(0, 3, 36, 3, false);
                jBook1.setColWidthAuto(0, 5, 36, 5, false);
                jBook1.setColWidth(3, jBook1.getColWidth(3) + 512);
                jBook1.setColWidth(5, jBook1.getColWidth(5) + 512);
                jBook1.filePrint(true);
                jBook1.setColWidth(3, 11188);
                jBook1.setColWidth(5, 13131);
            }
            ;
            if (currentSheet == MONTH_VIEW || currentSheet == WEEK_VIEW ||
                currentSheet == OUTLOOK || currentSheet == ADDRESS_BOOK ||
                currentSheet == BIRTHDAY_LIST ||
                (currentSheet > SCHEDULE &&
                 !isToDoList && !isCallList)) {
                jBook1.filePrint(true);
            }
            ;
            // For list sheets, rows 2 to the last row minus 2 whose column 2 is empty (type 0) are
            // hidden along with column 0 for the print, then all are shown again.
            if (isToDoList || isCallList) {
                int h = jBook1.getLastRow() - 1;
                for (int j = 2; j < h; j++) {
                    if (jBook1.getType(j, 2) == 0) {
                        jBook1.setRowHidden(j, true);
                        jBook1.setColHidden(0, true);
                    }
                    ;
                }
                jBook1.filePrint(true);
                jBook1.setRowHidden(2, h, false);
                jBook1.setColHidden(0, false);
            }
            ;
            requestFoucsInAThread();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true without transferring anything; a subclass can replace it to upload or download
     * files.
     */
    protected boolean transferAllFiles(String method) {
        return true;
    } // default: no transfer

    /**
     * Stores the daily view before saving so current edits are in the file, then reloads the view
     * and triggers an upload; the status text is painted at once because the save runs on the
     * calling thread.
     */
    void fileSave(String filename, MasterBook jBook1) {
      updateStatusBar("Saving file.....please wait!");
      writeToDatabase();
      fileManagement.saveManager(filename, jBook1);
      readFromDatabase();
      transferAllFiles("Upload");
      statusBar.setText(" ") ;
    }

    /**
     * On the passwords sheet it is re-hidden before saving; the unsaved flag is cleared
     * afterwards.
     */
    void saveButton_actionPerformed(ActionEvent e) {
        if (currentSheet == PASSWORDS) {
          try {
            managePasswordsSheet();
          }
          catch (F1Exception ex) {
          }
        };
        fileSave(filename, jBook1);
        saveFileOnExit = false;
        requestFoucsInAThread();
    }

    /**
     * Rebuilds the daily view from dateRow: the day area is first overwritten with DailyTemplate,
     * then each schedule row takes its text from its slot column and its marker from the slot
     * column plus 50.
     */
    void readFromDatabase() {
        try {
            RangeRef copyRange = jBook1.objectRange("DailyTemplate");
            RangeRef pasteRange = jBook1.objectRange("Day_Range");
            jBook1.copyRange(DAILY_VIEW, pasteRange.getRow1(), pasteRange.getCol1(),
                             pasteRange.getRow2(), pasteRange.getCol2(), jBook1, DAILY_VIEW,
                             copyRange.getRow1(), copyRange.getCol1(), copyRange.getRow2(), copyRange.getCol2(),
                             (short) 4);

            for (int i = 1; i < 35; i++) {
                colOffset = (int) jBook1.getNumber(DAILY_VIEW, i, startTimeOffsetCol);
                jBook1.copyRange(DAILY_VIEW, i, 3, i, 3, jBook1, SCHEDULE, dateRow, colOffset + 1,
                                 dateRow, colOffset + 1, (short) 7);
                jBook1.copyRange(DAILY_VIEW, i, 0, i, 0, jBook1, SCHEDULE, dateRow, colOffset + 1 + 49,
                                 dateRow, colOffset + 1 + 49, (short) 2);
            }
            ;
            // Action item rows 2 to 18 map to TO_DO columns 1 to 17 and rows 20 to 34 to columns
            // 18 to 32, skipping row 19; for example row 20 reads column 18 of row dateRow - 1.
            for (int i = 2; i < 19; i++) {
                jBook1.copyRange(DAILY_VIEW, i, 5, i, 5, jBook1, TO_DO, dateRow - 1, i - 1,
                                 dateRow - 1,
                                 i - 1, (short) 7);
            }
            ;
            for (int i = 20; i < 35; i++) {
                jBook1.copyRange(DAILY_VIEW, i, 5, i, 5, jBook1, TO_DO, dateRow - 1, i - 2,
                                 dateRow - 1,
                                 i - 2, (short) 7);
            }
            ;
            // Marks the view as just loaded so the next selection event does not write it straight
            // back.
            transferComplete = true;
            jBook1.checkRecalc();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finds the active date's formatted text in column 0 of SCHEDULE, rows 0 to 500, and stores
     * that row in dateRow; errors are printed and dateRow keeps its old value if the search
     * throws.
     */
    void setParameters() {
        try {
            today = jBook1.getFormattedText(DAILY_VIEW, activeDayRow, activeDayColumn);
            FindReplaceInfo dateInSchedule = jBook1.findFirst(SCHEDULE, 0, 0, SCHEDULE, 500,
                0, today,
                0);
            dateRow = dateInSchedule.getRow();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the daily view back into row dateRow of SCHEDULE and row dateRow - 1 of TO_DO with
     * the same row-to-column mapping as readFromDatabase; the marker goes to offset
     * reminderStartCol - 1 from the slot.
     */
    void writeToDatabase() {
        try {
            for (int i = 1; i < 35; i++) {
                colOffset = (int) jBook1.getNumber(DAILY_VIEW, i, startTimeOffsetCol);
                jBook1.copyRange(SCHEDULE, dateRow, colOffset + 1, dateRow, colOffset + 1,
                                 jBook1, DAILY_VIEW, i, 3, i, 3, (short) 7);
                jBook1.copyRange(SCHEDULE, dateRow, colOffset + 1 + reminderStartCol - 2, dateRow,
                                 colOffset + 1 +
                                 reminderStartCol - 2, jBook1, DAILY_VIEW, i, 0, i, 0,
                                 (short) 2);
            }
            ;
            for (int i = 2; i < 19; i++) {
                jBook1.copyRange(TO_DO, dateRow - 1, i - 1, dateRow - 1, i - 1, jBook1,
                                 DAILY_VIEW, i, 5, i, 5, (short) 7);
            }
            ;
            for (int i = 20; i < 35; i++) {
                jBook1.copyRange(TO_DO, dateRow - 1, i - 2, dateRow - 1, i - 2, jBook1,
                                 DAILY_VIEW, i, 5, i, 5, (short) 7);
            }
            ;
            // Font size 240 twentieths of a point, which is 12 points, is set on the stored
            // schedule and to-do rows.
            CellFormat cf = jBook1.getCellFormat(SCHEDULE, dateRow, 1, SCHEDULE, dateRow,
                                                 reminderStartCol - 3);
            cf.setFontSize(240);
            jBook1.setCellFormat(cf, SCHEDULE, dateRow, 1, SCHEDULE, dateRow, reminderStartCol - 3);
            CellFormat todoFormat = jBook1.getCellFormat(TO_DO, dateRow - 1, 1, TO_DO, dateRow - 1, 34);
            todoFormat.setFontSize(240);
            jBook1.setCellFormat(todoFormat, TO_DO, dateRow - 1, 1, TO_DO, dateRow - 1, 34);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * In the year view the new year is laid out first, then the data still in the book is exported
     * under the old year before the new year's file replaces it.
     */
    void previousDayButton_actionPerformed(ActionEvent e) {
        try {
            if (currentSheet == DAILY_VIEW) {
                adjacentDay( -1);
            }
            ;
            if (currentSheet == YEAR_VIEW) {
                int currentYear = jBook1.rangeConvert("Current_Year", "val");
                adjacentYear(currentYear - 1);
                System.out.println("Previous Year " + currentYear);
                exportSpreadsheetData(currentYear);
                importSpreadsheetData(currentYear - 1);
            }
            ;
            if (currentSheet == WEEK_VIEW) {
                this.setWeekView( -7);
            }
            ;
            if (currentSheet == MONTH_VIEW) {
                setMonthView(jBook1.rangeConvert("First_Day_Of_Month", "val") - 12,
                             "" + (jBook1.rangeConvert("Month_View_Month", "val") - 31));
            }
            ;
            requestFoucsInAThread();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as the previous button with +1 day, +1 year, +7 days or the forward month step.
     */
    void nextDayButton_actionPerformed(ActionEvent e) {
        try {
            if (currentSheet == DAILY_VIEW) {
                nextDayButton.setToolTipText("View Next Day");
                adjacentDay(1);
            }
            ;
            if (currentSheet == YEAR_VIEW) {
                int currentYear = jBook1.rangeConvert("Current_Year", "val");
                adjacentYear(currentYear + 1);
                System.out.println("Next Year " + currentYear);
                exportSpreadsheetData(currentYear);
                importSpreadsheetData(currentYear + 1);
            }
            ;
            if (currentSheet == WEEK_VIEW) {
                this.setWeekView(7);
            }
            ;
            if (currentSheet == MONTH_VIEW) {
                setMonthView(jBook1.rangeConvert("First_Day_Of_Month", "val") + 6,
                             "" + (jBook1.rangeConvert("Month_View_Month", "val") + 31));
            }
            ;
            requestFoucsInAThread();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A week must start on or after Year and end by Year_End; for example with Year_End at X, a
     * start of X - 6 gives X + 1 > X and is refused, and the month view is shown.
     */
    private void setWeekView(int increment) throws F1Exception {
        int weekStart = jBook1.rangeConvert("Week_Start", "val") + increment;
        int currentYear = jBook1.rangeConvert("Year", "val");
        int yearEnd = jBook1.rangeConvert("Year_End", "val");
        if (weekStart < currentYear) {
            jBook1.messageBox(
                "Week View is unavailable for the first week of the calendar year! Please use Month View.",
                "Week View Unavailable!", (short) 1);
            jBook1.setSheet(MONTH_VIEW);
            sizeMonthView();
        }
        else if (weekStart + 7 > yearEnd) {
            jBook1.messageBox(
                "Week View is unavailable for the last week of the calendar year! Please use Month View.",
                "Week View Unavailable!", (short) 1);
            jBook1.setSheet(MONTH_VIEW);
            sizeMonthView();
        }
        else {
            jBook1.setValueInRangeName("Week_Start", "" + weekStart, "number");
            sizeWeekView();
        }
    }

    /**
     * Sets Current_Year, recalculates, then hides each of rows 0 to 149 whose Month_Row_Control
     * cell reads "b" and shows the rest.
     */
    void adjacentYear(int currentYear) {
        try {
            jBook1.setSheet(YEAR_VIEW);
            jBook1.setValueInRangeName("Current_Year", String.valueOf(currentYear) + " ", "number");
            jBook1.recalc();
            int rowControlCol = jBook1.rangeConvert("Month_Row_Control", "start col");
            for (int i = 0; i < 150; i++) {
                if (jBook1.getText(i, rowControlCol).equals("b")) {
                    jBook1.setRowHidden(i, true);
                }
                else {
                    jBook1.setRowHidden(i, false);
                }
                ;
            }
            ;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the current day, then moves the active date by one day only if it stays within Year
     * to Year_End, and reloads.
     */
    void adjacentDay(int previousOrNext) {
        try {
            writeToDatabase();
            nToday = jBook1.getNumber(DAILY_VIEW, activeDayRow, activeDayColumn) + previousOrNext;
            int YearStart = jBook1.rangeConvert("Year", "val");
            int YearEnd = jBook1.rangeConvert("Year_End", "val");
            if (nToday >= YearStart && nToday <= YearEnd) {
                jBook1.setNumber(DAILY_VIEW, activeDayRow, activeDayColumn, nToday);
                setParameters();
                readFromDatabase();
            }
            else {
                jBook1.messageBox("Please use the Year View to switch years.",
                                  "Date beyond current year!", (short) 1);
            }
            ;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies DB_Schedule and DB_ToDo into sheets 0 and 1 of a new book at the same coordinates and
     * saves it as "tm" followed by the year and ".vts"; fileSave also stores and saves the main
     * book.
     */
    void exportSpreadsheetData(int yearToExport) {
        try {
            MasterBook jBook2 = new MasterBook();
            jBook2.editInsertSheets();
            RangeRef rf = jBook1.objectRange("DB_Schedule");
            jBook2.copyRange(0, rf.getRow1(), rf.getCol1(), rf.getRow2(), rf.getCol2(),
                          jBook1, SCHEDULE, rf.getRow1(), rf.getCol1(), rf.getRow2(), rf.getCol2());
            rf = jBook1.objectRange("DB_ToDo");
            jBook2.copyRange(1, rf.getRow1(), rf.getCol1(), rf.getRow2(), rf.getCol2(),
                          jBook1, TO_DO, rf.getRow1(), rf.getCol1(), rf.getRow2(), rf.getCol2());
            String filename = "tm" + yearToExport + ".vts";
            fileSave(filename, jBook2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the year's file if it exists in the home directory, otherwise blanks the data ranges;
     * either way the active date, week and month views are reset to the year's defaults.
     */
    void importSpreadsheetData(int yearToImport) {
        try {
            File f;
            String filename = "tm" + yearToImport + ".vts";
            f = new File(fileManagement.homeDirectory + filename);
            if (f.exists()) {
                MasterBook jBook2 = new MasterBook();
                jBook2 = fileManagement.readManager(filename, jBook2);
                RangeRef rf = jBook1.objectRange("DB_Schedule");
                jBook1.copyRange(SCHEDULE, rf.getRow1(), rf.getCol1(), rf.getRow2(), rf.getCol2(),
                              jBook2, 0, rf.getRow1(), rf.getCol1(), rf.getRow2(), rf.getCol2());
                rf = jBook1.objectRange("DB_ToDo");
                jBook1.copyRange(TO_DO, rf.getRow1(), rf.getCol1(), rf.getRow2(), rf.getCol2(),
                              jBook2, 1, rf.getRow1(), rf.getCol1(), rf.getRow2(), rf.getCol2());
            }
            else {
                clearDatabaseRange();
            }
            int YearStart = jBook1.rangeConvert("Year", "val");
            jBook1.setValueInRangeName("ActiveDate", " " + YearStart, "number");
            // Week_Start and Month_View_Month are both taken from WeekViewDefault, and the month's
            // first row is MonthViewDefault's start row plus 3.
            jBook1.setValueInRangeName("Week_Start",
                                       " " + jBook1.rangeConvert("WeekViewDefault", "val"), "number");
            jBook1.setValueInRangeName("Month_View_Month",
                                       " " + jBook1.rangeConvert("WeekViewDefault", "val"), "number");
            jBook1.setValueInRangeName("First_Day_Of_Month",
                                       " " + (3 + jBook1.rangeConvert("MonthViewDefault", "start row")),
                                       "number");
            setParameters();
            readFromDatabase();
            jBook1.checkRecalc();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Blanks the year's data by copying a single template cell over DB_Schedule0, DB_Schedule1 and
     * DB_ToDo, and clearing DB_Schedule2.
     */
    public void clearDatabaseRange() throws F1Exception {
        RangeRef rf = jBook1.objectRange("DB_Schedule0");
        RangeRef rf0 = jBook1.objectRange("Schedule_Cell_Format");
        jBook1.copyRange(SCHEDULE, rf.getRow1(), rf.getCol1(), rf.getRow2(), rf.getCol2(),
                         jBook1, SCHEDULE, rf0.getRow1(), rf0.getCol1(), rf0.getRow2(), rf0.getCol2(),
                         (short) 7);
        rf = jBook1.objectRange("DB_Schedule1");
        jBook1.copyRange(SCHEDULE, rf.getRow1(), rf.getCol1(), rf.getRow2(), rf.getCol2(),
                         jBook1, SCHEDULE, rf0.getRow1(), rf0.getCol1(), rf0.getRow2(), rf0.getCol2(),
                         (short) 7);
        rf = jBook1.objectRange("DB_Schedule2");
        jBook1.getBook().getSheet(SCHEDULE).clearRange(rf.getRow1(), rf.getCol1(), rf.getRow2(), rf.getCol2(), (short) 2);
        rf = jBook1.objectRange("DB_ToDo");
        rf0 = jBook1.objectRange("To_Do_Cell_Format");
        jBook1.copyRange(TO_DO, rf.getRow1(), rf.getCol1(), rf.getRow2(), rf.getCol2(), jBook1, TO_DO,
                         rf0.getRow1(), rf0.getCol1(), rf0.getRow2(), rf0.getCol2(), (short) 7);
    }

    /**
     * Hides all outlook rows and columns up to the key row and column, then shows rows
     * Today_Offset - 1 (at least 0) through that plus NumberOfDays whose key is nonzero, and
     * columns 1 to 80 whose key is nonzero.
     */
    void jMenuViewOutlook_actionPerformed(ActionEvent e, int NumberOfDays,
                                          boolean writeToDatabase) {
        try {
            if (writeToDatabase) {
                writeToDatabase();
            }
            ;
            jBook1.recalc();
            jBook1.setColHidden(1, jBook1.rangeConvert("Outlook_Key_Col", "start col"), true);
            jBook1.setRowHidden(1, jBook1.rangeConvert("Outlook_Key_Row", "start row"), true);
            int columnNumber = jBook1.rangeConvert("Outlook_Key_Col", "start col");
            int n = jBook1.rangeConvert("Today_Offset", "val") - 1;
            if (n < 0) {
                n = 0;
            }
            ;
            // The range is inclusive; for example Today_Offset 10 and 14 days check rows 9 to 23.
            for (int i = n; i <= NumberOfDays + n; i++) {
                if (jBook1.getNumber(i, columnNumber) != 0) {
                    jBook1.setRowHidden(i, false);
                }
            }
            ;
            int rowNumber = jBook1.rangeConvert("Outlook_Key_Row", "start row");
            for (int i = 1; i < 81; i++) {
                if (jBook1.getNumber(rowNumber, i) != 0) {
                    jBook1.setColHidden(i, false);
                    jBook1.setColWidthAuto(0, i, rowNumber, i, false);
                }
                ;
            }
            ;
            jBook1.setSelection("A1");
            jBook1.showActiveCell();
            requestFoucsInAThread();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the selected list items to today's action items, then runs the delete path, which
     * asks the user to confirm removal.
     */
    void cutToDoItemButton_actionPerformed(ActionEvent e) {
        try {
            copyToDoItemButton_actionPerformed(e);
            deleteItemButton_actionPerformed(e);
            saveFileOnExit = true;
            requestFoucsInAThread();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On user-added sheets the user picks a category and every nonempty selected cell is copied;
     * on list sheets selection stays 10 and only cells in the sheet's item column (Print_Area
     * start plus 1) are copied.
     */
    void copyToDoItemButton_actionPerformed(ActionEvent e) {
        try {
            int selection = 10;
            int copyCol;
            if (currentSheet > SCHEDULE && !isToDoList && !isCallList) {
                String[] categories = { "", "" };
                categories[0] = jBook1.rangeConvert("title1");
                categories[1] = jBook1.rangeConvert("title2");
                selection = JOptionPane.showOptionDialog(null,
                    "Please select the action item category to copy to?", "Copying to Daily View",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.WARNING_MESSAGE, null, categories, categories[0]);
                copyCol = currentCol;
            }
            else {
                String sheetName = jBook1.getBook().getSheet(jBook1.getSheet()).getName();
                copyCol = jBook1.rangeConvert(sheetName + "!Print_Area", "start col") + 1;
            }
            jBook1.setActiveCell(currentRow, copyCol);
            for (int j = 0; j < jBook1.getSelectionCount(); j++) {
                int beginRow = jBook1.getSelection(j).getRow1();
                int endRow = jBook1.getSelection(j).getRow2();
                int beginCol = jBook1.getSelection(j).getCol1();
                int endCol = jBook1.getSelection(j).getCol2();
                int numberOfRowsToProcess = endRow - beginRow + 1;
                int numberOfColsToProcess = endCol - beginCol + 1;
                for (int i = 0; i < numberOfRowsToProcess; i++) {
                    // A selection wider or taller than 150 returns at once without storing the
                    // day.
                    if (numberOfRowsToProcess > 150 || numberOfColsToProcess > 150) {
                        return;
                    }
                    ;
                    for (int k = 0; k < numberOfColsToProcess; k++) {
                        if (selection != 10 || (beginCol + k == copyCol)) {
                            String toDoItem = jBook1.getText(i + beginRow, beginCol + k);
                            if (!toDoItem.equals("")) {
                                int firstRow = jBook1.rangeConvert("Today_Action_Items",
                                    "start row");
                                // Each item goes to the first empty cell of 19 rows starting at
                                // Today_Action_Items; call sheets and the second category start 18
                                // rows lower.
                                if (isCallList || selection == 1) {
                                    firstRow += 18;
                                }
                                int rangeColumn = jBook1.rangeConvert("Today_Action_Items",
                                    "start col");
                                for (int l = 0; l < 19; l++) {
                                    if (jBook1.getType(DAILY_VIEW, firstRow + l, rangeColumn) == 0) {
                                        jBook1.setEntry(DAILY_VIEW, firstRow + l, rangeColumn, toDoItem);
                                        break;
                                    }
                                    ;
                                }
                                ;
                            }
                            ;
                        }
                        ;
                    }
                    ;
                }
                ;
                writeToDatabase();
                requestFoucsInAThread();
                saveFileOnExit = true;
            }
            ;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ctrl shortcuts are detected by the previous key code being Control, so only the key pressed
     * right after Control triggers them.
     */
    void jBook1_keyPressed(KeyEvent e) {
        try {
            // On a category title cell protection is lifted and the clipboard is emptied;
            // everywhere else daily view protection is restored on each key.
            if (currentSheet == DAILY_VIEW && currentCol == 5 &&
                (title1Row == currentRow || title2Row == currentRow)) {
                jBook1.setEnableProtection(DAILY_VIEW, false, null);
                StringSelection ss = new StringSelection("");
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
            }
            else {
                jBook1.setEnableProtection(DAILY_VIEW, true, null);
            }
            ;
            keyPressed = e.getKeyCode();
            if ( (currentSheet == DAILY_VIEW || currentSheet >= 5) &&
                (keyPressed == KeyEvent.VK_DELETE || keyPressed == KeyEvent.VK_BACK_SPACE)) {
                saveFileOnExit = true;
            }
            ;
            if (keyPressed == KeyEvent.VK_C && previousKeyPressed == KeyEvent.VK_CONTROL) {
                copyButton_actionPerformed(null);
            }
            ;
            if (keyPressed == KeyEvent.VK_V && previousKeyPressed == KeyEvent.VK_CONTROL) {
                pasteButton_actionPerformed(null);
            }
            ;
            // Ctrl-X is ignored on category title cells.
            if (keyPressed == KeyEvent.VK_X && previousKeyPressed == KeyEvent.VK_CONTROL) {
              if(currentSheet != DAILY_VIEW || currentCol != 5 || (title1Row != currentRow &&
                  title2Row != currentRow)){cutButton_actionPerformed(null);}
            }
            ;
            // Ctrl-L reopens the license agreement and Ctrl-4 resends the registration status.
            if (keyPressed == KeyEvent.VK_L && previousKeyPressed == KeyEvent.VK_CONTROL) {
              showLicenseAgreement();
            }
            ;
            if (keyPressed == KeyEvent.VK_4 && previousKeyPressed == KeyEvent.VK_CONTROL) {
              setUpdateStatus();
            }
            ;
            previousKeyPressed = keyPressed;
        } catch (F1Exception ex) {}
    }

    /**
     * Applies the slider value as the workbook's view scale in percent.
     */
    void jSlider1_stateChanged(ChangeEvent e) {
        try {
            JSlider source = (JSlider)e.getSource();
            viewScale = source.getValue();
            jBook1.setViewScale(viewScale);
            jSlider1.setToolTipText("View Scale Adjustment: " + viewScale + '%');
            requestFoucsInAThread();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void deleteItemButton_actionPerformed(ActionEvent e) {
        try {
            int beginRow = 0;
            int beginCol = 0;
            int numberOfRowsToProcess = 0;
            int numberOfColsToProcess = 0;
            // Selections ending at row or column 1000 or more, such as whole rows or columns, skip
            // the per-sheet deletes.
            if (jBook1.getSelEndCol() < 1000 && jBook1.getSelEndRow() < 1000) {
                // In the address book the selection is filled with a marker, then rows are scanned
                // from the top until a cell with bottom border 6; each marked cell is deleted with
                // the cells below shifted up and the box borders redrawn, and the row is
                // rescanned.
                if (currentSheet == ADDRESS_BOOK) {
                    jBook1.setEnableProtection(false);
                    CellFormat cf = jBook1.getCellFormat();
                    if (!cf.isLocked()) {
                        jBook1.writeToRange("@#$!`");
                        int j = 0;
                        while (cf.getBottomBorder() != 6) {
                            j++;
                            if (jBook1.getEntry(j, currentCol).equals("@#$!`")) {
                                cf = jBook1.getCellFormat(j, currentCol, j, currentCol);
                                if (cf.getBottomBorder() == 1) {
                                    jBook1.deleteRange(j, currentCol, j, currentCol,
                                                       (short) 3);
                                    cf = jBook1.getCellFormat(j - 1, 0, j - 1, 2);
                                    cf.setBottomBorder((short) 1);
                                    jBook1.setCellFormat(cf, j - 1, 0, j - 1, 2);
                                }
                                else if (cf.getTopBorder() == 1) {
                                    jBook1.deleteRange(j, currentCol, j, currentCol,
                                                       (short) 3);
                                    cf = jBook1.getCellFormat(j, 0, j, 2);
                                    cf.setTopBorder((short) 1);
                                    jBook1.setCellFormat(cf, j, 0, j, 2);
                                }
                                else {
                                    jBook1.deleteRange(j, currentCol, j, currentCol,
                                                       (short) 3);
                                }
                                cf = jBook1.getCellFormat(j + 2, currentCol, j + 2, currentCol);
                                if (cf.getBottomBorder() == 6) {
                                    cf = jBook1.getCellFormat(j - 1, 0, j - 1, 2);
                                    cf.setBottomBorder((short) 1);
                                    jBook1.setCellFormat(cf, j - 1, 0, j - 1, 2);
                                }
                                j--;
                            }
                            cf = jBook1.getCellFormat(j, currentCol, j, currentCol);
                        }
                        jBook1.setEnableProtection(true);
                        jBook1.setSelection(currentRow, currentCol, currentRow, currentCol);
                    }
                    ;
                }
                ;
                // Birthday and password rows are deleted only when deleteCheck returns 4, which
                // requires a bottom border of 1 on the active cell and a confirmation.
                if (currentSheet == BIRTHDAY_LIST) {
                    int i = deleteCheck();
                    if (i == 4) {
                        jBook1.setEnableProtection(false);
                        jBook1.editDelete((short) 3);
                        jBook1.setEnableProtection(true);
                    }
                }
                else if (currentSheet == PASSWORDS) {
                    int i = deleteCheck();
                    if (i == 4) {
                        jBook1.setEnableProtection(PASSWORDS,false,"Michelin");
                        jBook1.editDelete((short) 3);
                        jBook1.setEnableProtection(PASSWORDS,true,"Michelin");
                    }
                    ;
                }
                ;
                if (currentSheet == DAILY_VIEW) {
                    int numberOfSelections = jBook1.getSelectionCount();
                    int numberOfColsSelected = jBook1.getSelEndCol() - jBook1.getSelStartCol();
                    int numberOfRowsSelected = jBook1.getSelEndRow() - jBook1.getSelStartRow();
                    jBook1.getEntry();
                    // In the appointment column only a single cell can be deleted; a timed
                    // appointment is cleared like the edit dialog's delete, and an untimed one
                    // just has its text cleared over the selected rows.
                    if (currentCol == 3) {
                        if (numberOfSelections <= 1 && numberOfColsSelected <= 0) {
                            colOffset = (int) jBook1.getNumber(DAILY_VIEW, currentRow,
                                startTimeOffsetCol);
                            float existingDuration = (float) jBook1.getNumber(SCHEDULE, dateRow,
                                colOffset + 99);
                            if (existingDuration > 0) {
                                String appointmentToDelete = jBook1.getEntry();
                                int i = jBook1.messageBox(
                                    "Are you sure you want to delete " +
                                    appointmentToDelete + ".", "CAUTION!",
                                    (short) 12);
                                if (i == 4) {
                                    int cellsToErase = (int) (existingDuration * 2);
                                    jBook1.getBook().getSheet(SCHEDULE).clearRange(dateRow,
                                        colOffset + 99, dateRow, colOffset + 99,
                                        (short) 2);
                                    jBook1.getBook().getSheet(SCHEDULE).clearRange(dateRow,
                                        colOffset + reminderStartCol - 1,
                                        dateRow,
                                        colOffset + reminderStartCol - 1,
                                        (short) 2);
                                    jBook1.copyRange(SCHEDULE, dateRow, colOffset + 1, dateRow,
                                                     colOffset + cellsToErase, jBook1,
                                                     SCHEDULE, scheduleCellFormatRow,
                                                     scheduleCellFormatCol,
                                                     scheduleCellFormatRow,
                                                     scheduleCellFormatCol,
                                                     (short) 7);
                                    readFromDatabase();
                                }
                            }
                            else {
                                beginRow = jBook1.getSelStartRow();
                                if (beginRow != currentRow) {
                                    currentRow = beginRow;
                                }
                                jBook1.clearRange(currentRow, currentCol, currentRow +
                                    numberOfRowsSelected, currentCol, (short) 2);
                            }
                            ;
                        }
                        else {
                            jBook1.messageBox("Only select the appointment you want to delete.",
                                              "PLEASE NOTE", (short) 1);
                        }
                        ;
                    }
                    ;
                    // Deleting action items shifts the rest of the block up: blocks end at row 19
                    // for rows 2 to 18 and row 35 for rows 20 to 34; for example deleting rows 5
                    // to 6 copies rows 7 to 18 to row 5, then clears rows 17 to 18.
                    if (currentCol == 5) {
                        if (numberOfSelections <= 1 && numberOfColsSelected <= 0) {
                            String message = "Are you sure you want to remove the selected item(s)?";
                            int i = jBook1.messageBox(message, "CAUTION!",
                                (short) 12);
                            if (i == 4) {
                                beginRow = jBook1.getSelStartRow();
                                int endRow = jBook1.getSelEndRow();
                                if (beginRow != currentRow) {
                                    currentRow = beginRow;
                                }
                                ;
                                //Copy cell group
                                numberOfRowsSelected = endRow - beginRow;
                                int j = 0;
                                if (currentRow > 1 && currentRow <= 18) {
                                    j = 19;
                                }
                                else if (currentRow > 19 && currentRow <= 34) {
                                    j = 35;
                                }
                                if (endRow + 1 <= j - 1) {
                                    jBook1.setSelection(endRow + 1, currentCol, j - 1, currentCol);
                                    jBook1.editCopy();
                                    jBook1.setSelection(currentRow, currentCol, currentRow,
                                                        currentCol);
                                    jBook1.editPaste();
                                    jBook1.setActiveCell(currentRow - 1, currentCol);
                                    jBook1.setActiveCell(currentRow, currentCol);
                                }
                                jBook1.clearRange(j - numberOfRowsSelected - 1, currentCol,
                                                  j - 1, currentCol, (short) 2);
                            }
                        }
                        else {
                            jBook1.messageBox(
                                "Cannot delete noncontinguous selections. \n" +
                                " Please select only continguous selections to delete.",
                                "PLEASE NOTE", (short) 1);
                        }
                    }
                    ;
                }
                ;
                // List items are deleted by writing a marker into the selection and then deleting
                // each marked cell in the item column or the next, shifting cells up and
                // rescanning the row.
                if (isToDoList || isCallList) {
                    int i = jBook1.messageBox(
                        "Are you sure you want to remove the selected item(s)?", "CAUTION!",
                        (short) 12);
                    if (i == 4) {
                        suppressCellValidation = true;
                        jBook1.writeToRange("Delete This Cell");
                        suppressCellValidation = false;
                        jBook1.setEnableProtection(false);
                        String toDoSheetName = jBook1.getBook().getSheet(jBook1.getSheet()).getName();
                        int deleteCol = jBook1.rangeConvert(toDoSheetName +
                            "!Print_Area", "start col") + 1;
                        for (int j = 0; j < 1000; j++) {
                            if (jBook1.getEntry(j, deleteCol).equals("Delete This Cell") ||
                                jBook1.getEntry(j, deleteCol + 1).equals("Delete This Cell")) {
                                jBook1.deleteRange(j, deleteCol, j, deleteCol, (short) 3);
                                // The formula uses 1-based A1 notation, so at 0-based row j "B" +
                                // j points at the row above; for example row 5 gets "B5 + 1".
                                jBook1.setFormula(j, 1, "B" + j + " + 1");
                                j--;
                            }
                        }
                        jBook1.checkRecalc();
                        jBook1.setSelection(currentRow, deleteCol, currentRow, deleteCol);
                        jBook1.setEnableProtection(true);
                    }
                }
                // In the outlook, week and month views each selected cell is mapped back to its
                // SCHEDULE or TO_DO cell and blanked; the views are then laid out again and the
                // day reloaded.
                if (currentSheet == OUTLOOK || currentSheet == WEEK_VIEW ||
                    currentSheet == MONTH_VIEW) {
                    for (int j = 0; j < jBook1.getSelectionCount(); j++) {
                        beginRow = jBook1.getSelection(j).getRow1();
                        int endRow = jBook1.getSelection(j).getRow2();
                        beginCol = jBook1.getSelection(j).getCol1();
                        int endCol = jBook1.getSelection(j).getCol2();
                        numberOfRowsToProcess = endRow - beginRow + 1;
                        numberOfColsToProcess = endCol - beginCol + 1;
                        int weekStartRow = (int) (jBook1.rangeConvert("Week_Starting_Row", "val") +
                            beginCol - 3);
                        for (int i = 0; i < numberOfRowsToProcess; i++) {
                            for (int k = 0; k < numberOfColsToProcess; k++) {
                                if (currentSheet == OUTLOOK) { //Outlook view
                                    // Outlook columns below 49 are schedule slots whose duration
                                    // is at the column plus 98; duration times 2 minus 1 extra
                                    // cells are blanked, so 1.5 blanks the slot and 2 more.
                                    if (k + beginCol < 49) {
                                        float duration = (float) jBook1.getNumber(SCHEDULE,
                                            i + beginRow, k + beginCol + 98);
                                        int cellsToErase = (int) (duration * 2 - 1);
                                        if (duration > 0) {
                                            jBook1.getBook().getSheet(SCHEDULE).clearRange(i +
                                                beginRow, k + beginCol + 98, i + beginRow,
                                                k +
                                                beginCol + 98, (short) 2);
                                            jBook1.copyRange(SCHEDULE, i + beginRow,
                                                             k + beginCol,
                                                             i + beginRow,
                                                             k + beginCol + cellsToErase, jBook1,
                                                             SCHEDULE, scheduleCellFormatRow,
                                                             scheduleCellFormatCol,
                                                             scheduleCellFormatRow,
                                                             scheduleCellFormatCol,
                                                             (short) 7);
                                            jBook1.getBook().getSheet(SCHEDULE).clearRange(i +
                                                beginRow, k + beginCol + reminderStartCol - 2,
                                                i +
                                                beginRow, k + beginCol + reminderStartCol - 2,
                                                (short) 2);
                                        }
                                        ;
                                    }
                                    ;
                                    // Outlook columns 49 to 80 are to-do items at TO_DO column
                                    // minus 48, on the row above.
                                    if (k + beginCol > 48 && k + beginCol <
                                        66) {
                                        jBook1.copyRange(TO_DO, i + beginRow - 1,
                                                         k - 48 + beginCol,
                                                         i + beginRow - 1, k - 48 + beginCol,
                                                         jBook1, TO_DO, todoCellFormatRow,
                                                         todoCellFormatCol, todoCellFormatRow,
                                                         todoCellFormatCol, (short) 7
                                            );
                                    }
                                    ;
                                    if (k + beginCol > 65 && k + beginCol <
                                        81) {
                                        jBook1.copyRange(TO_DO, i + beginRow - 1,
                                                         k - 48 + beginCol,
                                                         i + beginRow - 1, k - 48 + beginCol,
                                                         jBook1, TO_DO, todoCellFormatRow,
                                                         todoCellFormatCol, todoCellFormatRow,
                                                         todoCellFormatCol, (short) 7
                                            );
                                    }
                                    ;
                                }
                                ;
                                // In the week view each row's column 0 gives the slot column, and
                                // the selected column picks the day row starting at
                                // Week_Starting_Row; rows 3 to 50 are schedule, 51 to 68 and 69 to
                                // 85 are the two to-do blocks.
                                if (currentSheet == WEEK_VIEW) { //WeekView
                                    int weekStartCol = (int) jBook1.getNumber(beginRow +
                                        i, 0);
                                    if (i + beginRow >= 3 && i + beginRow <= 50) {
                                        float duration = (float) jBook1.getNumber(SCHEDULE,
                                            k + weekStartRow, weekStartCol + 98);
                                        int cellsToErase = (int) (duration * 2 - 1);
                                        if (duration > 0) {
                                            jBook1.getBook().getSheet(SCHEDULE).clearRange(k +
                                                weekStartRow, weekStartCol + 98, k +
                                                weekStartRow,
                                                weekStartCol + 98, (short) 2);
                                            jBook1.copyRange(SCHEDULE, k + weekStartRow,
                                                             weekStartCol, k +
                                                             weekStartRow,
                                                             weekStartCol + cellsToErase, jBook1,
                                                             SCHEDULE, scheduleCellFormatRow,
                                                             scheduleCellFormatCol,
                                                             scheduleCellFormatRow,
                                                             scheduleCellFormatCol,
                                                             (short) 7);
                                            jBook1.getBook().getSheet(SCHEDULE).clearRange(k +
                                                weekStartRow, weekStartCol +
                                                reminderStartCol - 2,
                                                k +
                                                weekStartRow, weekStartCol +
                                                reminderStartCol - 2,
                                                (short) 2);
                                        }
                                        ;
                                    }
                                    ;
                                    if (i + beginRow >= 51 && i + beginRow <=
                                        68) {
                                        jBook1.copyRange(TO_DO, k + weekStartRow - 1,
                                                         weekStartCol,
                                                         k + weekStartRow - 1,
                                                         weekStartCol, jBook1, TO_DO, todoCellFormatRow,
                                                         todoCellFormatCol, todoCellFormatRow,
                                                         todoCellFormatCol, (short) 7
                                            );
                                    }
                                    ;
                                    if (i + beginRow >= 69 && i + beginRow <=
                                        85) {
                                        jBook1.copyRange(TO_DO, k + weekStartRow - 1,
                                                         16 +
                                                         weekStartCol + 1, k + weekStartRow - 1,
                                                         16 +
                                                         weekStartCol + 1, jBook1, TO_DO,
                                                         todoCellFormatRow,
                                                         todoCellFormatCol, todoCellFormatRow,
                                                         todoCellFormatCol, (short) 7
                                            );
                                    }
                                    ;
                                }
                                ;
                                // In the month view the cell's formula is cut from character 9 to
                                // one before the end, evaluated in cell (0,0), and the resulting
                                // text parsed as the address to blank; key values 1 to 47 mean
                                // schedule, 48 and up to-do.
                                if (currentSheet == MONTH_VIEW) { //Month view
                                    int rowNumber = (int) jBook1.getNumber(beginRow +
                                        i, 0);
                                    if (rowNumber != 0) {
                                        String currentFormula = jBook1.getFormula(beginRow + i,
                                            beginCol + k);
                                        String pointingFormula = currentFormula.substring(9,
                                            currentFormula.length() -
                                            1);
                                        jBook1.setFormula(0, 0, pointingFormula);
                                        String resultingFormula = jBook1.getText(0, 0);
                                        RangeRef formulaAddress = jBook1.formulaToRangeRef(
                                            resultingFormula);
                                        int clearRow = formulaAddress.getRow1();
                                        int clearCol = formulaAddress.getCol1();
                                        if (rowNumber > 0 && rowNumber < 48) { //Schedule delete
                                            float duration = (float) jBook1.getNumber(SCHEDULE,
                                                clearRow, clearCol + 98);
                                            int cellsToErase = (int) (duration * 2 - 1);
                                            if (duration > 0) {
                                                jBook1.getBook().getSheet(SCHEDULE).clearRange(
                                                    clearRow, clearCol + 98, clearRow,
                                                    clearCol + 98, (short) 2);
                                                jBook1.copyRange(SCHEDULE, clearRow, clearCol,
                                                    clearRow, clearCol + cellsToErase, jBook1,
                                                    SCHEDULE, scheduleCellFormatRow,
                                                    scheduleCellFormatCol, scheduleCellFormatRow,
                                                    scheduleCellFormatCol, (short) 7);
                                                jBook1.getBook().getSheet(SCHEDULE).
                                                    clearRange(clearRow,
                                                    clearCol + reminderStartCol - 2,
                                                    clearRow, clearCol + reminderStartCol - 2,
                                                    (short) 2);
                                            }
                                            ;
                                        }
                                        ;
                                        if (rowNumber >= 48) { //To do delete
                                            jBook1.copyRange(TO_DO, clearRow, clearCol,
                                                clearRow, clearCol,
                                                jBook1, TO_DO, todoCellFormatRow, todoCellFormatCol,
                                                todoCellFormatRow, todoCellFormatCol,
                                                (short) 7);
                                        }
                                        ;
                                    }
                                    ;
                                }
                                ;
                            }
                            ;
                        }
                    }
                    ;
                    if (currentSheet == OUTLOOK) {
                        jMenuViewOutlook_actionPerformed(null, iOutlookViewContraints,
                            false);
                    }
                    ;
                    if (currentSheet == WEEK_VIEW) {
                        sizeWeekView();
                    }
                    ;
                    if (currentSheet == MONTH_VIEW) {
                        sizeMonthView();
                    }
                    ;
                    readFromDatabase();
                }
                ;
            }
            ;
            // On user-added sheets the library's delete dialog handles the deletion.
            if (currentSheet > SCHEDULE && !isToDoList && !isCallList) {
                DeleteDlg dd = new DeleteDlg(jBook1);
                dd.show();
            }
            ;
            saveFileOnExit = true;
            requestFoucsInAThread();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            requestFoucsInAThread();
        }
    }

    /**
     * Walks down from the active row while cells are empty and patterned, then clears the pattern
     * from the active row to the last one reached.
     */
    void removeAppointmentDurationPattern(int z) {
        try {
            CellFormat cf = jBook1.getCellFormat();
            int pattern = cf.getPattern();
            if (pattern != 0) {
                while (!(pattern == 0) && jBook1.getEntry(currentRow + z, currentCol).equals("")) {
                    cf = jBook1.getCellFormat(currentRow + z, currentCol, currentRow + z, currentCol);
                    pattern = cf.getPattern();
                    z++;
                }
                ;
                cf.setPattern( (short) 0);
                jBook1.setCellFormat(cf, currentRow, currentCol, currentRow + z - 1, currentCol);
            }
            ;
        }
        catch (F1Exception e) {
        }
    }

    /**
     * Returns 0 without asking unless the active cell has bottom border 1; otherwise it selects
     * column 1 of the row, names it in the question, and returns the messageBox result.
     */
    private int deleteCheck() throws F1Exception {
        int i = 0;
        CellFormat cf = jBook1.getCellFormat();
        if (cf.getBottomBorder() == 1) {
            jBook1.setSelection(currentRow, 1, currentRow, 1);
            String message = "Are you sure you want to delete " +
                             jBook1.getCellText() + "?";
            i = jBook1.messageBox(message, "CAUTION!", (short) 12);
        }
        return i;
    }

    /**
     * Paste mode 7 is used for column 5 when copied from column 5 and on user-added sheets; mode 2
     * elsewhere, and in the appointment column mode 2 only for pattern 13 cells without a
     * duration, otherwise mode 0.
     */
    void pasteButton_actionPerformed(ActionEvent e) {
        try {
            short what;
            if (currentSheet == DAILY_VIEW) {
                if (currentCol == 5) {
                    if (currentCol == copyColumn) {
                        what = 7;
                    }
                    else {
                        what = 2;
                    }
                    ;
                }
                else {
                    colOffset = (int) jBook1.getNumber(DAILY_VIEW, currentRow, startTimeOffsetCol);
                    float existingDuration = (float) jBook1.getNumber(SCHEDULE, dateRow, colOffset + 99);
                    CellFormat cf = jBook1.getCellFormat();
                    if (cf.getPattern() == 13) {
                        if (existingDuration == 0) {
                            what = 2;
                        }
                        else {
                            what = 0;
                        }
                    }
                    else {
                        what = 0;
                    }
                }
                ;
            }
            else if (currentSheet > SCHEDULE && !isToDoList && !isCallList) {
                what = 7;
            }
            else {
                what = 2;
            }
            ;
            jBook1.editPaste(what);
            saveFileOnExit = true;
            requestFoucsInAThread();
        }
        catch (Exception ex) {
            // A failed paste is reported in a message box and focus goes back to the workbook.
            jBook1.messageBox(ex.getMessage(), "ERROR", (short) 1);
            requestFoucsInAThread();
            ex.printStackTrace();
        }
    }

    /**
     * Paints directly through getGraphics so the text shows while the caller's long task holds the
     * event thread; if the label has no graphics yet, nothing is shown.
     */
    protected void updateStatusBar(String message) {
        try {
            Graphics g = statusBar.getGraphics();
            if (g != null) {
                g.clearRect( (int) statusBar.getAlignmentX(),
                            (int) statusBar.getAlignmentY(),
                            statusBar.getWidth(), statusBar.getHeight());
                statusBar.setText(message);
                statusBar.paint(g);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Toggles an unlocked, nonempty column 5 item between black and a pale grey-green font to mark
     * it done.
     */
    void completeButton_actionPerformed(ActionEvent e) {
        try {
            CellFormat cf = jBook1.getCellFormat();
            if (!(jBook1.getSelEndCol() >= 1000 || jBook1.getSelEndRow() >= 1000) &&
                !jBook1.getEntry().equals("") && !cf.isLocked() && jBook1.getCol() == 5) {
                int fontColor = cf.getFontColor();
                if (fontColor == 0) {
                    cf.setFontColor(JBook.color2RGB(new Color(200, 205, 180)));
                }
                else {
                    cf.setFontColor(0);
                }
                jBook1.setCellFormat(cf);
                saveFileOnExit = true;
            }
            requestFoucsInAThread();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void jMenuViewMonthly_actionPerformed(ActionEvent e) {
        try {
            jBook1.setSheet(MONTH_VIEW);
            requestFoucsInAThread();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void jMenuViewDaily_actionPerformed(ActionEvent e) {
        try {
            jBook1.setSheet(DAILY_VIEW);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The address book is unhidden before it is selected and its data range reset to 10-point
     * text.
     */
    void jMenuViewAddressBook_actionPerformed(ActionEvent e) {
        try {
            jBook1.getBook().getSheet(ADDRESS_BOOK).setHiddenState((short) 0);
            jBook1.setSheet(ADDRESS_BOOK);
            resetFontSize("DB_AddressBook", 10);
            requestFoucsInAThread();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void resetFontSize(String rangeName, int fontSize) throws F1Exception {
        int startRow = jBook1.rangeConvert(rangeName, "start row");
        int startCol = jBook1.rangeConvert(rangeName, "start col");
        int endRow = jBook1.rangeConvert(rangeName, "end row");
        int endCol = jBook1.rangeConvert(rangeName, "end col");
        CellFormat cf = jBook1.getCellFormat(startRow, startCol, endRow, endCol);
        cf.setFontSize(fontSize * 20); // font size is set in twips (20 per point)
        jBook1.setCellFormat(cf, startRow, startCol, endRow, endCol);
    }

    /**
     * In the address book the active row climbs to the box's top border, three rows are inserted
     * across columns 0 to 2, and the Address_Template is pasted there.
     */
    void insertButton_actionPerformed(ActionEvent e) {
        try {
            CellFormat cf = jBook1.getCellFormat();
            if (currentSheet == ADDRESS_BOOK) {
                while (cf.getTopBorder() != 1) {
                    currentRow--;
                    jBook1.setActiveCell(currentRow, 0);
                    cf = jBook1.getCellFormat();
                }
                insertRows(2, 2);
                jBook1.setRowHidden(currentRow, currentRow + 2, false);
                jBook1.setSelection(jBook1.objectRange("Address_Template"));
                jBook1.editCopy();
                jBook1.setSelection(currentRow, 0, currentRow, 0);
                jBook1.editPaste();
                jBook1.setEnableProtection(true);
            }
            ;
            // Birthday, list and password inserts use bottomInsert first, then add one row only if
            // the active cell has a bottom border or the row is hidden.
            if (currentSheet == BIRTHDAY_LIST) {
                bottomInsert(cf, "birthday");
                if (!(cf.getBottomBorder() == 0) ||
                    jBook1.getRowHeight(currentRow) == 0) {
                    insertRows(0, 0);
                    RangeRef copyRange = jBook1.objectRange("Birthday_Template");
                    jBook1.copyRange(currentRow, 0, currentRow, 5, jBook1,
                                  copyRange.getRow1(), copyRange.getCol1(), copyRange.getRow2(), copyRange.getCol2());
                    jBook1.setRowHidden(currentRow, false);
                    jBook1.setEnableProtection(true);
                }
                ;
            }
            ;
            if (isToDoList || isCallList) {
                String what;
                if (isCallList) {
                    what = title2;
                }
                else {
                    what = title1;
                }
                bottomInsert(cf, what);
                if (!(cf.getBottomBorder() == 0) ||
                    jBook1.getRowHeight(currentRow) == 0) {
                    insertRows(0, 0);
                    jBook1.setRowHidden(currentRow, false);
                    // New list rows get the same previous-row-plus-one formula in column 1 as the
                    // delete path writes.
                    jBook1.setFormula(currentRow, 1, "B" + currentRow + " + 1");
                    jBook1.setFormula(currentRow + 1, 1, "B" + (currentRow + 1) + " + 1");
                    jBook1.setActiveCell(currentRow, 2);
                    jBook1.setEnableProtection(true);
                    jBook1.checkRecalc();
                }
            }
            ;
            if (currentSheet == PASSWORDS) {
              bottomInsert(cf, "password");
              if (!(cf.getBottomBorder() == 0) ||jBook1.getRowHeight(currentRow) == 0) {
                jBook1.setEnableProtection(PASSWORDS,false,"Michelin") ;
                insertRows(0, 0);
                jBook1.setRowHidden(currentRow, false);
                jBook1.setActiveCell(currentRow,1);
                jBook1.setEnableProtection(PASSWORDS,true,"Michelin") ;
              }
          }
          ;
            // In the action item column the items from the active row down to the first empty cell
            // are moved down one row, if that stays inside the block, and the active cell is
            // cleared.
            if (currentSheet == DAILY_VIEW && currentCol == 5) {
                int i = 1;
                int j = 0;
                if (currentRow > 1 && currentRow < 18) {
                    j = 19;
                }
                else if (currentRow > 19 && currentRow < 36) {
                    j = 35;
                }
                ;
                while (jBook1.getType(DAILY_VIEW, currentRow + i, 5) != 0) {
                    i++;
                }
                ;
                if (currentRow + i < j) {
                    jBook1.setSelection(currentRow, currentCol, currentRow + i - 1, currentCol);
                    jBook1.editCopy();
                    jBook1.setSelection(currentRow + 1, currentCol, currentRow + 1, currentCol);
                    jBook1.editPaste();
                    jBook1.setSelection(currentRow, currentCol, currentRow, currentCol);
                    jBook1.clearRange(currentRow, currentCol, currentRow, currentCol, (short) 2);
                    cf.setFontColor(0);
                    jBook1.setCellFormat(cf);
                }
            }
            ;
            if (currentSheet > SCHEDULE && !isToDoList && !isCallList) {
                InsertDlg id = new InsertDlg(jBook1);
                id.show();
            }
            ;
            saveFileOnExit = true;
            requestFoucsInAThread();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With no bottom border and a top border, the active row moves up one; with neither an error
     * is shown; the passed format is not reread, so callers then test the old format.
     */
    private void bottomInsert(CellFormat cf, String type) throws F1Exception {
        if (cf.getBottomBorder() == 0) {
            if (cf.getTopBorder() == 0) {
                jBook1.messageBox("Cannot insert a " + type + " in this area!.", "ERROR",
                                  (short) 1);
            }
            else {
                currentRow--;
                jBook1.setActiveCell(currentRow, currentCol);
            }
            ;
        }
        ;
    }

    /**
     * Selects rows r to r + numberOfRows and columns 0 to numberOfColumns from the active row and
     * inserts there with protection off; callers turn protection back on.
     */
    private void insertRows(int numberOfRows, int numberOfColumns) throws F1Exception {
        int r = jBook1.getActiveRow();
        jBook1.setEnableProtection(false);
        jBook1.setSelection(r, 0, r + numberOfRows, numberOfColumns);
        jBook1.editInsert((short) 3);
    }

    void findAddressButton_actionPerformed(ActionEvent e) {
        FindDlg f = new FindDlg(jBook1);
        f.show();
    }

    /**
     * The birthday list is unhidden and its two data ranges reset to 10-point text.
     */
    void jMenuViewBirthdayList_actionPerformed(ActionEvent e) {
        try {
            jBook1.getBook().getSheet(6).setHiddenState((short) 0);
            jBook1.setSheet(BIRTHDAY_LIST);
            resetFontSize("DB_Birthday0", 10);
            resetFontSize("DB_Birthday1", 10);
            requestFoucsInAThread();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

  /**
   * Passwords are opened through a dialog built by ViewPasswords rather than by selecting the
   * sheet.
   */
  void jMenuViewPasswords_actionPerformed(ActionEvent e) {
    try{
      ViewPasswords dlg = new ViewPasswords(this, this, jBook1, PASSWORDS);
      dlg.jbInit();
      CenterDialog cDlg = new CenterDialog(dlg, this);
      cDlg.positionDialog();
    }catch(Exception ex){
      ex.printStackTrace();
    }
  }

    /**
     * Returns false if the name prompt is cancelled or left empty or the insert fails; from a
     * built-in sheet it unhides and selects the last sheet before inserting, then hides the sheet
     * at the next index.
     */
    boolean jMenuInsertWorksheet_actionPerformed(ActionEvent e) {
        try {
            String sheetName = JOptionPane.showInputDialog(this,
                "Please provide a name for the additional view", "Additional View",
                JOptionPane.QUESTION_MESSAGE);
            if (sheetName == null) {
                return false;
            }
            if (sheetName.equals("")) {
                return false;
            }
            if (currentSheet <= SCHEDULE) {
                int i = jBook1.getNumSheets() - 1;
                jBook1.getBook().getSheet(i).setHiddenState((short) 0);
                jBook1.setSheet(i);
                jBook1.editInsertSheets();
                jBook1.getBook().getSheet(i + 1).setHiddenState((short) 1);
            }
            else {
                jBook1.editInsertSheets();
            }
            ;
            jBook1.setSheetName(jBook1.getSheet(), sheetName);

        }
        catch (Exception ex) {
            jBook1.messageBox(ex + "", "ERROR", (short) 1);
            ex.printStackTrace();
            return false;
        }
        saveFileOnExit = true;
        return true;
    }

    /**
     * Sheets at index SCHEDULE or below cannot be deleted; others are deleted after a messageBox
     * return of 4.
     */
    void jMenuDeleteWorksheet_actionPerformed(ActionEvent e) {
        if (currentSheet <= SCHEDULE) {
            jBook1.messageBox("Cannot delete this worksheet. Only custom worksheets can be deleted.",
                              "Worksheet Delete Error", (short) 1);
        }
        else {
            int i = jBook1.messageBox("Are you sure you want to delete this sheet?",
                                      "Delete Sheet Verification", (short) 12);
            if (i == 4) {
                saveFileOnExit = true;
                try {
                    jBook1.editDeleteSheets();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * List sheets get the smaller dialog page set, modal display with protection lifted, and
     * merged cells undone afterwards.
     */
    void formatDialogButton_actionPerformed(ActionEvent e) {
        try {
            Sheet thisSheet = jBook1.getBook().getSheet(currentSheet);
            int pages = 0;
            if (!isToDoList && !isCallList) {
                pages = 95;
            }
            else {
                pages = 31;
            }
            FormatCellsDlg f = new FormatCellsDlg(jBook1, pages);
            if (isToDoList || isCallList) {
                thisSheet.setEnableProtection(false, null);
                f.setModal(true);
            }
            ;
            f.show();
            if (isToDoList || isCallList) {
                CellFormat cf = jBook1.getCellFormat();
                if (cf.isMergeCells() == true) {
                    jBook1.messageBox("Cannot merge cells in this sheet!",
                                      "Merging Cells Not Allowed", (short) 1);
                    cf.setMergeCells(false);
                    jBook1.setCellFormat(cf);
                }
                ;
                thisSheet.setEnableProtection(true, null);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sheets 0 and 3 get hidden state 1 while the sheet dialog is open and 0 afterwards.
     */
    void sheetDialogButton_actionPerformed(ActionEvent e) {
        try {
            sheetManagement((short) 1);
            FormatSheetDlg f = new FormatSheetDlg(jBook1, 19);
            f.show();
            sheetManagement((short) 0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void pageSetupDialogButton_actionPerformed(ActionEvent e) {
        try {
            PageSetupDlg f = new PageSetupDlg(jBook1);
            f.show();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * User-added sheets choose between print area and print titles; whole-column selections are
     * ignored, and built-in sheets below SCHEDULE ask for confirmation before the print area is
     * set.
     */
    void setPrintAreaDialogButton_actionPerformed(ActionEvent e) {
        try {
            int selection = 0;
            int i = 4;
            if (currentSheet > SCHEDULE) {
                String[] printOptions = { "Print Area", "Print Title" };
                selection = JOptionPane.showOptionDialog(null, "Setting:",
                    "Select Print Set Option", JOptionPane.DEFAULT_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, printOptions, printOptions[0]);
                if (selection == 1) {
                    jBook1.setPrintTitles();
                }
            }
            ;
            if (selection == 0) {
                if (jBook1.getSelEndRow() > 100000) {
                    return;
                }
                if (currentSheet < SCHEDULE) {
                    i = jBook1.messageBox(
                        "You are about to set the print area to currently selected cells. Is this what you intend to do?",
                        "Caution", (short) 12);
                }
                ;
                if (i == 4) {
                    jBook1.setPrintArea();
                }
            }
            ;
            saveFileOnExit = true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void sheetManagement(short ssState) {
        try {
            jBook1.getBook().getSheet(0).setHiddenState(ssState);
            jBook1.getBook().getSheet(3).setHiddenState(ssState);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the address book and sheets above SCHEDULE can be saved through WorksheetSave.
     */
    void jMenuSaveWorksheet_actionPerformed(ActionEvent e) {
        try {
            if (currentSheet <= SCHEDULE && currentSheet != ADDRESS_BOOK) {
                jBook1.messageBox(
                    "Only custom and Address Book worksheets can be saved.",
                    "ERROR", (short) 1);
            }
            else {
                WorksheetSave ws = new WorksheetSave(this);
                ws.saveDialog();
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        catch (F1Exception ex) {
            ex.printStackTrace();
        }
        catch (HeadlessException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empty hooks that a subclass fills in for remote access and view parameter menu items.
     */
    protected void jMenuRemoteAccess_actionPerformed(ActionEvent e) {
    }

    protected void addViewParamteresMenuItem() {
    }

    protected void addRemoteAccessMenuItem() {
    }

    protected void addReconnectToRemoteServerMenuItem() {
    }

    void jOutlookViewContraints_mouseClicked(MouseEvent me) {
        jOutlookViewContraints.selectAll();
    }

    /**
     * Only digits reach the day-count field; Enter applies the value and any other character is
     * consumed.
     */
    void jOutlookViewContraints_keyTyped(KeyEvent ke) {
        try {
            char charcterInput = ke.getKeyChar();
            if (!Character.isDigit(charcterInput)) {
                if (charcterInput == '\n') {
                    resetOutlookView();
                    requestFoucsInAThread();
                }
                else {
                    ke.consume();
                }
            }
        } catch (F1Exception|NumberFormatException e) {}
    }
    /**
     * Reapplies the outlook layout only when the stored defined name does not already end with the
     * typed text; a non-numeric field throws to the caller, which drops the error.
     */
    private void resetOutlookView() throws NumberFormatException, F1Exception {
      String sNumberOfDays = jOutlookViewContraints.getText() ;
      iOutlookViewContraints = Integer.parseInt(sNumberOfDays) ;
      if (!jBook1.getDefinedName("OutlookViewContraints").endsWith(sNumberOfDays)) {
          setComponentBorder(iOutlookViewContraints);
          jBook1.setDefinedName("OutlookViewContraints", sNumberOfDays);
          jMenuViewOutlook_actionPerformed(null,
                                           iOutlookViewContraints, true);
      }
    }

    /**
     * Queues the focus request so it runs after the current event and any dialog close have
     * finished.
     */
    public void requestFoucsInAThread() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                jBook1.requestFocus();
            }
        });
    }

    void jMenuAttachWorksheet_actionPerformed(ActionEvent e) {
        try {
            WorksheetSave ws = new WorksheetSave(this);
            ws.openDailog();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        catch (F1Exception ex) {
            ex.printStackTrace();
        }
        catch (HeadlessException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts rows up to the box's top border (j) and down to its bottom border (k), adjusts the
     * target row from them, inserts a row there and moves its contents down one so the new empty
     * line sits below.
     */
    void insertAddressLineButton_actionPerformed(ActionEvent e) {
        try {
            int j = 0;
            int i = 0;
            int k = 0;
            i = currentRow;
            CellFormat cf;
            do {
                jBook1.setActiveCell(i, currentCol);
                cf = jBook1.getCellFormat();
                i--;
                j++;
            }
            while (cf.getTopBorder() != 1);
            i = currentRow;
            do {
                jBook1.setActiveCell(i, currentCol);
                cf = jBook1.getCellFormat();
                i++;
                k++;
            }
            while (cf.getBottomBorder() != 1);
            if (j <= 2 && k >= 2) {
                currentRow = currentRow + 3 - j;
            }
            ;
            // A single-row box (j and k both 1) gets its borders swapped so the box stays closed
            // after the insert.
            if (j == 1 && k == 1) {
                currentRow = i - 1;
            }
            ;
            jBook1.setSelection(currentRow, currentCol, currentRow, currentCol);
            insertRows(0, 0);
            jBook1.copyRange(currentRow, 0, currentRow, 2, jBook1,
                             currentRow + 1, 0,
                             currentRow + 1, 2, (short) 2);
            jBook1.clearRange(currentRow + 1, 0, currentRow + 1, 2, (short) 2);
            if (j == 1 && k == 1) {
                cf = jBook1.getCellFormat(currentRow, 0, currentRow, 2);
                cf.setBottomBorder((short) 0);
                cf.setTopBorder((short) 1);
                jBook1.setCellFormat(cf, currentRow, 0, currentRow, 2);
            }
            ;
            jBook1.setSelection(currentRow + 1, currentCol, currentRow + 1, currentCol);
            saveFileOnExit = true;
            requestFoucsInAThread();
        }
        catch (F1Exception e1) {
        }
    }

    boolean jMenuAdditionalToDo_actionPerformed(ActionEvent e) {
        try {
            if (!jMenuInsertWorksheet_actionPerformed(null)) {
                return false;
            }
            MasterBook jBook2 = new MasterBook();
            jBook2 = fileManagement.readManager("todo.vts", jBook2);
            jBook1.setShowGridLines(false);
            jBook1.setShowColHeading(false);
            jBook1.setShowRowHeading(false);
            jBook1.setFixedCols(2);
            jBook1.setFixedRows(1);
            jBook1.setMaxCol(4);
            jBook1.setMaxRow(1000);
            jBook1.setEnterMovesDown(false);
            replicateSheet(jBook2, jBook1);
            jBook1.setFormula(0, 2, "title1");
            jBook1.setColWidthAuto(0, 2, 0, 2, false);
            String sheetName = jBook1.getBook().getSheet(jBook1.getSheet()).getName();
            String sheetName0 = "'" + sheetName + "'";
            String toDoSheetName = jBook2.getBook().getSheet(jBook2.getSheet()).getName();
            jBook1.setDefinedName(sheetName + "!Print_Area",
                                  sheetName0 + jBook1.rangeOfDefinedName(jBook2.getDefinedName(
                toDoSheetName + "!Print_Area")));
            jBook1.setDefinedName(sheetName + "!Print_Titles",
                                  sheetName0 + jBook1.rangeOfDefinedName(jBook2.getDefinedName(
                toDoSheetName + "!Print_Titles")));
            jBook1.setAllowLockedCellsErrMsg(false);
            jBook1.setEnableProtection(jBook1.getSheet(), true, null);
            saveFileOnExit = true;
            return true;
        }
        catch (F1Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Clicks toggle reminder markers in the daily view and reapply the day count in the outlook
     * view.
     */
    void jBook1_mouseClicked(MouseEvent me) {
        try {
            if (currentSheet == DAILY_VIEW) {
                setAppointmentReminder();
            }
            ;
            if (currentSheet == OUTLOOK) {
                resetOutlookView();
            }
        } catch (F1Exception|NumberFormatException e) {}
    }

    void insertPageBreakButton_actionPerformed(ActionEvent e) {
        try {
            if (isThereAPageBreak()) {
                jBook1.removePageBreak();
            }
            else {
                jBook1.addPageBreak();
            }
            ;
            requestFoucsInAThread();
        }
        catch (F1Exception e1) {
        }
    }

    /**
     * The current row counts as a page break when the next row break from it is the row itself;
     * any error counts as no break.
     */
    boolean isThereAPageBreak() {
        try {
            if (jBook1.getNextRowPageBreak(currentRow) == currentRow) {
                return true;
            }
            else {
                return false;
            }
        }
        catch (F1Exception ex) {
            return false;
        }
    }

    void repetitiveTasksButton_actionPerformed(ActionEvent e) {
        RepetitiveTasksDialog dlg = new RepetitiveTasksDialog(this);
        CenterDialog cDlg = new CenterDialog(dlg, this);
        cDlg.positionDialog();
        requestFoucsInAThread();
    }

    /**
     * A call sheet is a to-do sheet with "CALL_SHEET" in (0,5), the title2 header, and palette
     * colour 3 as background over rows 0 to 102, columns 0 to 4.
     */
    void jMenuAdditionalCallSheet_actionPerformed(ActionEvent e) {
        try {
            if (jMenuAdditionalToDo_actionPerformed(null)) {
                jBook1.setEnableProtection(jBook1.getSheet(), false, null);
                jBook1.setEntry(0, 5, "CALL_SHEET");
                jBook1.setFormula(0, 2, "title2");
                jBook1.setColWidthAuto(0, 2, 0, 2, false);
                CellFormat cf = jBook1.getCellFormat(0, 0, 102, 4);
                cf.setPatternBG(jBook1.getPaletteRGB(3));
                jBook1.setCellFormat(cf, 0, 0, 102, 4);
                jBook1.setEnableProtection(jBook1.getSheet(), true, null);
            }
        }
        catch (F1Exception ex) {
            ex.printStackTrace();
        }
    }

    void jMenuViewWeekly_actionPerformed(ActionEvent e) {
        try {
            jBook1.setSheet(WEEK_VIEW);
            requestFoucsInAThread();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Like sizeMonthView, but rows are hidden before the recalculation and widths fitted over
     * columns 2 to 8.
     */
    private void sizeWeekView() throws F1Exception {
        jBook1.setSheet(WEEK_VIEW);
        int startRow = jBook1.rangeConvert("Week_Key_Row", "start row");
        int endRow = jBook1.rangeConvert("Week_End_Row", "start row");
        int keyCol = jBook1.rangeConvert("Week_Key_Col", "start col");
        jBook1.setRowHidden(startRow, endRow, true);
        jBook1.recalc();
        for (int i = startRow; i <= endRow; i++) {
            if (jBook1.getNumber(i, keyCol) != 0) {
                jBook1.setRowHidden(i, false);
            }
        }
        ;
        jBook1.setColWidthAuto(1, 2, endRow, 8, false);
        jBook1.setSelection("A1");
        jBook1.showActiveCell();
    }

    void jMenuViewAnnual_actionPerformed(ActionEvent e) {
        try {
            jBook1.setSheet(YEAR_VIEW);
            requestFoucsInAThread();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scrolls by wheel rotation times scroll amount; for example rotation 1 with amount 3 moves
     * three units down.
     */
    public void jBook1_mouseWheelMoved(MouseWheelEvent mwe) {
        int verticalValue = verticalScrollBarComp.getModel().getValue();
        verticalScrollBarComp.getModel().setValue(verticalValue + mwe.getWheelRotation() * mwe.getScrollAmount());
    }

    void jBook1_endEdit(com.f1j.swing.EndEditEvent e) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            try {
              // Row 134 edits do not reload the day; the reload is queued so it runs after the
              // edit is applied, and a daily view edit is stored before it.
              if (e == null || e.getRow() != 134) {
                if (currentSheet == DAILY_VIEW) writeToDatabase();
                setParameters();
                readFromDatabase();
              }
            }catch(Exception ex) {
              ex.printStackTrace();
            }
          }
        });
    }

    /**
     * Copies the source's active range with row heights and column widths, then for each defined
     * name (indexes from 1) that refers to the source sheet, defines it on the destination sheet
     * with both sheet prefixes and quotes removed.
     */
    public void replicateSheet(MasterBook sourceBook, MasterBook destinationBook) {
        try {
            RangeRef activeRange =
                sourceBook.getBook().getSheet(sourceBook.getSheet()).getActiveRange();
            int startRow = activeRange.getRow1();
            int endRow = activeRange.getRow2();
            int startColumn = activeRange.getCol1();
            int endColumn = activeRange.getCol2();
            destinationBook.copyRange(startRow, startColumn, endRow, endColumn,
                              sourceBook, startRow, startColumn, endRow, endColumn,
                              (short) 7);
            for (int i = startRow; i <= endRow; i++) {
                destinationBook.setRowHeight(i, i, sourceBook.getRowHeight(i), false, true);
            }
            for (int i = startColumn; i <= endColumn; i++) {
                destinationBook.setColWidth(i, sourceBook.getColWidth(i));
            }
            String sourceSheetName = sourceBook.getBook().getSheet(sourceBook.getSheet()).getName();
            String destSheetName = destinationBook.getBook().getSheet(destinationBook.getSheet()).
                                   getName();
            for (int i = 1; i <= sourceBook.getDefinedNameCount(); i++) {
                String rangeName = sourceBook.getDefinedName(i);
                String rangeNameContents = sourceBook.getDefinedName(rangeName);
                if (rangeName.indexOf("!") > 0) {
                    rangeName = rangeName.substring(rangeName.lastIndexOf("!") + 1).replaceAll("'",
                        "");
                }
                ;
                if (rangeNameContents.indexOf("!") > 0) {
                    String rangeNameContentsSheet = rangeNameContents.substring(0,
                        rangeNameContents.indexOf("!")).replaceAll("'", "");
                    rangeNameContents = rangeNameContents.replaceAll(rangeNameContentsSheet + "!", "");
                    if (rangeNameContentsSheet.equals(sourceSheetName)) {
                        destinationBook.setDefinedName(destSheetName + "!" + rangeName,
                                                       rangeNameContents);
                    }
                }
                ;
            }
            ;
        }
        catch (F1Exception ex) {
           ex.printStackTrace();
        }
    }

    /**
     * In Web Start mode the help jar is unpacked into the home directory only when its
     * modification time differs from the one stored at (0,5), skipping META entries, then the help
     * page is opened from there.
     */
    void jMenuHelpContents_actionPerformed(ActionEvent e) {
        try {
          if (System.getProperty("tm7.runmode").equals("jnlp")) {
            int offset = 0 ;
            MasterBook jBook2 = new MasterBook();
            fileManagement.readManager("deployment.specifications", jBook2);
            if (System.getProperty("javawebstart.version", "none").equals("none")) {
              offset = fileManagement.fileSeparator.equals("\\") ? 6 : 5 ;
            } else {
              offset = 5 ;
            }
            String strJarPath = getClass().getResource("/Time_Manager_7_Help_Contents.htm").getPath() ;
            // Takes the jar path from the resource URL, dropping its "file:" prefix, and on
            // Windows outside Web Start also the "/" before the drive letter.
            String strJarFileName = strJarPath.substring(offset, strJarPath.indexOf("!"));
            // Encoded spaces in the resource path are turned back into spaces so File can find the
            // jar.
            strJarFileName = strJarFileName.replaceAll("%20"," ") ;
            long lastHelpJarFileModification = new File(strJarFileName).lastModified();
            if (jBook2.getNumber(0,5) != lastHelpJarFileModification) {
              jBook2.setNumber(0,5,lastHelpJarFileModification);
              fileManagement.saveManager("deployment.specifications", jBook2);
              JarFile flJar = new JarFile(strJarFileName);
              Enumeration enuJarEntries = flJar.entries();
              while (enuJarEntries.hasMoreElements()){
                JarEntry jeOneFile =	(JarEntry)	enuJarEntries.nextElement();
                if (!jeOneFile.toString().startsWith("META")) {
                  File	flOneFile	=	new	File(fileManagement.homeDirectory + jeOneFile.toString()) ;
                  if	(jeOneFile.isDirectory())	{	//	Directory
                    flOneFile.mkdir();
                    continue;
                  }
                  CheckedInputStream	cisOneFile	=	new	CheckedInputStream(flJar.getInputStream(jeOneFile),	new	CRC32());
                  OutputStream os = new	FileOutputStream(flOneFile)	;
                  byte[]	buf	=	new	byte[1024];
                  int	n;
                  while	((n	=	cisOneFile.read(buf))	>	0)	{
                    os.write(buf,	0,	n)	;
                  }
                  os.close();
                }
              }
            }
            BrowserControl.displayURL(fileManagement.homeDirectory + fileManagement.fileSeparator +
                                   "Time_Manager_7_Help_Contents.htm");
          } else {
            jBook1.messageBox("Please upgrade software to access User Guide locally. \n" +
                              "For the Trial Version, the User Guide is only accessible online.",
                              "Online User Guide Access", (short) 1);
            BrowserControl.displayURL("http://www.planner-home.example/") ;
          }
        }catch(IOException ex) {
          ex.printStackTrace();
        } catch (F1Exception ex) {
          ex.printStackTrace();
        }
    }

    /**
     * Remembers the source column for pasteButton's mode choice.
     */
    void copyButton_actionPerformed(ActionEvent e) {
        try {
            jBook1.editCopy();
            copyColumn = currentCol;
            requestFoucsInAThread();
        }
        catch (F1Exception ex) {
            requestFoucsInAThread();
        }
    }

    /**
     * Cut is a copy followed by clearing the selection with mode 2.
     */
    void cutButton_actionPerformed(ActionEvent e) {
        try {
            jBook1.editCopy();
            jBook1.editClear((short) 2);
            requestFoucsInAThread();
        }
        catch (F1Exception ex) {
            requestFoucsInAThread();
        }
    }

    void setTitleOneTwo() {
        jMenuAdditionalToDo.setText("Additional " + title1 + " Sheet");
        jMenuAdditionalCallSheet.setText("Additional " + title2 + " Sheet");
    }

    /**
     * Suppressed validation uses action 2; otherwise action 1 is used and the start time is
     * flagged for rebuilding on the next daily selection.
     */
    void jBook1_validationFailed(com.f1j.swing.ValidationFailedEvent e) {
        try {
            if (suppressCellValidation) {
                e.setAction((short) 2);
            }
            else {
                e.setAction((short) 1);
                startTimeModified = true;
            }
            ;
        }
        catch (F1Exception e1) {
        }
    }

    /**
     * The stored e-mail must match the typed old address ignoring case; then the new one is sent
     * to the registration service and saved in row 0, column 4.
     */
    void jMenuHelpChangeEmailAddress_actionPerformed(ActionEvent e) {
        try{
          if (System.getProperty("tm7.runmode").equals("jnlp")) {
            Vitals v = new Vitals();
            if (v.checkInternetConnection(false)) {
              String message = "This menu option allows you to automatically change the email address \n" +
                               "you keep on file with us. We use this email address to communicate with \n" +
                               "you all matters concerning Time Manager 7. For security reasons, you must  \n" +
                               "first supply us the email address we currently have on file for you before  \n" +
                               "you can change it. Would you like to proceed?\n" ;
              int i = jBook1.messageBox(message, "Change Email Address", (short) 3) ;
              if (i == 1) {
                String oldEmailAddress = JOptionPane.showInputDialog(this,
                    "Please type in your old email address:\n", "Change Email Address",
                    JOptionPane.QUESTION_MESSAGE);
                if (oldEmailAddress != null) {
                  MasterBook jBook2 = new MasterBook();
                  fileManagement.readManager("deployment.specifications", jBook2);
                  String currentEmail = jBook2.getEntry(0,4) ;
                  if (!currentEmail.toUpperCase().equals(oldEmailAddress.toUpperCase())) {
                    message = "The email address you have supplied does not match the one we have on file. \n" +
                              "Either retry this operation with a different email address or contact support \n" +
                              "at support@vendor.example to change your email address.  \n" ;
                    jBook1.messageBox(message, "Email Address Mismatch", (short) 1) ;
                  } else {
                    String newEmailAddress = JOptionPane.showInputDialog(this,
                                               "Please type in your new email address:\n", "Change Email Address",
                                               JOptionPane.QUESTION_MESSAGE);
                    if (newEmailAddress != null) {
                      Register_vts register_vts = new Register_vts(false);
                      register_vts.updateEmailAddress(jBook2.getEntry(0,0),newEmailAddress) ;
                      jBook2.setEntry(0,4,newEmailAddress);
                      fileManagement.saveManager("deployment.specifications", jBook2);
                      jBook1.messageBox("Your new email address is " + newEmailAddress,
                                        "New Email Address", (short) 1);
                    }
                  }
                }
              }
            }
          }
        }catch(F1Exception | HeadlessException ex) {
          }
        requestFoucsInAThread();
    }

    /**
     * Saves first so the backup includes current changes.
     */
    void jMenuBackup_actionPerformed(ActionEvent e) {
        saveButton_actionPerformed(null);
        updateStatusBar("Copying files to the selected media.....please wait!");
        fileManagement.backupFiles();
        statusBar.setText(" ") ;
    }

    public void jMenuRestore_actionPerformed(ActionEvent e) {
        updateStatusBar("Copying files from the backup media.....please wait!");
        fileManagement.restoreFiles();
        statusBar.setText(" ") ;
    }

    /**
     * In Web Start mode the menu text decides between opening the upgrade page and registration;
     * otherwise the trial message is shown and the homepage opened.
     */
    void jMenuSoftwareRegistration_actionPerformed(ActionEvent e) {
        if (System.getProperty("tm7.runmode").equals("jnlp")) {
          if (jMenuSoftwareRegistration.getText().equals("Upgrade to Full Version")) {
            BrowserControl.displayURL("http://upgrade.vendor.example/") ;
          } else {
            registerSoftware();
          }
        } else {
          jBook1.messageBox("Time Manager 7 is available to you for a full version \n" +
                            "30 day trial. Please click on 'Time Manager 7 Free Trial' link online  \n" +
                            "from Time Manager 7 homepage.\n",
                            "Free 30 Day Trial", (short) 1) ;
          BrowserControl.displayURL("http://www.planner-home.example/");
       }
    }
    /**
     * Shows the registration dialog, then queues focus onto its user name field.
     */
    private void registerSoftware() {
      Registration dlg = new Registration(null, "", true, fileManagement);
      cDlg.centerScreen(dlg, true);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          dlg.noUserName.requestFocus() ;
        };
      }) ;
    }

    /**
     * With no frozen rows or columns, freezes from the top-left visible cell up to the active
     * cell; otherwise unfreezes.
     */
    void freezePaneButton_actionPerformed(ActionEvent e) {
        try {
            if (jBook1.getFixedRows() == 0 && jBook1.getFixedCols() == 0) {
                int topRow = jBook1.getTopRow();
                int leftCol = jBook1.getLeftCol();
                jBook1.setFixedCols(leftCol, currentCol - leftCol);
                jBook1.setFixedRows(topRow, currentRow - topRow);
            }
            else {
                jBook1.setFixedCols(0, 0);
                jBook1.setFixedRows(0, 0);
            }
        }
        catch (F1Exception e1) {
        }
        requestFoucsInAThread();
    }

    void jMenuDirectorySpecs_actionPerformed(ActionEvent e) {
      String userHome = System.getProperty("user.home");
      String message = "The following are directory specifications for Time Manager 7: \n\n" +
                        "Your data files are kept at: " + fileManagement.homeDirectory + "  \n\n"  +
                        "Copy the entire contents of " + userHome + " to backup your software. \n\n" ;
        jBook1.messageBox(message, "Directory Specifications",
                          (short) 1);

    }

    void jBook1_cancelEdit(com.f1j.swing.CancelEditEvent e) {
        jBook1.setAllowArrows(true); // kill the switch set in jBook1_startEdit
    }

    /**
     * Passwords sort on columns 1 to 3, the birthday list by name or date within DB_BirthDay, and
     * list sheets on columns 2 to 3 from row 2.
     */
    void sortButton_actionPerformed(ActionEvent e) {
        try {
            if (currentSheet == PASSWORDS) {
              jBook1.sort3(2, 1, jBook1.getLastRow(), 3,
                 true, 1,
                 2, 3);
            } ;
            if (currentSheet == BIRTHDAY_LIST) {
                String[] sortOptions = { "Name/Event", "Date" };
                RangeRef sortArea = jBook1.objectRange("DB_BirthDay");
                int selection = JOptionPane.showOptionDialog(null, "Sort By:",
                    "Sort Birthday/Event List", JOptionPane.DEFAULT_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, sortOptions, sortOptions[0]);
                if (selection == 0) {
                    jBook1.sort3(sortArea.getRow1(), sortArea.getCol1(), sortArea.getRow2(),
                                 sortArea.getCol2(),
                                 true, 2,
                                 4, 5);
                }
                ;
                if (selection == 1) {
                    jBook1.sort3(sortArea.getRow1(), sortArea.getCol1(), sortArea.getRow2(),
                                 sortArea.getCol2(),
                                 true, 4,
                                 2, 5);
                }
                ;
            }
            ;
            if (isToDoList || isCallList) {
                jBook1.sort3(2, 2, jBook1.getLastRow(), 3,
                             true, 2,
                             1, 1);
            }
            ;
            requestFoucsInAThread();
        }
        catch (F1Exception ex) {
          ex.printStackTrace() ;
        }
    }

    /**
     * A double-click on the status bar switches the sheet tab display between settings 1 and 2.
     */
    void statusBar_mouseClicked(MouseEvent me) {
        try {
            if (me.getClickCount() == 2) {
                short tabPosition;
                if (jBook1.getShowTabs() == 1) {
                    tabPosition = 2;
                }
                else {
                    tabPosition = 1;
                }
                jBook1.setShowTabs(tabPosition);
            }
        } catch (F1Exception e) {}
    }
}
