/*
 * Main window of a Swing spreadsheet designer. It first shows a start-up icon, then builds menus,
 * three tool panels and a desktop of BookFrame windows, each holding one JBook. Startup runs in
 * phases: the constructor shows the frame, paint advances startupPhase and posts run on the event
 * thread, and run builds the UI once, after which queued DesignerLauncher tasks are posted.
 * Commands from menus, keys and toolbars go first to the selected BookFrame and fall back to this
 * window's own switch, and command state is resolved the same way. Book reading with password
 * prompts, window arrangement, undo history, help launching and saving settings on close are
 * handled here, much of it under the shared Group lock.
 */
package com.f1j.swing.designer;

import com.f1j.awt.FontRegistry;
import com.f1j.data.FormatOptions;
import com.f1j.mvc.UndoEdit;
import com.f1j.mvc.UndoListener;
import com.f1j.paint.Insets;
import com.f1j.paint.RegionList;
import com.f1j.spreadsheet.BookImpl;
import com.f1j.spreadsheet.Constants;
import com.f1j.spreadsheet.ReadParams;
import com.f1j.spreadsheet.ReadResults;
import com.f1j.spreadsheet.WriteParams;
import com.f1j.stdgui.Resources;
import com.f1j.swing.Dialogs;
import com.f1j.swing.JBook;
import com.f1j.swing.Panel;
import com.f1j.swing.ss.SpreadsheetSwing;
import com.f1j.swing.tools.BookFileChooser;
import com.f1j.swing.tools.BookFileFilter;
import com.f1j.swing.tools.BookUndoEdit;
import com.f1j.swing.tools.ChildWindow;
import com.f1j.swing.tools.CommandHandler;
import com.f1j.swing.tools.CommandState;
import com.f1j.swing.tools.CommandTarget;
import com.f1j.swing.tools.EditHistory;
import com.f1j.swing.tools.EditableComboBox;
import com.f1j.swing.tools.IconLoader;
import com.f1j.swing.tools.MenuFactory;
import com.f1j.swing.tools.PasswordPrompt;
import com.f1j.swing.tools.ToolPanel;
import com.f1j.swing.tools.ToolPanelFactory;
import com.f1j.util.BasicLocaleInfo;
import com.f1j.util.Callback;
import com.f1j.util.CallbackTarget;
import com.f1j.util.F1Exception;
import com.f1j.util.Group;
import com.f1j.util.Locale;
import com.f1j.util.RscBase;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * Implements the command, undo, window, focus, change and callback roles itself, so the same
 * object is passed as the target to handlers, tool panels and child windows.
 */
