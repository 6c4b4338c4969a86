package com.f1j.swing.designer;

import com.f1j.mvc.View;
import com.f1j.util.F1Exception;
import com.f1j.util.Locale;
import com.f1j.util.Obj;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.UIManager;

//	Handle persistent Designer settings
public class DesignerSettings extends Obj
{
    private int undoLimit;
    private String defaultFileLocation;
    private boolean childMax;
    private boolean toolbarStandard;
    private boolean toolbarFormat;
    private boolean toolbarDrawing;
    private String lookAndFeel;
    private Rectangle designerBounds;
    private Rectangle helpBounds;
    private int language;
    private int recentFileMaxCount;
    private String[] recentFiles;
    private boolean utf8;
    private boolean bigEndian;
    private int refreshAllMode;
    private boolean validateXml;
    private boolean displayMessagesOnError;
    private Rectangle messagesBounds;
    private boolean logDataRangeXml;
    private boolean logDataRangeXmlOnErrorOnly;
    private String xmlLogPath;
    private String browser;
    private String helpFilePath;
    
    private String settingsDirectory;
    private String userHome;
    
    /**
     * With tryAccessingUserHome false, userHome and settingsDirectory stay null, so load and save
     * do nothing and stored paths are not checked for existence.
     */
    DesignerSettings(boolean tryAccessingUserHome)
    {
        // Settings live in a ".f1j" directory under the user's home, e.g. "/home/u" gives
        // "/home/u/.f1j".
        if(tryAccessingUserHome)
        {
            try
            {
                // path of the .f1j directory under user's home directory
                userHome = System.getProperty("user.home");
                String fileSeparator = System.getProperty("file.separator");
                settingsDirectory = userHome + fileSeparator + ".f1j";
            }
            catch(Throwable e)
            {
                // settings are then neither loaded nor saved
            }
        }
        // Defaults are applied after the home paths are set, so applyDefaultFileLocation and
        // resolveXmlLogPath can fall back to userHome.
        setDefaults();
    }
    
    //	add to top of list, removing last item if list is full
    private void addRecentFile(String filename)
    {
        // Files that no longer exist are silently not added; with a max count of 0 nothing is ever
        // recorded.
        if(recentFileMaxCount > 0 && (new File(filename)).exists())
        {
            // When the list is full the array keeps its length and the last entry is dropped;
            // otherwise it grows by one. E.g. max 4 with 4 entries: new name at 0, old entries
            // 0..2 at 1..3.
            boolean shift = (recentFiles.length == recentFileMaxCount);
            String[] copy = new String[recentFiles.length + (shift?0:1)];
            
            copy[0] = filename;
            System.arraycopy(recentFiles, 0, copy, 1, recentFiles.length - (shift?1:0));
            recentFiles = copy;
        }
    }
    
    //	Ensures rect is fully on screen and not larger than screen
    private void clampToScreen(Rectangle rect)
    {
        Dimension screen = getScreenSize2();
        // Width and height are clamped first so the position clamp can use them; e.g. on 1024
        // wide, x=900 w=300 becomes x=724.
        rect.width = (rect.width < 0? 0 : (rect.width > screen.width? screen.width : rect.width));
        rect.height = (rect.height < 0? 0 : (rect.height > screen.height? screen.height : rect.height));
        rect.x = (rect.x < 0? 0 : (rect.x > screen.width - rect.width? screen.width - rect.width : rect.x));
        rect.y = (rect.y < 0? 0 : (rect.y > screen.height - rect.height? screen.height - rect.height : rect.y));
    }
    
    //	Applies the default file location specified by the user, checking first that it exists.
    private void applyDefaultFileLocation(String defaultFileLocation)
    {
        // The existence check only runs when a home directory is known; otherwise the location is
        // kept unchecked.
        if(userHome != null && settingsDirectory != null)
        {
            File defLoc = new File(defaultFileLocation);
            // The empty string used by setDefaults never exists as a file, so the default location
            // becomes userHome.
            if(!defLoc.exists())
            {
                // Reset default location
                defaultFileLocation = userHome;
            }
        }
        this.defaultFileLocation = defaultFileLocation;
    }
    
    //	Applies the log xml path specified by the user, checking first that it exists.
    private void resolveXmlLogPath(String xmlLogPath)
    {
        if(userHome != null && settingsDirectory != null)
        {
            File path = new File(xmlLogPath);
            // A missing log path is replaced by "xml_logs" under userHome, made canonical; if that
            // fails the given path is kept.
            if(!path.exists())
            {
                // Reset log path
                path = new File(userHome, "xml_logs");
                try
                {
                    this.xmlLogPath = path.getCanonicalPath();
                }
                catch(Exception e)
                {
                    this.xmlLogPath = xmlLogPath;
                }
            }
            else
            {
                this.xmlLogPath = xmlLogPath;
            }
        }
        else
        {
            this.xmlLogPath = xmlLogPath;
        }
    }
    
    //	Gets the screen size, falling back to 640x480 if it cannot be determined
    private Dimension getScreenSize2()
    {
        try
        {
            // getScreenSize can fail, for example in a headless environment, hence the 640x480
            // fallback.
            return Toolkit.getDefaultToolkit().getScreenSize();
        }
        catch(Throwable e)
        {
        }
        return new Dimension(640, 480);
    }

    //	Get the browser path
    String getBrowser()
    {
        return browser;
    }
    
    //	Should a data range xml be automatically logged if an error occured during autofetch
    boolean isLogDataRangeXmlOnErrorOnly()
    {
        return logDataRangeXmlOnErrorOnly;
    }
    
    //	Gets the default location to open files in.
    String getDefaultFileLocation()
    {
        return defaultFileLocation;
    }
    
    // Get the fixed position of the designer's window
    Rectangle getDesignerBounds()
    {
        return designerBounds;
    }
    
    //	Should JBook messages be displayed when an error occurs
    boolean isDisplayMessagesOnError()
    {
        return displayMessagesOnError;
    }
    
    //	Get the help file path
    String getHelpFilePath()
    {
        return helpFilePath;
    }
    
    //	Get index of filename in recent file list, -1 if not found
    private int indexOfRecentFile(String filename)
    {
        for(int i = 0; i < recentFiles.length; i++)
        {
            // Matching ignores case, so names differing only in case count as the same recent
            // file.
            if(recentFiles[i].equalsIgnoreCase(filename))
            {
                return i;
            }
        }
        return -1;
    }
    
    //	Gets the language
    int getLanguage()
    {
        return language;
    }
    
    //	Should a data range xml be automatically logged
    boolean isLogDataRangeXml()
    {
        return logDataRangeXml;
    }
    
    //	Get the designer's look and feel
    String getLookAndFeel()
    {
        return lookAndFeel;
    }
    
    //	Get the fixed position of the messages dialog
    Rectangle getMessagesBounds()
    {
        return messagesBounds;
    }
    
    //	Gets the number of recently opened files logged
    int getRecentFileCount()
    {
        return recentFiles.length;
    }
    
    //	Gets the number of recently opened files to display
    int getRecentFileMaxCount()
    {
        return recentFileMaxCount;
    }
    
    //	Gets a string array with the list of recently opened files
    String[] getRecentFiles()
    {
        // Returns a copy so callers cannot change the internal list.
        String[] rf = new String[recentFiles.length];
        for(int i = 0; i < rf.length; i++)
        {
            rf[i] = recentFiles[i];
        }
        return rf;
    }
    
    //	Get the refresh all mode, which determines which sheets/workbooks will be refreshed
    int getRefreshAllMode()
    {
        return refreshAllMode;
    }
    
    //	Gets the number of undo levels
    int getUndoLimit()
    {
        return undoLimit;
    }
    
    //	Should XML's loaded into designer be validated
    boolean isValidateXml()
    {
        return validateXml;
    }
    