public class Designer extends JFrame 
	implements Constants, UndoListener, 
	CommandTarget, ChangeListener, WindowListener, FocusListener,
	CallbackTarget, Runnable {
	
	/* State */
	
	private static DesignerSettings	settings;

	/**
	 * Counter behind nextFrameId; it starts at 0, so the first id handed out is 1.
	 */
	private	int					frameCounter;
	/**
	 * Message log dialog while it is open, null otherwise; command 761 and its checked state both
	 * test for null.
	 */
	private MessageLogDialog 	dialog;
	/**
	 * One FormatOptions instance shared by every book read in readBook, filled from the XML
	 * settings in the constructor.
	 */
	private FormatOptions		options = new FormatOptions();
	/**
	 * Callbacks collected by addCallback; readBook and command 230 empty it, and
	 * takePendingCallbacks swaps in a fresh vector.
	 */
	private	Vector				pendingCallbacks = new Vector();
	/**
	 * Counter behind nextDocId; the first id handed out is 1.
	 */
	private int					docCounter = 0;
	/**
	 * Next cascade slot for positionFrame: createDocumentFrame post-increments it,
	 * setAllFramesMaximized leaves it equal to the frame count, and removeFrame resets it to 0
	 * once no frames remain.
	 */
	private	int					frameIndex;
	/**
	 * Created lazily by getGroup; its lock guards construction, painting, the startup run and the
	 * application-name lookup.
	 */
	private	com.f1j.util.Group	group;

	/* GUI Components */
	
	JDesktopPane 	desktop;
	private ToolPanel 	westPanel;
	private ToolPanel 	southPanel;
	private ToolPanel 	lowerPanel;
	/**
	 * Null when the undo limit is 0; every undo path checks hasUndoManager before using it.
	 */
	private EditHistory	undoManager;
	/**
	 * Start-up icon shown in the null-layout content pane until buildUi removes it.
	 */
	private	JLabel		iconLabel;

	/* Session State */

	static boolean						standalone;
	/**
	 * Set by the constructor and cleared in dispose; closeAll and several commands reach the
	 * designer through it.
	 */
	static Designer					instance;
	public Resources 				resources;
	/**
	 * Chosen in the constructor from locale data and handed out as the icon for command 433
	 * (iconSecondary for 434).
	 */
	public ImageIcon				iconPrimary;
	public ImageIcon				iconSecondary;
	/**
	 * Compared with a fixed value in the constructor to decide whether the start-up icon is loaded
	 * at all.
	 */
	public static int				launchFlag;
	
	/**
	 * UIManager keys whose fonts applyUiFont replaces; only keys that currently hold a Font are
	 * changed.
	 */
	static final String[] fontKeys = new String[] {
		"CheckBox.font",
		"PopupMenu.font",
		"TextPane.font",
		"MenuItem.font",
		"ComboBox.font",
		"Button.font",
		"Tree.font",
		"ScrollPane.font",
		"TabbedPane.font",
		"EditorPane.font",
		"TitledBorder.font",
		"Menu.font",
		"CheckBoxMenuItem.font",
		"TextArea.font",
		"OptionPane.font",
		"MenuBar.font",
		"ToolBar.font",
		"ToolBar.font",
		"ToggleButton.font",
		"ToolTip.font",
		"ProgressBar.font",
		"TableHeader.font",
		"Panel.font",
		"List.font",
		"ColorChooser.font",
		"PasswordField.font",
		"TextField.font",
		"Table.font",
		"Label.font",
		"Viewport.font",
		"RadioButtonMenuItem.font"};

	/**
	 * Open BookFrames, newest first because createDocumentFrame inserts at index 0; getFrame
	 * indexes this order, while getDesktopFrame uses the desktop's own array.
	 */
	private Vector 				frames = new Vector();
	/**
	 * True only while dispose runs, so removeFrame does not schedule a refresh run when the last
	 * frame closes during shutdown.
	 */
	private	boolean				disposing;
	/**
	 * Tool windows added by registerWindow; all of them are disposed whenever a book frame is
	 * removed.
	 */
	private Vector 				childWindows = new Vector();

	/**
	 * Built on first use by chooseFile and reset to null on a look-and-feel change so they are
	 * rebuilt with the new UI.
	 */
	BookFileChooser	openChooser;
	BookFileChooser	saveChooser;
	/**
	 * Directory the next file dialog starts in; updated after each approved dialog and by
	 * loadFile.
	 */
	File 			currentDirectory;
	/**
	 * Path of the last book that failed to open, preselected in the next open dialog; openBook
	 * clears it on success.
	 */
	File			pendingFile;
	/**
	 * Reentrancy guard: chooseFile returns null while one of its dialogs is already showing.
	 */
	boolean			fileDialogOpen;

	/**
	 * Startup progress: 0 before the first paint, 1 once run is posted, 2 after run finishes;
	 * buildUi and scheduleRun set 3 while a run is still pending, and run puts it back to 2.
	 */
	short			startupPhase;

	/**
	 * Book and files passed to the constructor; buildUi opens them and then clears both fields.
	 */
	JBook		    	initialBook;
	String[]			initialFiles;
	/**
	 * Designer-level key handler, consulted by dispatchKeyEvent before the selected frame's
	 * handler.
	 */
	CommandHandler 		keyHandler;
	CommandHandler 		toolbarHandler;
	CommandHandler 		statusHandler;
	JMenuBar			menuBar;

	/**
	 * DesignerLauncher tasks that arrived before the UI existed; buildUi posts each to the event
	 * queue and empties the list.
	 */
	Vector				deferredTasks = new Vector();

	/**
	 * Set when buildUi suspends the custom RepaintManager, so run knows to resume it.
	 */
	private boolean		repaintRequested;
	
	/**
	 * Holds the group lock for the whole setup. Reads settings, picks icons from locale data,
	 * shows the frame with a null layout and a centered start-up icon, and only stores the initial
	 * book and files; the real UI is built later from run.
	 */
	Designer(JBook primary, String[] files) {
		initSettings();
		com.f1j.util.Group g = getGroup();
		g.getLock();
		try{
			options.setValidateXml(settings.isValidateXml());
			options.setLogDataRangeXml(settings.isLogDataRangeXml());
			options.setXmlLogPath(settings.getXmlLogPath());
			
			int lcid;
			
			JPanel contentPane = (JPanel)getContentPane();
			lcid = com.f1j.util.Locale.s_localeInfoFactory.getDefault();
			BasicLocaleInfo bi = com.f1j.util.Locale.s_localeInfoFactory.getBasicLocaleInfo(null, lcid, lcid);
			
			resources = Resources.getResources(g, g == null ? 0 : g.getUILocale());
			setIconImage(IconLoader.loadImage(resources, 21));		
			// The primary icon depends on whether the default locale's decimal separator char is
			// 44; the secondary one on two locale checks of the format locale and the settings
			// language against the same fixed id.
			iconPrimary = IconLoader.loadIcon(resources, bi.m_ctDecimalSeparator.ch == 44 ? 439 : 433);
			iconSecondary = IconLoader.loadIcon(resources, com.f1j.util.Locale.isParticularOf(1415342, bi.m_lcidFormat) && com.f1j.util.Locale.isParticularOf(1415342, settings.getLanguage()) ? 440 : 434);
			
			setBounds(settings.getDesignerBounds());
			instance = this;
			// A null layout lets the start-up icon be placed by absolute bounds below.
			contentPane.setLayout(null);
			ImageIcon richIcon = null;
			if (launchFlag != 61937) {
				richIcon = IconLoader.loadIcon(resources, 20);			
			}
			if (richIcon != null) {
				iconLabel = new JLabel(richIcon);
				iconLabel.setOpaque(false);
			}
			setTitle(getApplicationName());
				
			// closing is handled by windowClosing()
			setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			addWindowListener(this);
			// The frame must be showing before getLocationOnScreen can be called on its content
			// pane.
			setVisible(true);
			validate();
			if (iconLabel != null) {
				// center the start-up icon on screen, kept inside the content pane
				Dimension screenSize = getToolkit().getScreenSize();
				Point o = contentPane.getLocationOnScreen();
				Rectangle r = contentPane.getBounds();
				int w = richIcon.getIconWidth();
				int h = richIcon.getIconHeight();
				// Screen-centered position converted to pane coordinates. Example: screen 1280 by
				// 1024, icon 400 by 300, pane at 100,120 on screen gives x = 440 - 100 = 340 and y
				// = 362 - 120 = 242.
				int x = (screenSize.width - w) / 2 - o.x;
				int y = (screenSize.height - h) / 2 - o.y;
				// If the pane is less than 32 px wider than the icon, center it in the pane;
				// otherwise keep a 16 px margin. Example: pane 500 wide, icon 400, x 340 gives 740
				// > 484, so x becomes 84. Heights follow the same rule.
				if (r.width - 32 < w) {
					x = (r.width - w) / 2;
				} else {
					if (x + w > r.width - 16) x = r.width - 16 - w;
					if (x < 16) x = 16;
				}
				if (r.height - 32 < h) {
					y = (r.height - h) / 2;
				} else {
					if (y + h > r.height - 16) y = r.height - 16 - h;
					if (y < 16) y = 16;
				}
				iconLabel.setBounds(x, y, w, h);
				iconLabel.setVisible(true);
				contentPane.add(iconLabel);
				validate();
			}
			// The book and files are opened later by buildUi, after the first paint has posted
			// run.
			initialBook = primary;
			initialFiles = files;
		} finally {
			g.releaseLock();
		}
	}
	
	/**
	 * Listening to the window lets windowClosed drop it from the list automatically.
	 */
	void registerWindow(ChildWindow cw) {
		cw.addWindowListener(this);
		childWindows.addElement(cw);
	}

	public void onStatusUpdate(int status) {
	}
	
	/**
	 * Visits every desktop frame that is not iconified, using the frameIndex field as the loop
	 * counter so it ends equal to the frame count and later frames cascade after these. When
	 * maximizing, the frame is placed in its cascade slot first so that slot becomes its normal
	 * bounds; when restoring, it is unmaximized first and then placed. Any exception from
	 * setMaximum or setSelected ends the loop silently.
	 */
	void setAllFramesMaximized(boolean max)
	{
		this.validate();
		try {
			int count = getFrameCount();
			for (frameIndex = 0; frameIndex<count; frameIndex++) {
				BookFrame frame = getDesktopFrame(frameIndex);
				if (!frame.isIcon()) {
					if(max){
						positionFrame(frame, frameIndex);
						frame.setMaximum(true);
					}
					else{
						frame.setMaximum(false);
						positionFrame(frame, frameIndex);
					}
	
					frame.setSelected(true);
				}
			}
		}
		catch (Throwable t)
		{
		}
	}
	
	/**
	 * Selects an already open frame whose book name matches url, ignoring case, instead of reading
	 * the file again; otherwise reads it and reports failures with resource 39. A failed url is
	 * kept in pendingFile for the next open dialog, and the recent-file list is told whether the
	 * open succeeded. Returns null on failure.
	 */
	public JBook openBook(String url, short fileType) {
		JBook book = null;
		BookFrame find = findFrame(url);
		if (find != null) {
			book = find.book;
			try {
				find.setSelected(true);
			} catch (Throwable x) {
			}
		} else {
			try {
				book = readBook(url, fileType);
			} catch (Throwable x) {
				showError( resources.format(39, url), x);
				book = null;
			}
		}
		pendingFile = book != null ? null : new File(url);
		settings.updateRecentFile(url, book != null);
		return book;
	}

	/**
	 * Calls childIsActive on the selected frame's view inside a beginUpdate/endUpdate pair; the
	 * finally keeps the pair balanced if childIsActive throws.
	 */
	void updateActiveFrame() {
		BookFrame current = getSelectedFrame();
		if (current != null) {
			current.beginUpdate();
			try {
				current.getView().childIsActive();
			} finally {
				current.endUpdate();
			}
		}
	}
	
	public void clearPendingCallbacks() {
		pendingCallbacks.removeAllElements();
	}
	
	/**
	 * Does nothing while undo is turned off.
	 */
	void attachUndoFrame(JInternalFrame frame) {
		if (hasUndoManager()) {
			undoManager.attachFrame(frame);
		}
	}
	
	/**
	 * Closes every registered tool window; removeFrame calls this whenever a book frame goes away.
	 */
	void disposeChildWindows() {
		int count = childWindows.size();
		for (int i=0; i<count; i++) {
			((ChildWindow)childWindows.elementAt(i)).dispose();
		}
	}
	
	/**
	 * Runs once from run at startupPhase 1. Suspends the custom RepaintManager while components
	 * are swapped (run resumes it), removes the start-up icon, switches to BorderLayout and
	 * creates the menu bar, three command handlers and three tool panels around the desktop. It
	 * then applies toolbar visibility and the undo limit from settings, opens the initial files,
	 * makes sure one frame exists and posts deferred tasks.
	 */
	private void buildUi() {
		RepaintManager manager  = RepaintManager.currentManager(this);

		if(manager instanceof com.f1j.swing.RepaintManager)
		{
			com.f1j.swing.RepaintManager awRPTManager = (com.f1j.swing.RepaintManager)manager;
			awRPTManager.suspend();
			repaintRequested = true;
		}

		this.getRootPane().repaint();
		
		com.f1j.util.Group g = getGroup();

		JPanel contentPane = (JPanel)getContentPane();
		getRootPane().setOpaque(false);
		getLayeredPane().setOpaque(false);
		contentPane.setOpaque(false);
		if (iconLabel != null) {
			contentPane.remove(iconLabel);
			iconLabel = null;
		}
		contentPane.setLayout(new BorderLayout(0, 0));

		MenuFactory mf = new MenuFactory(g);
		keyHandler = new CommandHandler(g, this, resources, 703);
		toolbarHandler = new CommandHandler(g, this, resources, 704);
		statusHandler = new CommandHandler(g, this, resources, 705);
		menuBar = mf.createMenuBar(this, 361, 370, keyHandler);
		setJMenuBar(menuBar);
		
		ToolPanelFactory tpf = new ToolPanelFactory(g);
		
		// The standard and format panels share one nested panel placed NORTH; the drawing panel
		// goes SOUTH, with the desktop added in between.
		JPanel nestedPanels = new JPanel();
		nestedPanels.setLayout(new BorderLayout(0, 0));
		nestedPanels.add(BorderLayout.WEST, westPanel = tpf.createPanel(this, 236));
		nestedPanels.add(BorderLayout.SOUTH, southPanel = tpf.createPanel(this, 237));
		contentPane.add(BorderLayout.NORTH, nestedPanels);
		createDesktop();
		contentPane.add(BorderLayout.SOUTH, lowerPanel = tpf.createPanel(this, 238));
	
		westPanel.setVisible(settings.isToolbarStandard());
		southPanel.setVisible(settings.isToolbarFormat());
		lowerPanel.setVisible(settings.isToolbarDrawing());
		
		// An out-of-range stored limit throws before anything changes, so undo simply stays off.
		try {
			setUndoLimit(settings.getUndoLimit());
		} catch (F1Exception x) {
		}
		if (initialFiles != null) {
			for (int i=0; i<initialFiles.length; i++) {
				String file = initialFiles[i];
				try {
					// Each file is read as type 13; a failure is only printed, so the remaining
					// files still open.
					readBook(file, (short)13);
				} catch (Throwable x) {
					System.out.println( resources.format(39, file) );
				}
			}
			initialFiles = null;
		}
		// When no file opened, a frame is created for initialBook so the desktop is not empty
		// after startup.
		if (getFrameCount() == 0) {
			createDocumentFrame(initialBook, null, null, null);
		}
		initialBook = null;
		// Places and maximizes the frames created above, since createDocumentFrame skips that
		// while startupPhase is below 2.
		setAllFramesMaximized(settings.isChildMax());
		// Marks the build as done; run sets the phase back to 2 when it returns.
		startupPhase = 3;
		// Tasks queued by addDeferredTask before the UI existed are posted only now.
		for (int i=0; i<deferredTasks.size(); i++) {
			SwingUtilities.invokeLater((DesignerLauncher)deferredTasks.elementAt(i));
		}
		deferredTasks.removeAllElements();
	}

	/**
	 * Wraps a book in a new BookFrame, adds it to the desktop and to the head of frames, and
	 * titles it. Positioning, maximizing, selection and activation happen only once startupPhase
	 * is at least 2; frames made earlier are placed by setAllFramesMaximized in buildUi.
	 * Exceptions from the frame calls are swallowed and the frame is still returned.
	 */
	BookFrame createDocumentFrame(JBook book, ReadResults results, WriteParams params, String passwordString) {
		BookFrame frame = new BookFrame(this, book, results, params, passwordString);
		try {  
			frame.setVisible(true);
			desktop.add(frame, JLayeredPane.DEFAULT_LAYER);
		
			if (startupPhase >= 2) {
				positionFrame(frame, frameIndex++);

				frame.setMaximum(settings.isChildMax());
				frame.setSelected(true);
				frame.book.childIsActive();
			}

			// Newest first: index 0 of frames is always the latest frame.
			frames.insertElementAt(frame, 0);
			// A second window on the same book makes both titles numbered.
			updateTitle(frame, false);
		} catch (Throwable x) { 
		} 
		return frame;
	}
	
	/**
	 * Puts the desktop pane inside a non-opaque panel added to the content pane, which with
	 * BorderLayout lands in the center.
	 */
	private void createDesktop() {
		desktop = new JDesktopPane() {
			private RegionList regions = new RegionList();
			private Rectangle tmpBounds  = new Rectangle();
			private boolean painting;
			// Reports non-opaque only while paint delegates to super.paint, so the look and feel
			// does not refill the whole background already handled below; at all other times the
			// pane counts as opaque.
			public boolean isOpaque(){
				if(painting)
					return false;
					
				return true;
			}
			// The region list is reset to the clip, the pane's bounds are added and the bounds of
			// every visible opaque child are subtracted; each remaining rectangle is filled with
			// the background color before the children are painted.
			public void paint(Graphics g) {
				// fill only the background not covered by opaque children
				Rectangle clip = g.getClipBounds();
				regions.reset(clip.x, clip.y, clip.x + clip.width, clip.y + clip.height);
				this.getBounds(tmpBounds);
				regions.add(tmpBounds.x, tmpBounds.y, tmpBounds.x + tmpBounds.width, tmpBounds.y + tmpBounds.height);
				int count = this.getComponentCount();
				while (count-- > 0) {
					// Every child is cast to JComponent, so only Swing components may be added to
					// this desktop.
					JComponent comp = (JComponent)this.getComponent(count);
					if (comp.isVisible() && comp.isOpaque()) {
						comp.getBounds(tmpBounds);
						regions.subtract(tmpBounds.x, tmpBounds.y, tmpBounds.x + tmpBounds.width, tmpBounds.y + tmpBounds.height);						
					}
				}
				if(regions.count() > 0)	{
					g.setColor(getBackground());
					for (int i = regions.count(); i-- > 0;) {
						Insets r = regions.get(i);
						g.fillRect(r.left, r.top, r.getWidth(), r.getHeight());
					}					
				}				
				painting = true;
				super.paint(g);
				painting = false;
			}
		};
		desktop.setBorder(BorderFactory.createEtchedBorder());
		Container cp = (JComponent)getContentPane();
		JPanel desktopPanel = new JPanel();
		desktopPanel.setLayout(new BorderLayout(0,0));
		desktopPanel.setOpaque(false);
		desktopPanel.add(desktop);
		cp.add(desktopPanel);
	}
		
	/**
	 * Closes all frames, saves the window bounds and settings, releases SpreadsheetSwing and
	 * disposes the window; a standalone run then exits the JVM.
	 */
	public void dispose() {
		try {
			disposing = true;
			while (getFrameCount() > 0) {
				// Frames are closed one at a time from index 0; the loop relies on each successful
				// tryClose removing the frame, and a refused close returns with the designer still
				// open.
				if (!getDesktopFrame(0).tryClose()) {
					return;
				}
			}
			// The current window bounds are copied into the settings object before it is saved.
			settings.getDesignerBounds().setBounds(getBounds());
			settings.save();
			try {
				SpreadsheetSwing.release();
			} catch (F1Exception x) {
			} catch (IOException x) {
			}
			instance = null;
			super.dispose();
			// Only the standalone application started by main exits the JVM; embedded use just
			// disposes the frame.
			if (standalone) {
				System.exit(0);
			}
		} finally {
			// Reset even after the early return, so later frame removals schedule refresh runs
			// again.
			disposing = false;
		}
	}

	/**
	 * Matches on the exact class name, so a subclass of c does not count; the first match gets
	 * focus.
	 */
	boolean focusWindowOfClass(Class c) {
		int count = childWindows.size();
		for (int i=0; i<count; i++) {
			ChildWindow win = (ChildWindow)childWindows.elementAt(i);
			if (win.getClass().getName().equals(c.getName())) {
				win.requestFocus();
				return true;
			}
		}
		return false;
	}

	/**
	 * Paths of 41 chars or more are shortened for menu text. File.getPath gives back the path, so
	 * dir is the whole path: with a name of up to 34 chars the result keeps the first 37 minus
	 * name-length chars, then '...', the separator and the name. Example: a 50-char path ending in
	 * report.vts keeps 27 chars, giving 27+3+1+10 = 41. Longer names get '...' and the separator
	 * before the full path and '...' after it.
	 */
	String shortenPath(String path) {
		if (path == null || path.length() < 41) {
			return path;
		}
		File file = new File(path);
		String dir = file.getPath();
		String name = file.getName();
		String result = null;
		if (dir != null) {
			String sep = System.getProperty("file.separator");
			if (name.length() > 34) {
				result = new StringBuffer("...").append(sep).append(path).append("...").toString();
			} else {
				result = new StringBuffer(dir.substring(0, 41 - name.length() - 4)).append("...").append(sep).append(name).toString();
			}
		}
		else {
			result = (path != null) ? new StringBuffer(path).append("...").toString()
									: result;
		}
		return result;		
	}
	
	// FocusListener
	
	public void focusGained(FocusEvent e) {
		// Focus moving into any text component reactivates the selected frame's view.
		Object source = e.getSource();
		if (source instanceof JTextComponent) {
			updateActiveFrame();
		}
	}
	
	public void focusLost(FocusEvent e) {
	}
	
	// App-specific Methods

	/**
	 * Returns the application name of this designer's group.
	 */
	public String getApplicationName() {
		String rc;
		com.f1j.util.Group g	=	getGroup();
		g.getLock();
		try{
			rc = g.getApplicationName();
		}
		finally{
			g.releaseLock();
		}
		return rc;
	}
	
	/**
	 * Scans frames newest first; null when no frame is selected.
	 */
	BookFrame getSelectedFrame() {
		int count = getFrameCount();
		for (int i=0; i<count; i++) {
			BookFrame frame = getFrame(i);
			if (frame.isSelected()) {
				return frame;
			}
		}
		return null;
	}
	
	/**
	 * The index is in frames order, which the window list's checked state compares against; -1
	 * when nothing is selected.
	 */
	int getSelectedIndex() {
		int count = getFrameCount();
		for (int i=0; i<count; i++) {
			BookFrame frame = getFrame(i);
			if (frame.isSelected()) {
				return i;
			}
		}
		return -1;
	}
	
	int getFrameCount() {
		return frames.size();
	}

	BookFrame getFrame(int index) {
		return (BookFrame)frames.elementAt(index);
	}

	/**
	 * Indexes the desktop's own frame array, not the frames vector, so the two index orders can
	 * differ.
	 */
	BookFrame getDesktopFrame(int index) {
		return (BookFrame)desktop.getAllFrames()[index];
	}

	/**
	 * Case-insensitive match on the book name; openBook uses it to avoid opening the same url
	 * twice.
	 */
	BookFrame findFrame(String url) {
		int count = getFrameCount();
		for (int i=0; i<count; i++) {
			BookFrame frame = getFrame(i);
			if (frame.getBookName().equalsIgnoreCase(url)) {
				return frame;
			}
		}
		return null;
	}

	/**
	 * Frames from the desktop array filtered by iconified state; the tiling methods lay out only
	 * non-iconified ones.
	 */
	Vector getFramesByIconState(boolean iconState) {
		int count = getFrameCount();
		Vector v = new Vector();
		for (int i=0; i<count; i++) {
			JInternalFrame frame = getDesktopFrame(i);
			boolean isIcon = frame.isIcon();
			if (iconState) {
				if (isIcon) v.addElement(frame);
			} else {
				if (!isIcon) v.addElement(frame);
			}
		}
		return v;
	}

	/**
	 * Commands 232 and 359, both list commands that take an index in handleCommand, report 9;
	 * every other command is answered by the selected frame, or 0 when there is none.
	 */
	public int getCommandValue(int commandId) {
		int scale;
		switch (commandId) {
		
		case 232:
			scale = 9;
			break;

		case 359:
			scale = 9;
			break;

		default:
			BookFrame frame = getSelectedFrame();
			scale = frame != null ? frame.getCommandValue(commandId) : 0;
			break;
		}
		return scale;
	}

	JDesktopPane getDesktop() {
		return desktop;
	}

	/**
	 * The selected frame's handler, or null when no frame is selected.
	 */
	public CommandHandler getActiveHandler() {
		BookFrame frame = getSelectedFrame();
		CommandHandler active = frame != null ? frame.getHandler() : null;
		return active;
	}
	
	/**
	 * Shows the open or save dialog and returns the approved file, or null when cancelled, when a
	 * dialog is already open, or after an error reported with resource 40. Choosers and their
	 * filters are built on first use and reused, and the current directory carries across calls.
	 */
	File chooseFile(boolean open) {
		File selected = null;
		if (!fileDialogOpen) {
			fileDialogOpen = true;
			try {
				updateActiveFrame();
				if (openChooser == null) {
					BookFileFilter filterStandard = new BookFileFilter("vts", getString(3), (short)13);
					BookFileFilter filterTemplate = new BookFileFilter("vts", getString(4), (short)12);
					BookFileFilter filterXlVersion1 = new BookFileFilter("vts", getString(5), (short)5);
					BookFileFilter filterExcel9x = new BookFileFilter("xls", getString(6), (short)11);
					BookFileFilter filterExcel97 = new BookFileFilter("xls", getString(7), (short)11);
					BookFileFilter filterExcel5 = new BookFileFilter("xls", getString(9), (short)4);
					BookFileFilter filterTextTabbed = new BookFileFilter("txt", getString(10), (short)3);
					BookFileFilter filterTextDelimited = new BookFileFilter("txt", getString(11), (short)6);
					BookFileFilter filterTextUnicodeLe = new BookFileFilter("txt", getString(12), (short)15);
					BookFileFilter filterTextUnicodeBe = new BookFileFilter("txt", getString(13), (short)16);
					BookFileFilter filterHtml = new BookFileFilter(new String[] {"htm", "html"}, getString(14), (short)101);
					BookFileFilter filterHtmlFrameset = new BookFileFilter(new String[] {"htm", "html"}, getString(15), (short)102);
					BookFileFilter filterText = new BookFileFilter("*", getString(16), (short)103);
					BookFileFilter filterLotus123 = new BookFileFilter("xls", getString(8), (short)14);
					BookFileFilter filterOverview = new BookFileFilter(new String[] {"vts", "xls"}, getString(2), (short)104);						

					currentDirectory = new File(settings.getDefaultFileLocation());
					openChooser = new BookFileChooser(resources, null, false);	
					openChooser.addFilter(filterOverview);
					openChooser.addFilter(filterStandard);
					openChooser.addFilter(filterExcel9x);
					openChooser.addFilter(filterTextTabbed);
					openChooser.addFilter(filterTextUnicodeLe);
					openChooser.addFilter(filterText);
					openChooser.selectFilterType((short)104);
					openChooser.invalidate();
					
					saveChooser = new BookFileChooser(resources, null, true);
					saveChooser.addFilter(filterStandard);
					saveChooser.addFilter(filterExcel97);
					saveChooser.addFilter(filterLotus123);
					saveChooser.addFilter(filterTemplate);
					saveChooser.addFilter(filterXlVersion1);
					saveChooser.addFilter(filterExcel5);
					saveChooser.addFilter(filterTextTabbed);
					saveChooser.addFilter(filterTextDelimited);
					saveChooser.addFilter(filterTextUnicodeLe);
					saveChooser.addFilter(filterTextUnicodeBe);
					saveChooser.addFilter(filterHtml);
					saveChooser.addFilter(filterHtmlFrameset);
					saveChooser.selectFilterType((short)13);
					saveChooser.invalidate();
				}
				if (open) {
					// A missing directory is not applied, so the chooser stays where it was.
					if (currentDirectory.exists()) {
						openChooser.setCurrentDirectory(currentDirectory);
					}
					// A previously failed path is preselected so it can be corrected.
					openChooser.setSelectedFile(pendingFile);
					openChooser.rescanCurrentDirectory();
					if (openChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
						// Remembers where the dialog navigated before reading the selection.
						currentDirectory = openChooser.getCurrentDirectory();
						openChooser.cancelSelection();
						return openChooser.getSelectedFile();
					} else {
						return null;
					}
				} else {
					BookFrame frame = getSelectedFrame();
					if (currentDirectory.exists()) {
						saveChooser.setCurrentDirectory(currentDirectory);
					}
					if (frame != null) {
						// The save dialog starts on the selected book's current file type and
						// name.
						short type = frame.params.getFileType();
						saveChooser.selectFilterType(type);
						File f = new File(frame.getBookName());
						saveChooser.setSaveFile(f);
					}
					saveChooser.rescanCurrentDirectory();
					if (saveChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
						currentDirectory = saveChooser.getCurrentDirectory();
						saveChooser.cancelSelection();
						return saveChooser.getSavePath();
					} else {
						return null;
					}
				}
			} catch	(Throwable x) {
				showError(getString(40), x);
			} finally {
				fileDialogOpen = false;
			}
		}
		return selected;
	}
	
	/**
	 * Creates the group on the first call from the settings language and names the application
	 * from resource 709 under its lock; later calls return the same group. Relies on settings
	 * having been loaded by initSettings.
	 */
	com.f1j.util.Group getGroup() {
		if (this.group == null)	{
			this.group = new com.f1j.util.Group(settings.getLanguage());
			this.group.getLock();
			try	{
				this.group.setApplicationName(Resources.getResources(group, group == null ? 0 : group.getUILocale()).getString(709));
			}
			finally	{
				this.group.releaseLock();
			}
		}
		return this.group;
	}

	public MessageLogDialog getDialog() {
		return dialog;
	}

	/**
	 * Hands the collected callbacks to the caller and starts a new empty vector, so callbacks
	 * added while the caller processes them wait for the next call.
	 */
	public Vector takePendingCallbacks() {
		Vector answer = pendingCallbacks;
		pendingCallbacks = new Vector();
		return answer;
	}
	
	public static DesignerSettings getSettings() {
		return settings;
	}
	
	String getString(int index) {
		return resources.getString(index);
	}

	/**
	 * Returns 0 while undo is off, the same value setUndoLimit uses to turn it off.
	 */
	int getUndoLimit() {
		if (hasUndoManager()) {
			return undoManager.getLimit();
		}
		return 0;
	}
	
	public FormatOptions getOptions() {
		return options;
	}
	
	/**
	 * Routes keys to command handlers only when focus is nowhere, no frame is selected, or focus
	 * sits on the selected book, the desktop or a Panel; other focused components keep their keys.
	 * The designer's key handler goes first, then the selected frame's handler. Returns whether
	 * either consumed the key.
	 */
	public boolean dispatchKeyEvent(KeyEvent e) {
		boolean consumed = false;
		Component focus = getFocusOwner();
		BookFrame frame = getSelectedFrame();
		if (focus == null || frame == null || (focus == frame.book) || focus == desktop || (focus instanceof Panel)) {
			consumed = keyHandler != null ? keyHandler.handleKey(e) : false;
			if (!consumed && frame != null) {
				CommandHandler handler = frame.getHandler();
				consumed = (handler != null ? handler.handleKey(e) : false);
			}
		}
		return consumed;
	}
	
	/**
	 * True exactly for the file types of the vts and xls filters built in chooseFile; readBook
	 * stores the result in the frame's fileTypeLabel.
	 */
	static boolean isSpecialFileType(short fileType) { 
		switch (fileType) {
			case 5:
			case 12:
			case 13:
			case 4:
			case 11:
			case 14:
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * Closes every frame with close, which gives no chance to refuse as tryClose does, then
	 * disposes; does nothing when no designer exists.
	 */
	public static void closeAll() {
		if (instance != null) {
			while (instance.getFrameCount() > 0) {
				instance.getDesktopFrame(0).close();
			}
			instance.dispose();
		}
	}
	
	/**
	 * Standalone entry: marks standalone so dispose exits the JVM, loads settings, applies the UI
	 * font and look and feel, installs the custom RepaintManager and creates the designer on the
	 * event thread. Any startup failure only pauses the main thread for 5 seconds before it
	 * returns.
	 */
	public static void main(String[] args) {
		try {
			Locale.setDefaultLocaleInfoFactory();
			standalone = true;
			initSettings();
			applyUiFont(settings.getLanguage());
			applyLookAndFeel(null, settings.getLookAndFeel());
			com.f1j.swing.RepaintManager.install();
			SwingUtilities.invokeLater(new DesignerLauncher(null, args));
		} catch (Throwable x) {
			try {
				Thread.sleep(5000);
			} catch (Throwable y) {
			}
		}
	}

	public void addCallback(Callback callback) {
		pendingCallbacks.addElement(callback);
	}

	/**
	 * Opens a designer for child later on the event thread through a DesignerLauncher.
	 */
	public static void newDesignerChildWindow(JBook child) {
		SwingUtilities.invokeLater(new DesignerLauncher(child, null));
	}

	int nextDocId() {
		return ++docCounter;
	}

	int nextFrameId() {
		return ++frameCounter;
	}
	
	/**
	 * The selected frame gets the command first; only if it declines does the switch below run,
	 * where handled starts true and the default case resets it. refreshSelected runs afterwards in
	 * every case.
	 */
	public boolean handleCommand(int id, int index, Component requester) {
		boolean handled = false;
		BookFrame frame = getSelectedFrame();
		if (frame != null) {
			handled = frame.handleCommand(id, index, requester);
		}
		if (!handled) {
			handled = true;
			switch (id) {

			case 230:
				clearPendingCallbacks();
				createDocumentFrame(null, null, null, null);
				break;

			case 231:
				openWithDialog();
				break;

			case 232:
				// index picks the entry of the recent-file list; recent files always open as type
				// 13.
				openBook(settings.getRecentFiles()[index], (short)13);
				break;

			case 233:
				dispose();
				break;		

			case 236:
				settings.setToolbarStandard(!settings.isToolbarStandard());
				westPanel.setVisible(settings.isToolbarStandard());
				break;
				
			case 237:
				settings.setToolbarFormat(!settings.isToolbarFormat());
				southPanel.setVisible(settings.isToolbarFormat());
				break;
			
			case 238:
				settings.setToolbarDrawing(!settings.isToolbarDrawing());
				lowerPanel.setVisible(settings.isToolbarDrawing());
				break;

			case 240:
				new AboutDialog(this).setVisible(true);
				break;

			case 242:
				showHelp();
				break;

			case 243:
				new OptionsDialog(instance).setVisible(true);
				break;

			case 258:
				undoLastEdit();
				break;

			case 259:
				redoLastEdit();
				break;

			// Edits the selected frame's passwords and encryption; changed values go into its
			// params and are applied, then copied to every other desktop frame on the same book
			// that has its own params, and the title is refreshed so the read-only marker follows.
			// Relies on a selected frame, and updateCommandState enables 337 only when one exists.
			case 337:
				{
					PasswordDialog dlg = new PasswordDialog(this);
					dlg.password = frame.params.getOpenPassword();
					dlg.confirmPassword = frame.params.getSavePassword();
					dlg.level   = frame.params.getEncryption();
					dlg.setVisible(true);
					if (dlg.password != frame.params.getOpenPassword() || dlg.confirmPassword != frame.params.getSavePassword() || dlg.level != frame.params.getEncryption()) {
						if (dlg.password != frame.params.getOpenPassword() || dlg.confirmPassword != frame.params.getSavePassword() || dlg.level != frame.params.getEncryption()
								&&  frame.params.getOpenPassword() != null) {
							showMessage(getString(225));
						}
						frame.params.setOpenPassword(dlg.password);
						frame.params.setSavePassword(dlg.confirmPassword);
						frame.params.setEncryption(dlg.level);
						frame.applyDocumentChanges( );
					}
					// share the new passwords with other windows on the same book
					int n	=	getFrameCount();
					for (int i = 0; i < n; i++) {
						BookFrame bf = getDesktopFrame(i);
						if (bf.getView().getBook() == frame.getView().getBook() && bf.params != frame.params) {
							bf.params.setOpenPassword(frame.params.getOpenPassword());
							bf.params.setSavePassword(frame.params.getSavePassword());
							bf.params.setEncryption(frame.params.getEncryption());
						}
					}
					updateTitle(frame, false);
				}
				break;

			// Opens a second window on the selected book: the view is cloned and the new frame
			// shares the read results, params and password of the selected one, so updateTitle
			// numbers both windows.
			case 354:
				{
					JBook child =  (JBook)getSelectedFrame().getView().clone();
					createDocumentFrame(child, getSelectedFrame().readResults, getSelectedFrame().params, getSelectedFrame().password);
				}
				break;

			case 355:
				setAllFramesMaximized(false);
				break;

			case 356:
				tileWindowsGrid();
				break;

			case 357:
				tileWindowsStrips(false);
				break;

			case 358:
				tileWindowsStrips(true);
				break;

			case 359:
				try {
					// Menu index 0 maps to the last element of frames, the oldest frame; with 3
					// frames, index 0 selects getFrame(2). An iconified frame is restored before
					// selection, and veto exceptions are ignored.
					JInternalFrame listed = instance.getFrame( instance.getFrameCount() - index - 1 );
					if (listed.isIcon()) {
						listed.setIcon( false );
					}
					if (!listed.isSelected()) {
						listed.setSelected(true);
					}
				} catch (Throwable x) {
				}
				break;

			case 360:
				new WindowListDialog(instance).setVisible(true);
				break;
				
			// Toggles the message log: opens it for the selected frame, or closes it and forgets
			// it.
			case 761:
				if (dialog == null) {
					showDialog(frame);
				} else {
					dialog.dispose();
					dialog = null;
				}
				break;

			default:
				handled = false;
				break;
			}
		}
		// Runs even when nothing handled the command, so the selected frame's activation state is
		// always refreshed.
		refreshSelected();
		return handled;
	}
	
	public void notifyCommand(int id) {
		BookFrame frame = getSelectedFrame();
		if (frame != null) {
			frame.notifyCommand(id);
		}
	}

	/**
	 * Returns false only when a file was chosen and failed to open; cancelling counts as success.
	 * The file type comes from the filter selected in the open chooser.
	 */
	boolean openWithDialog() {
		File file = chooseFile(true);
		if (file != null) {
			if (openBook(file.getPath(), openChooser.getFileType()) == null)
				return false;
		}
		return true;
	}

	/**
	 * Each paint while startupPhase is below 2 advances the phase and posts run, so the UI is
	 * built only after the frame has painted at least once with its start-up icon. Painting holds
	 * the group lock.
	 */
	public void paint(Graphics g) {
		com.f1j.util.Group g2=getGroup();
		g2.getLock();
		try {
			super.paint(g);
			if (startupPhase < 2) {
				startupPhase++;
				SwingUtilities.invokeLater(this);
			}
		} finally {
			g2.releaseLock();
		}
	}
	
	/**
	 * Keys not consumed by the command handlers continue through normal JFrame processing.
	 */
	public void processKeyEvent(KeyEvent e) {
		boolean consumed = dispatchKeyEvent(e);
		if (!consumed) {
			super.processKeyEvent(e);
		}
	}

	/**
	 * Reads url into a new JBook bound to the shared group and format options and registered for
	 * notifications, prompting for an open password when the read fails with error 64 and for a
	 * save password when the file is save-protected. Unless the user cancels, the book gets a new
	 * document frame. Other read errors propagate to the caller.
	 */
	public JBook readBook(String url, short fileType) throws Throwable {
		JBook book = new JBook(null, getGroup());
		((BookImpl)book.getBook()).setFormatOptions(options);
		// Old callbacks are dropped before the new book starts notifying this designer.
		clearPendingCallbacks();
		((BookImpl)book.getBook()).getNotifier().addTarget(this);
		String readPasswordString = null;
		String savePasswordString = null;
		boolean cancelRead	=	false;
		ReadResults rr = null;
		try	{
			// Type 15 reads use code page 1201 or 1200 depending on the big-endian setting; other
			// types use 65001 when the UTF-8 setting is on, else 0.
			int codepage = fileType == 15 ? settings.isBigEndian() ? 1201 : 1200 : settings.isUtf8() ? 65001 : 0;
			rr = book.read(url, new ReadParams().setCodePage(codepage));
		}
		catch (F1Exception x) {
			// error 64: the file needs an open password
			if (x.getError() == 64) {
				String title	=	getString(220);
				String prompt	=	getString(223);				
				String access	=	getString(221);
											
				readPasswordString	=	PasswordPrompt.prompt(this, group, title, prompt, access);
				// A null answer cancels the read, which skips frame creation but still returns the
				// unread book.
				if (readPasswordString == null) {
					cancelRead	=	true;
				} else {
					rr	=	book.read(url, new ReadParams(readPasswordString));
				}
			} else {
				throw x;
			}
		}	
		if (!cancelRead) {
			if (rr.isSavePasswordProtected()) {
				String title	=	getString(220);
				String prompt	=	getString(224);
				String user	=	rr.getSavePasswordUser( );

				String cancelString	=	getString(722);									
				String okString	=	getString(221);									
				String accessString	=	getString(723);
				char    accessChar = resources.getMnemonic(723);
				
				// Repeats until a correct save password, a null answer that cancels the read, or
				// CANCELLED, which opens without a save password so updateTitle shows the
				// read-only marker. A wrong password shows error 64's message and prompts again.
				do {
					String passwordString = PasswordPrompt.prompt(this, group, title, prompt, user, cancelString, okString, accessString, accessChar);									
					if (passwordString == null) {
						cancelRead	=	true;
						break;
					}
					// CANCELLED is a sentinel object and is compared by reference.
					if (passwordString != PasswordPrompt.CANCELLED) {
						if (rr.testSavePassword(passwordString)) {
							savePasswordString	=	passwordString;
							break;
						} else {
							showMessage(F1Exception.getMessage((short)64, group, group.getUILocale()));
						}
					} else {
						break;
					}
				} while (true);
			}
			if (!cancelRead) {
				// The edit bar is shown for every type except 5, 12 and 13, the types of the three
				// vts filters in chooseFile.
				if (rr.getFileType() != 5 && rr.getFileType() != 12 && rr.getFileType() != 13)
					book.setShowEditBar(true);
			
				book.setWorkbookName(url);
				BookFrame frame = createDocumentFrame(book, rr, null, savePasswordString );
				
				frame.fileTypeLabel	=	isSpecialFileType( rr.getFileType() );
				
				if (!rr.isModified()) {
					frame.markUnmodified();
				}				
			}
		}
		return book;
	}

	/**
	 * Settings are created and loaded once per process because the static field is checked for
	 * null, but SpreadsheetSwing init and load run on every call; load errors are ignored.
	 */
	static void initSettings() {
		if (settings == null) {
			settings = new DesignerSettings(standalone);
			settings.load();
		}
		SpreadsheetSwing.init(true);
		try {
			SpreadsheetSwing.load();
		} catch(F1Exception x) {
		} catch(java.io.IOException x) {
		}
	}
	
	void redoLastEdit() {
		if (hasUndoManager()) {
			undoManager.redo();
		}
	}

	/**
	 * Tasks wait here until buildUi posts them to the event queue.
	 */
	void addDeferredTask(DesignerLauncher task) {
		deferredTasks.addElement(task);
	}
	
	public void clearDialog() {
		dialog = null;
	}
	
	/**
	 * Undoes registerWindow; windowClosed does the same automatically when a tool window closes.
	 */
	void unregisterWindow(ChildWindow cw) {
		cw.removeWindowListener(this);
		childWindows.removeElement(cw);
	}

	// Runnable
	
	public void run() {
		com.f1j.util.Group g = getGroup();
		g.getLock();
		try {
			if (startupPhase == 1) {
				buildUi();
			}
			try {
				westPanel.refresh();
				southPanel.refresh();
				lowerPanel.refresh();
				this.validate();
			} catch (Throwable x) {
			} finally {
				startupPhase = 2;
			}
		} finally {
			// getGroup returns the same group as g here, so this releases the lock taken above.
			getGroup().releaseLock();
			if(repaintRequested){
				repaintRequested = false;
				((com.f1j.swing.RepaintManager)javax.swing.RepaintManager.currentManager(this)).resume();
			}
		}
	}
	
	/**
	 * Sends command 247 to the selected frame; a frame must be selected.
	 */
	public void requestRefresh() {
		getSelectedFrame().handleCommand(247, -1, null);
	}

	/**
	 * Acts only for language ids whose low 11 bits are 321 or 367: if the locale's UI font name
	 * matches an installed font, ignoring case, every fontKeys entry holding a Font becomes a
	 * plain font of that name with the same size. Otherwise the UIManager is left as it is.
	 */
	public static final void applyUiFont(int language) {
		if ((language & 0x7ff) == 321 || (language & 0x7ff) == 367) {
			String toBeApplied = Locale.s_localeInfoFactory.getUIFont(language);			
			String[] availableFonts = FontRegistry.getInstance().getFontNames();
						
			for (int i=0; i<availableFonts.length; i++) {
				if (toBeApplied.equalsIgnoreCase(availableFonts[i])) {
					for (int j=0; j<fontKeys.length; j++) {
						Object o = UIManager.get(fontKeys[j]);
						if (o != null && o instanceof Font) {
							Font f = (Font)o;
							Font newFont = new Font(toBeApplied, Font.PLAIN, f.getSize());
							UIManager.put(fontKeys[j], newFont);
						}
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Cascades frames over 8 slots: each frame is 85% by 75% of the desktop, and slot n is offset
	 * by n times one seventh of the spare width and height. Example: an 800 by 600 desktop gives
	 * 680 by 450; index 3 gets x = 3 * (120/7 + 0.5) = 52 after truncation and y = 3 * (150/7 +
	 * 0.5) = 64; index 8 returns to 0,0.
	 */
	private void positionFrame(BookFrame frame, int index) {
		Dimension dim = desktop.getSize();
		int w = dim.width * 85 / 100;
		int h = dim.height * 75 / 100;
		frame.setBounds((int) ((index % 8) * (((dim.width - w) / 7) + 0.5)), (int) ((index % 8) * (((dim.height - h) / 7) + 0.5)), w, h);
	}
	
	/**
	 * Fails with F1Exception code 2 when the path does not exist; otherwise stores it as the
	 * default file location and as the directory for the next dialog.
	 */
	void loadFile(String path) throws F1Exception {
		File file = new File(path);
		if (!file.exists()) {
			throw new F1Exception((short)2);
		}
		settings.setDefaultFileLocation(path);
		currentDirectory = file;
	}

	/**
	 * Used after every command and when the main window is activated.
	 */
	void refreshSelected() {
		BookFrame frame = getSelectedFrame();
		if (frame != null) {
			frame.onActivated();
		}
	}

	/**
	 * Does nothing unless running standalone, or when classname is already the active look and
	 * feel. After a change the whole designer tree is updated and both choosers are dropped so
	 * chooseFile rebuilds them; errors while setting the look and feel are ignored.
	 */
	static void applyLookAndFeel(Designer designer, String classname) {
		if (standalone) {
			try {
				if (UIManager.getLookAndFeel().getClass().getName().equals(classname)) {
					return;
				}
				UIManager.setLookAndFeel(classname);
				if (designer != null) {
					SwingUtilities.updateComponentTreeUI(designer);
					designer.openChooser = null;
					designer.saveChooser = null;
				}
			} catch (Throwable x) {
			}
		}
	}

	void changeLookAndFeel(String classname) {
		Designer.applyLookAndFeel(this, classname);
	}
	
	/**
	 * Accepts 0 to 100, otherwise throws F1Exception code 2 without changing anything. 0 discards
	 * the history and removes the manager, turning undo off; any other value keeps an existing
	 * history object and only sets its limit. The limit is stored in the settings either way.
	 */
	void setUndoLimit(int limit) throws F1Exception {
		if (limit < 0 || limit > 100) {
			throw new F1Exception((short)2);
		}
		if (limit == 0) {
			if (hasUndoManager()) {
				undoManager.discardAllEdits();
			}
			undoManager = null;
		} else {
			if (undoManager == null) {
				undoManager = new EditHistory();
			}
			undoManager.setLimit(limit);
		}
		settings.setUndoLimit(limit);
	}

	private void showHelp() {
		String		httpPath	=		null;
		String		browser		=		null;
		String		sep			=		System.getProperty("file.separator");
		String 		helpPath 	= 		settings.getBrowser();
		if (helpPath != null) {
			if (helpPath.length() > 0) {
				File file = new File(helpPath);
				if (!file.exists() || !file.isFile()) {
					browser = null;
				} else {
					browser = helpPath;
				}
			} else {
				browser = null;
			}
		}
		if (browser == null) {
			if (System.getProperty("os.name").startsWith("Windows"))
				browser = "HyperlinkHelper";
			else {
				NameEntryDialog hld	= new NameEntryDialog(this);
				hld.show();
				if (hld.isAccepted()) {
					browser = settings.getBrowser();
				} else {
					return;
				}
			}
		}
	
		helpPath = settings.getHelpFilePath();
		if (helpPath != null) {
			if (helpPath.length() > 0) {
				File file = null;
				// The setting may name the help file itself or the folder holding it.
				if (helpPath.endsWith("wwhelp.htm")) {
					file = new File(helpPath);
				} else {
					file = new File(helpPath + sep + "wwhelp.htm");
				}
				if (!file.exists()) {
					httpPath = null;
				} else {
					httpPath = file.getAbsolutePath();
				}
			} else {
				httpPath = null;
			}
		}
		if (httpPath	==	null) {
			StringBuffer helppath	=	new StringBuffer(System.getProperty("user.dir"));
			helppath.append(sep);
			helppath.append("help");
			helppath.append(sep);
			helppath.append("docs");
			helppath.append(sep);
			helppath.append("wwhelp.htm");
			File file	=	new File(helppath.toString());
			if (!file.exists()) {
				httpPath = null;
			} else {
				httpPath = file.getAbsolutePath();
			}
		}
		if (httpPath == null) {
			ValueEntryDialog hfd	= new ValueEntryDialog(this);
			hfd.show();
			if (hfd.isAccepted()) {
				httpPath = settings.getHelpFilePath();
			} else {
				return;
			}
		}
		StringBuffer path = new StringBuffer(browser);
		path.append(" file://");
		path.append(httpPath);
		// A path entered through the dialog may be a folder, so the file name is added here as
		// well.
		if (!httpPath.endsWith("wwhelp.htm")) {
			path.append(sep);
			path.append("wwhelp.htm");
		}
		try {
			Runtime r = Runtime.getRuntime();
			if (r == null) {
				return;
			}
			r.exec(path.toString());
		} catch (Exception x) {
		}
	}

	/**
	 * Shown by the selected frame when there is one; otherwise a beep and a modal information
	 * dialog titled with the application name.
	 */
	void showMessage(String message) {
		BookFrame frame = getSelectedFrame();
		if (frame != null) {
			frame.showMessage(message);
		} else {
			Toolkit.getDefaultToolkit().beep();
			Dialogs.showConfirmDialog(this, message, getApplicationName(), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Adds the exception's localized message in parentheses on a new line, or its toString when
	 * that message is null or empty. Example: mainInfo Cannot open a.vts and message not found
	 * give Cannot open a.vts, a line break, then ( not found ).
	 */
	void showError(String mainInfo, Throwable x) {
		String msg = null;
		String e = x.getLocalizedMessage();
		if (e != null && !e.equals("")) {
			msg = new StringBuffer( mainInfo ).append("\n( ").append(e).append(" )").toString();
		} else {
			msg = new StringBuffer( mainInfo ).append("\n( ").append(x).append(" )").toString();
		}
		showMessage(msg);
	}
	
	/**
	 * Creates and shows the log dialog on the first call; when it already exists, only its
	 * messages are switched to the given frame's, or cleared for null.
	 */
	public void showDialog(BookFrame frame) {
		if (dialog == null) {
			dialog = new MessageLogDialog(this);
			if (frame == null) {
				dialog.setMessages((Vector)null);
			} else {
				dialog.setMessages(frame.messages);
			}
			dialog.show();
		} else {
			if (frame == null) {
				dialog.setMessages((Vector)null);
			} else {
				dialog.setMessages(frame.messages);
			}
		}
	}
	
	// ChangeListener
		
	public void stateChanged(ChangeEvent e) {
		// The source is always cast to JMenu, so this listener may be registered only on menus;
		// opening a menu reactivates the selected frame's view.
		JMenu menu = (JMenu)e.getSource();
		if (menu.isSelected()) {
			updateActiveFrame();
		}
	}

	/**
	 * Arranges non-iconified frames in a grid sized from the square root of their count, adding a
	 * column before a row. Example: 5 frames give sqrt 2, columns 3, and rows stay 2 since 2 by 3
	 * holds 5; 7 frames give 3 by 3. Cells are desktop width/cols by height/rows, filled row by
	 * row, so the last row may be short. Any exception ends the layout silently.
	 */
	void tileWindowsGrid() {
		try {
			Vector frameVector = getFramesByIconState(false);
			int count = frameVector.size();
			if (count > 0) {
				int rows, cols, sqrt = (int)Math.sqrt(count);
				rows = cols = sqrt;
				if (rows * cols < count) {
					cols++;
					if (rows * cols < count) {
						rows++;
					}
				}
				Rectangle bounds = desktop.getBounds();
				int y = 0, x = 0;
				int width = bounds.width/cols;
				int height = bounds.height/rows;
				for (int i=0; i<rows; i++) {
					for (int j=0; j<cols && (i*cols+j)<count; j++) {
						BookFrame child = (BookFrame)frameVector.elementAt(i*cols+j);
						child.setMaximum(false);
						child.setBounds(x, y, width, height);
						child.setSelected(true);
						x += width;
					}
					y += height;
					x = 0;
				}
			}
		} catch (Throwable x) {
		}
	}

	/**
	 * Splits the desktop into equal strips, one per non-iconified frame: horizontal strips span
	 * the full width, otherwise vertical strips span the full height. Example: 3 frames on a
	 * 600-high desktop get 200-pixel strips at y 0, 200 and 400.
	 */
	void tileWindowsStrips(boolean horizontal) {
		try {
			Vector frameVector = getFramesByIconState(false);
			int count = frameVector.size();
			if (count > 0) {
				Rectangle bounds = desktop.getBounds();
				int y = 0;
				int h = horizontal ? bounds.height / count : bounds.width / count;
				for (int i=0; i<count; i++) {
					BookFrame frame = (BookFrame)frameVector.elementAt(i);
					frame.setMaximum(false);
					if (horizontal) {
						frame.setBounds(bounds.x, y, bounds.width, h);						
					} else {
						frame.setBounds(y, bounds.y, h, bounds.height);
					}
					frame.setSelected(true);
					y += h;
				}
			}
		} catch (Throwable x) {
		}
	}
	
	void undoLastEdit() {
		if (hasUndoManager()) {
			undoManager.undo();
		}
	}
		
	/**
	 * Records the selected frame with the edit; the edit is dropped while undo is off.
	 */
	public void addUndoEdit( UndoEdit edit )
	{
		if( hasUndoManager() )
			undoManager.addEdit( new BookUndoEdit( edit, getSelectedFrame() ) );
	}
		
	/**
	 * Retitles every frame whose book name equals frame's, ignoring case. Frames are collected
	 * from the end of frames, oldest first, so with two windows on a.vts the older becomes a.vts:1
	 * and the newer a.vts:2, while a single window keeps the plain name. The read-only suffix from
	 * resource 226 is added when the file is read-only, or save-protected with no password given.
	 * With detach true each matched frame is also passed to the undo manager.
	 */
	void updateTitle(BookFrame frame, boolean detach) {
		String readonlyTitlePart = getString(226);
		String title = frame.getBookName();
		// With several windows this flag comes from frame alone and is applied to all of them.
		boolean readOnly = frame.readResults.isReadOnly() || frame.readResults.isSavePasswordProtected() && frame.password == null;
		Vector frames = new Vector();
		for (int i=getFrameCount()-1; i>=0; i--) {
			BookFrame check = getFrame(i);
			if (check.getBookName().equalsIgnoreCase(title)) {
				frames.addElement(check);
			}
		}
		int size = frames.size();
		if (size > 1) {
			// several windows on one book get numbered titles
			for (int i=0; i<size; i++) {
				BookFrame frame2 = (BookFrame)frames.elementAt(i);
				String sheetTitle = new StringBuffer(title).append(":").append(i+1).toString();
				frame2.book.getBook();
				if (readOnly) {
					sheetTitle = new StringBuffer(sheetTitle).append(" ").append(readonlyTitlePart).toString();
				}
				if (!frame2.getTitle().equals(sheetTitle)) {
					// Frames whose title changes take over frame's read results.
					frame2.readResults = frame.readResults;
					frame2.setTitle(sheetTitle);
					frame2.repaint();
				}
				if (detach) {
					attachUndoFrame((JInternalFrame)frame2);
				}
			}
		} else if (size == 1) {
			BookFrame frame2 = (BookFrame)frames.elementAt(0);
			String sheetTitle = title;
			frame2.book.getBook();
			if (frame2.readResults.isReadOnly() || (frame2.readResults.isSavePasswordProtected() && frame2.password == null)) {
				sheetTitle = new StringBuffer(sheetTitle).append(" ").append(readonlyTitlePart).toString();
			}
			if (!frame2.getTitle().equals(sheetTitle)) {
				frame2.setTitle(sheetTitle);
				frame2.repaint();
			}
			if (detach) {
				attachUndoFrame((JInternalFrame)frame2);
			}
		}
	}
		
	/**
	 * Closes tool windows, drops the frame from the list, the desktop and the undo manager, and
	 * renumbers the remaining windows on the same book. Then another frame is selected, or, when
	 * none is left, the desktop takes focus, a refresh run is scheduled unless disposing, and the
	 * cascade restarts at slot 0. Exceptions are swallowed.
	 */
	void removeFrame(BookFrame frame) {
		try {
			disposeChildWindows();
			frames.removeElement(frame);
			desktop.remove(frame);
			attachUndoFrame((JInternalFrame)frame);
			// frame is no longer in frames, so only its remaining siblings are counted; a lone
			// sibling loses its number suffix.
			updateTitle(frame, true);
			if (getFrameCount() > 0) {
				getDesktopFrame(0).setSelected(true);
			}
			else {
				desktop.getDesktopManager().deactivateFrame (frame);
				desktop.requestFocus();

				if( !disposing )
					scheduleRun();

				frameIndex = 0;
			}
		} catch (Throwable x) {
		}
	}
	
	/**
	 * Works in three stages: the first switch fills the font-name and font-size combo boxes once
	 * and sets icons and euro visibility; then the selected frame may handle the state; if it does
	 * not, the designer's switch sets it, with handled true except in the default case.
	 */
	public boolean updateCommandState(CommandState cs, Component menuItem) {
		boolean handled = false;
		EditableComboBox combo = null;
		switch (cs.id) {
		case 422:
			combo = menuItem instanceof EditableComboBox ? (EditableComboBox)menuItem : null;
			if (combo != null && combo.getItemCount() == 0) {
				combo.populate(true, true, group);
				combo.setItems(FontRegistry.getInstance().getFontNames());
				int lcid = group.getUILocale();

				String docFont = Locale.s_localeInfoFactory.getDocFontSerif(lcid);

				// add the serif and then the sans-serif document font
				for (int i=0; i<2; i++) {					
					// The loop runs twice: first with the serif document font, then with the
					// sans-serif one fetched at the end of the first pass; each is added only if
					// absent.
					if (combo.indexOfItem(docFont) < 0) {
						combo.addItem(docFont);
					}

					lcid = group.getUILocale();
					docFont = Locale.s_localeInfoFactory.getDocFontSansSerif(lcid);
				}
			}
			break;

		case 423:
			combo = menuItem instanceof EditableComboBox ? (EditableComboBox)menuItem : null;
			if (combo != null && combo.getItemCount() == 0) {
				// 16 slots: 8 to 12 (5 sizes), 14 to 28 in steps of 2 (8), plus 36, 48 and 72 (3).
				Object[] items = new Object[16];
				int count = 0, i;
				for (i=8; i<=12; i++) {
					items[count++] = Integer.toString(i);
				}
				for (i=14; i<=28; i+=2) {
					items[count++] = Integer.toString(i);
				}
				items[count++] = "36";
				items[count++] = "48";
				items[count++] = "72";
				combo.setItems(items);
				// A 3-column editor keeps the size box narrow.
				Component c = combo.getEditor().getEditorComponent();
				if (c instanceof JTextField) {
					((JTextField)c).setColumns(3);
				}
			}
			break;

		// The euro command is visible when either the UI locale or the format locale is a euro
		// country.
		case 435: cs.visible = com.f1j.util.Locale.isEuroCountry(getGroup().getUILocale()) || com.f1j.util.Locale.isEuroCountry(getGroup().getFormatLocale()); break;
		case 433: cs.icon = iconPrimary; break;
		case 434: cs.icon = iconSecondary; break;		
		default:
			break;
		}
		BookFrame frame = getSelectedFrame();
		if (frame != null) {
			handled = frame.updateCommandState(cs, menuItem);
		}
		if (!handled) {
			handled = true;	
			switch (cs.id) {
			case 230:
			case 233:
			case 231:
				cs.enabled = true;
				break;

			case 232:
				{
					// Entries past the recent-file count are hidden; visible ones read as number,
					// space, shortened path, with the first digit as mnemonic, so index 0 shows 1
					// followed by the path.
					int mrulen = settings.getRecentFileCount();
					int index = cs.index;
					if (index < mrulen) {
						cs.visible = true;
						cs.enabled = true;

						String num = Integer.toString(1+index);
						String path = shortenPath(settings.getRecentFiles()[index]);

						cs.text = new StringBuffer(num).append(' ').append(path).toString();
						cs.mnemonic = cs.text.charAt(0);
					} else {
						cs.visible = false;
						cs.enabled = false;
					}
				}
				break;
				
			case 236:
				cs.enabled = true;
				cs.checked = settings.isToolbarStandard();
				break;

			case 237:
				cs.enabled = true;
				cs.checked = settings.isToolbarFormat();
				break;

			case 238:
				cs.enabled = true;
				cs.checked = settings.isToolbarDrawing();
				break;

			case 240:
			case 242:
				cs.enabled = true;
				break;

			case 258:
				{
					boolean inEdit = false;
					if (frame != null) {
						inEdit = frame.getSheet().isEditing( );
					}
					// While a cell is being edited, the undo label and enabled state are left
					// untouched.
					if (hasUndoManager() && !inEdit) {
						if (cs.alternatives != null) {
							String mask = undoManager.undoLabel();
							// Without an undo label the plain alternative is used; otherwise the
							// label is substituted into the second alternative.
							cs.text = mask == null ? cs.alternatives[0] : RscBase.substitute(cs.alternatives[1], mask, null, null);
						}
						cs.enabled = undoManager.canUndo();
					}
				}
				break;
		
			case 259:
				{
					boolean inEdit = false;
					if (frame != null) {
						inEdit = frame.getSheet().isEditing( );
					}
					if (hasUndoManager() && !inEdit) {
						if (cs.alternatives != null) {
							String mask = undoManager.redoLabel();
							cs.text = mask == null ? cs.alternatives[0] : RscBase.substitute(cs.alternatives[1], mask, null, null); 
						}
						cs.enabled = undoManager.canRedo();
					}
				}
				break;

			case 355:
			case 356:
			case 357:
			case 358:
			case 354:
			case 360:
			case 337:
				// Window and password commands need a document frame.
				cs.enabled = frame != null;
				break;

			case 761:
				cs.enabled = true;
				cs.checked = dialog != null;
				break;

			case 359:
				{
					int wincount = instance.getFrameCount();
					int index = cs.index;
					if (index < wincount) {
						cs.visible = true;
						cs.enabled = true;

						// Same reversed mapping as in handleCommand: entry index shows
						// frames[count - index - 1] and is checked when that frame is the selected
						// one.
						int num2 = wincount - index - 1;
						String num = Integer.toString(1+index);
						String path = shortenPath(instance.getFrame(num2).getTitle());

						cs.text = new StringBuffer(num).append(' ').append(path).toString();
						cs.mnemonic = cs.text.charAt(0);

						cs.checked = getSelectedIndex() == num2;

					} else {
						cs.visible = false;
						cs.enabled = false;
					}
				}
				break;
				
			case 243:
				if (cs.text != null) {
					// The application name is substituted into the options menu text.
					cs.text = com.f1j.util.RscBase.substitute(cs.text, getApplicationName(), null, null);
				}
				cs.enabled = true;
				break;
								
			case 255:
				cs.visible = false;	
				break;
			
			default:
				handled = false;
				break;
			}
		}
		return handled;
	}

	/**
	 * Posts run at most once per pending refresh: phase 2 moves to 3 so repeated calls before run
	 * executes post nothing more, and run sets it back to 2.
	 */
	void scheduleRun() {
		if (startupPhase == 2) {
			SwingUtilities.invokeLater(this);
			startupPhase = 3;
		}
	}
	
	/**
	 * After normal validation, any maximized frame whose bounds differ from the desktop's is
	 * resized to match them; errors are ignored.
	 */
	public void validate() {
		try	{
			super.validate();
			if (this.desktop != null)
			{
				// keep maximized frames sized to the desktop
				int n = getFrameCount(); 
				Rectangle bounds = desktop.getBounds();
				Rectangle bf = new Rectangle();
						
				for (int i = 0; i < n; i++)
				{
					BookFrame child = getFrame(i);
	    						
					bf.setBounds(child.getBounds(bf));
					if(child.isMaximum())
						if(!bf.equals(bounds))
							child.setBounds(bounds);
				}
			}
		}
		catch(Throwable t)
		{
		}
	}
	
	public boolean hasUndoManager() {
		if (undoManager == null) {
			return false;
		}
		return true;
	}
	
	// WindowListener
		
	public void windowActivated(WindowEvent e) {
		// Child windows report here too, but only the main window's own activation refreshes the
		// selected frame.
		if (e.getWindow() == this) {
			refreshSelected();
		}
	}
	
	/**
	 * Tool windows are forgotten automatically when they close.
	 */
	public void windowClosed(WindowEvent e) {
		Window win = e.getWindow();
		if (win instanceof ChildWindow) {
			ChildWindow cw = (ChildWindow)win;
			cw.removeWindowListener(this);
			childWindows.removeElement(cw);
		}
	}
	
	/**
	 * The close box runs dispose, which leaves the window open if a frame refuses to close.
	 */
	public void windowClosing(WindowEvent e) {
		if (e.getWindow() == this) {
			dispose();
		}
	}
	
	public void windowDeactivated(WindowEvent e) {
	}
	
	public void windowDeiconified(WindowEvent e) {
	}
	
	public void windowIconified(WindowEvent e) {
	}
	
	public void windowOpened(WindowEvent e) {
	}	
}