    //	Get the path where to place XML logs
    String getXmlLogPath()
    {
        return xmlLogPath;
    }
    
    //	Is the big-endian option set
    boolean isBigEndian()
    {
        return bigEndian;
    }
    
    //	Are child windows in the designer maximized
    boolean isChildMax()
    {
        return childMax;
    }
    
    //	drawing toolbar
    boolean isToolbarDrawing()
    {
        return toolbarDrawing;
    }
    
    //	format toolbar
    boolean isToolbarFormat()
    {
        return toolbarFormat;
    }
    
    //	standard toolbar
    boolean isToolbarStandard()
    {
        return toolbarStandard;
    }
    
    //	Is the UTF8 option set
    boolean isUtf8()
    {
        return utf8;
    }
    
    //	reads out the value of the given key
    private String[] extractValues(String key, String s)
    throws Throwable
    {
        // Finds the first occurrence of key anywhere in the text, so a key that is a substring of
        // an earlier key or value can match the wrong line; the value runs from '=' to the next
        // newline.
        int k1= s.indexOf(key), k2= s.indexOf("=",k1), k3= s.indexOf("\n", k2);
        if(k1==-1 || k2==-1 || k3==-1)
        {
            // A missing key or unterminated line throws, which aborts the whole legacy load in
            // load().
            throw new Throwable();
        }

        String list= s.substring(k2+1, k3);

        return splitList(list);
    }
    
    //	Gets the recently opened files list from the flat file
    private void loadRecentFiles(String s)
    throws Throwable
    {
        String[] files = extractValues("RecentFiles", s);
        // Files are added from last to first because addRecentFile inserts at the top, which keeps
        // the stored order.
        for(int i = files.length; i-->0;)
        {
            addRecentFile(files[i]);
        }
    }
    
    private int[] parseIntArray(String arrayString)
    {
        String[] list = splitList(arrayString);
        int[] dest = new int[list.length];
        
        for(int i = 0; i < list.length; i++)
        {
            dest[i] = Integer.valueOf(list[i]).intValue();
        }
        return dest;
    }
    
    //	Loads settings from file
    void load()
    {
        FileInputStream fis = null;
        try
        {
            // Without a settings directory nothing is loaded and the defaults stay.
            if(userHome == null || settingsDirectory == null)
            {
                return;
            }
            boolean useLegacy = false;
            try
            {
                fis = new FileInputStream(new File(settingsDirectory, "f1j.properties"));
            }
            catch(FileNotFoundException e)
            {
                // fall back to the legacy flat settings file
                fis = new FileInputStream(new File(settingsDirectory, "properties"));
                useLegacy = true;
            }
            if(useLegacy)
            {
                // The legacy file is read with a single read of at most 8192 bytes; anything
                // beyond is ignored.
                byte[] bs= new byte[8192];
                fis.read(bs);
                String s = new String(bs);

                // Legacy values are applied one by one, so a failure part way leaves earlier
                // settings loaded and the rest at their defaults.
                undoLimit       = Integer.valueOf(extractValues("UndoLimit",s)[0]).intValue();
                childMax        = Boolean.valueOf(extractValues("ChildMax",s)[0]).booleanValue();
                toolbarStandard = Boolean.valueOf(extractValues("ToolbarStandard",s)[0]).booleanValue();
                toolbarFormat   = Boolean.valueOf(extractValues("ToolbarFormat",s)[0]).booleanValue();
                toolbarDrawing  = Boolean.valueOf(extractValues("ToolbarDrawing",s)[0]).booleanValue();
                lookAndFeel     = extractValues("LookAndFeel",s)[0];
                loadBoundsFrom("DesignerBounds", s, designerBounds);
                loadBoundsFrom("HelpBounds", s, helpBounds);
                View.m_bShowChartTips = Boolean.valueOf(extractValues("ShowTips",s)[0]).booleanValue();
                View.m_bShowWizard    = Boolean.valueOf(extractValues("ShowWizard",s)[0]).booleanValue();
                View.m_bOnScreenPainting = Boolean.valueOf(extractValues("ShowOnScreen",s)[0]).booleanValue();

                language            = Integer.valueOf(extractValues("Language",s)[0]).intValue();
                recentFileMaxCount  = Integer.valueOf(extractValues("RecentFileMaxCount",s)[0]).intValue();
                loadRecentFiles(s);
                applyDefaultFileLocation(extractValues("DefaultFileLocation",s)[0]);
                utf8                = Boolean.valueOf(extractValues("UTF8",s)[0]).booleanValue();
                bigEndian           = Boolean.valueOf(extractValues("BigEndian",s)[0]).booleanValue();
            }
            else
            {
                Properties properties = new Properties();
                properties.load(fis);
                
                // A missing numeric property makes parseInt throw and stops the load, leaving
                // later settings at their defaults; a missing boolean simply reads as false.
                undoLimit       = Integer.parseInt(properties.getProperty("UndoLimit"));
                childMax        = Boolean.valueOf(properties.getProperty("ChildMax"));
                toolbarStandard = Boolean.valueOf(properties.getProperty("ToolbarStandard"));
                toolbarFormat   = Boolean.valueOf(properties.getProperty("ToolbarFormat"));
                toolbarDrawing  = Boolean.valueOf(properties.getProperty("ToolbarDrawing"));
                lookAndFeel     = properties.getProperty("LookAndFeel");
                loadBounds(properties.getProperty("DesignerBounds"), designerBounds);
                loadBounds(properties.getProperty("HelpBounds"), helpBounds);
                View.m_bShowChartTips = Boolean.valueOf(properties.getProperty("ShowTips")).booleanValue();
                View.m_bShowWizard    = Boolean.valueOf(properties.getProperty("ShowWizard")).booleanValue();
                View.m_bOnScreenPainting = Boolean.valueOf(properties.getProperty("ShowOnScreen")).booleanValue();
                
                language            = Integer.parseInt(properties.getProperty("Language"));
                recentFileMaxCount  = Integer.parseInt(properties.getProperty("RecentFileMaxCount"));
                // recentFileMaxCount is read before the list so addRecentFile limits it to the
                // loaded count.
                loadRecentFilesList(properties.getProperty("RecentFiles"));
                applyDefaultFileLocation(properties.getProperty("DefaultFileLocation"));
                utf8                = Boolean.valueOf(properties.getProperty("UTF8")).booleanValue();
                bigEndian           = Boolean.valueOf(properties.getProperty("BigEndian")).booleanValue();
                refreshAllMode      = Integer.valueOf(properties.getProperty("RefreshAllMode")).intValue();
                validateXml         = Boolean.valueOf(properties.getProperty("ValidateXML")).booleanValue();
                displayMessagesOnError  = Boolean.valueOf(properties.getProperty("DisplayMessagesOnError")).booleanValue();
                loadBounds(properties.getProperty("MessagesBounds"), messagesBounds);
                logDataRangeXml             = Boolean.valueOf(properties.getProperty("LogDataRangeXML")).booleanValue();
                logDataRangeXmlOnErrorOnly  = Boolean.valueOf(properties.getProperty("LogDataRangeXMLOnErrorOnly")).booleanValue();
                resolveXmlLogPath(properties.getProperty("XMLLogPath"));
                browser                     = properties.getProperty("Browser");
                helpFilePath                = properties.getProperty("HelpFilePath");
            }
        }
        catch(Throwable t)
        {
            // errors while reading are ignored
        }
        finally
        {
            try
            {
                if(fis != null)
                {
                    fis.close();
                }
            }
            catch(Throwable t)
            {
            }
        }
    }
    
    //	Loads into rect coordinates from a semicolon delimited string.
    private void loadBounds(String bounds, Rectangle rect)
    {
        int[] b = parseIntArray(bounds);
        // Fewer than four numbers throws ArrayIndexOutOfBoundsException, caught by load().
        rect.setBounds(b[0], b[1], b[2], b[3]);
        clampToScreen(rect);
    }
    
    //	Loads into rect coordinates from the legacy settings text
    private void loadBoundsFrom(String keyName, String s, Rectangle rect)
    throws Throwable
    {
        int[] b = parseIntValues(keyName, s);
        rect.setBounds(b[0], b[1], b[2], b[3]);
        clampToScreen(rect);
    }
    
    //	Reads int values from the legacy settings text
    private int[] parseIntValues(String keyName, String s)
    throws Throwable
    {
        String[] list = extractValues(keyName, s);
        int[] dest = new int[list.length];
        
        for(int i = 0; i < list.length; i++)
        {
            dest[i] = Integer.valueOf(list[i]).intValue();
        }
        return dest;
    }
    
    //	Loads a recently opened files list from a string, calling addRecentFile for each string.
    private void loadRecentFilesList(String recentFiles)
    {
        String[] files = splitList(recentFiles);
        for(int i = files.length; i-->0;)
        {
            addRecentFile(files[i]);
        }
    }
    
    //	Removes filename from the recent files list.  It doesn't set recentFiles to null if the size is 0.
    private void removeRecentFile(String filename)
    {
        // Assumes filename is in the list; otherwise the array is one too short and copying
        // throws.
        String[] temp = new String[recentFiles.length - 1];
        int index = indexOfRecentFile(filename);
        
        for(int i = 0, j = 0; i < recentFiles.length; i++)
        {
            if(i != index)
            {
                temp[j++] = recentFiles[i];
            }
        }
        recentFiles = temp;
    }
    
    //	Sets the big-endian option
    void setBigEndian(boolean be)
    {
        bigEndian = be;
    }
    
    //	Set the browser path
    void setBrowser(String browser)
    {
        this.browser = browser;
    }
    
    //	Are child windows in the designer maximized
    void setChildMax(boolean childMax)
    {
        this.childMax = childMax;
    }
    
    //	Should a data range xml be automatically logged if an error occured during autofetch
    void setLogDataRangeXmlOnErrorOnly(boolean logDataRangeXmlOnErrorOnly)
    {
        this.logDataRangeXmlOnErrorOnly = logDataRangeXmlOnErrorOnly;
    }
    
    //	Sets the default location to open files in.
    void setDefaultFileLocation(String defaultFileLocation)
    {
        this.defaultFileLocation = defaultFileLocation;
    }
    
    //	Sets default settings value
    private void setDefaults()
    {
        undoLimit = 3;
        childMax = true;
        toolbarStandard = true;
        toolbarFormat = true;
        toolbarDrawing = true;
        lookAndFeel = UIManager.getSystemLookAndFeelClassName();
        Dimension screenSize = getScreenSize2();
        int screenWidth = screenSize.width;
        int screenHeight = screenSize.height;
        designerBounds = new Rectangle(screenWidth * 10 / 100, screenHeight * 10 / 100, screenWidth * 65 / 100, (screenWidth * 65 / 100 < screenHeight?screenWidth*65 / 100:screenHeight) * 75 / 100);
        helpBounds = new Rectangle(screenWidth * 20 / 100, screenHeight * 20 / 100, screenWidth * 60 / 100, screenHeight * 60 / 100);
        messagesBounds = new Rectangle(0, 0, 0, 0);
        View.m_bShowChartTips = false;
        View.m_bShowWizard = true;
        View.m_bOnScreenPainting = false;
        language = Locale.s_localeInfoFactory.getDefault();
        recentFileMaxCount = 4;
        recentFiles = new String[0];
        applyDefaultFileLocation("");
        utf8 = false;
        bigEndian = true;
        refreshAllMode = 2;
        validateXml = true;
        displayMessagesOnError = true;
        logDataRangeXml = true;
        logDataRangeXmlOnErrorOnly = true;
        resolveXmlLogPath("");
        browser = "";
        helpFilePath = "";
    }
    
    void setDisplayMessagesOnError(boolean displayMessagesOnError)
    {
        this.displayMessagesOnError = displayMessagesOnError;
    }
    
    //	Set the help file path
    void setHelpFilePath(String helpFilePath)
    {
        this.helpFilePath = helpFilePath;
    }
    
    //	Sets the language
    void setLanguage(int language)
    {
        this.language = language;
    }
    
    //	Should a data range xml be automatically logged
    void setLogDataRangeXml(boolean logDataRangeXml)
    {
        this.logDataRangeXml = logDataRangeXml;
    }
    
    //	Set the fixed position of the messages dialog
    void setMessagesBounds(Rectangle messagesBounds)
    {
        this.messagesBounds = messagesBounds;
    }
    
    //	Sets the number of recently opened files to display; drops the recent files beyond the new count
    void setRecentFileMaxCount(int recentFileMaxCount)
    throws F1Exception
    {
        // Only counts 0 to 9 are accepted; anything else throws F1Exception with code 2.
        if(recentFileMaxCount >= 0 && recentFileMaxCount <= 9)
        {
            if(recentFileMaxCount < this.recentFileMaxCount)
            {
                // Shrinking keeps the most recent entries at the top and drops the rest.
                String[] temp = new String[Math.min(recentFileMaxCount, recentFiles.length)];
                
                System.arraycopy(recentFiles, 0, temp, 0, temp.length);
                recentFiles = temp;
            }
            this.recentFileMaxCount = recentFileMaxCount;
        }
        else
        {
            throw new F1Exception((short) 2);
        }
    }
    
    //	Sets the refresh all mode, which determines which sheets/workbooks will be refreshed
    void setRefreshAllMode(int refreshAllMode)
    {
        this.refreshAllMode = refreshAllMode;
    }
    
    //	drawing toolbar
    void setToolbarDrawing(boolean toolbarDrawing)
    {
        this.toolbarDrawing = toolbarDrawing;
    }
    
    //	format toolbar
    void setToolbarFormat(boolean toolbarFormat)
    {
        this.toolbarFormat = toolbarFormat;
    }
    
    //	standard toolbar
    void setToolbarStandard(boolean toolbarStandard)
    {
        this.toolbarStandard = toolbarStandard;
    }
    
    //	Sets the UTF8 option
    void setUtf8(boolean utf8)
    {
        this.utf8 = utf8;
    }
    
    //	Sets the number of undo levels
    void setUndoLimit(int undoLimit)
    {
        this.undoLimit = undoLimit;
    }
    
    //	Should XML's loaded into designer be validated
    void setValidateXml(boolean validateXml)
    {
        this.validateXml = validateXml;
    }
    
    //	Set the path where to place XML logs
    void setXmlLogPath(String xmlLogPath)
    {
        this.xmlLogPath = xmlLogPath;
    }
    
    //	Separates a semicolon delimited string
    private String[] splitList(String paths)
    {
        // Empty segments are skipped, so "a;;b" gives two entries; a null string throws.
        StringTokenizer st = new StringTokenizer(paths, ";");
        int count = st.countTokens();
        
        String[] sl = new String[count];
        for(int i = 0; i < count; i++)
        {
            sl[i] = st.nextToken();
        }
        return sl;
    }
    
    //	opposite of splitList
    private String joinList(String[] paths)
    {
        String tmp = "";
        
        if(paths != null)
        {
            for(int i = 0; i < paths.length; i++)
            {
                if(i == 0)
                {
                    tmp = paths[i];
                }
                else
                {
                    tmp += paths[i];
                }
                if(i < paths.length - 1)
                {
                    tmp += ";";
                }
            }
        }
        return tmp;
    }
    
    //	Add most recently opened filename to settings and maintains order
    void updateRecentFile(String filename, boolean isOpen)
    {
        File file = new File(filename);
        // An existing entry is moved to the top by removing and re-adding it; a closed or missing
        // file is dropped from the list.
        boolean inList = (indexOfRecentFile(filename) != -1);
        
        if(isOpen && file.exists())
        {
            if(!inList)
            {
                addRecentFile(filename);
            }
            else
            {
                removeRecentFile(filename);
                addRecentFile(filename);
            }
        }
        else if(inList)
        {
            removeRecentFile(filename);
        }
    }
    
    //	Saves settings to file
    void save()
    {
        FileOutputStream fos = null;
        try
        {
            // Without a settings directory nothing is saved.
            if(userHome == null || settingsDirectory == null)
            {
                return;
            }
            Properties props = new Properties();
            props.put("UndoLimit",              String.valueOf(undoLimit));
            props.put("ChildMax",               String.valueOf(childMax));
            props.put("ToolbarStandard",        String.valueOf(toolbarStandard));
            props.put("ToolbarFormat",          String.valueOf(toolbarFormat));
            props.put("ToolbarDrawing",         String.valueOf(toolbarDrawing));
            // Saves the look and feel actually in use, not the stored lookAndFeel field.
            props.put("LookAndFeel",            UIManager.getLookAndFeel().getClass().getName());
            putBounds(props,"DesignerBounds",   designerBounds);
            putBounds(props,"HelpBounds",       helpBounds);
            props.put("ShowTips",               String.valueOf(View.m_bShowChartTips));
            props.put("ShowWizard",             String.valueOf(View.m_bShowWizard));
            props.put("ShowOnScreen",           String.valueOf(View.m_bOnScreenPainting));
            props.put("Language",               String.valueOf(language));
            props.put("RecentFileMaxCount",     String.valueOf(recentFileMaxCount));
            props.put("RecentFiles",            joinList(recentFiles));
            // A null defaultFileLocation or xmlLogPath makes Properties.put throw, so nothing is
            // saved.
            props.put("DefaultFileLocation",    defaultFileLocation);
            props.put("UTF8",                   String.valueOf(utf8));
            props.put("BigEndian",              String.valueOf(bigEndian));
            props.put("RefreshAllMode",         String.valueOf(refreshAllMode));
            props.put("ValidateXML",            String.valueOf(validateXml));
            props.put("DisplayMessagesOnError", String.valueOf(displayMessagesOnError));
            putBounds(props, "MessagesBounds",  messagesBounds);
            props.put("LogDataRangeXML",        String.valueOf(logDataRangeXml));
            props.put("LogDataRangeXMLOnErrorOnly", String.valueOf(logDataRangeXmlOnErrorOnly));
            props.put("XMLLogPath",             xmlLogPath);
            props.put("Browser",                (browser==null? "" : browser));
            props.put("HelpFilePath",           (helpFilePath==null? "" : helpFilePath));
            
            File settingsDir = new File(settingsDirectory);
            if(!settingsDir.exists())
            {
                // Only the last directory level is created; if the home directory is missing the
                // write fails and is ignored.
                settingsDir.mkdir();
            }
            fos = new FileOutputStream(new File(settingsDirectory, "f1j.properties"));
            props.save(fos, null);
        }
        catch(Throwable t)
        {
            // errors while writing are ignored
        }
        finally
        {
            try
            {
                if(fos != null)
                {
                    fos.close();
                }
            }
            catch(Throwable ignore)
            {
            }
        }
    }
    
    //	Places rect coordinates into props.
    private void putBounds(Properties props, String keyName, Rectangle rect)
    {
        int[] bounds = {rect.x, rect.y, rect.width, rect.height};
        putIntArray(props, keyName, bounds);
    }
    
    //	Places an int array into props
    private void putIntArray(Properties props, String keyName, int[] array)
    {
        String[] values = new String[array.length];

        for(int i = 0; i < array.length; i++)
        {
            values[i] = String.valueOf(array[i]);
        }
        props.put(keyName, joinList(values));
    }
}
