// Stand-in for the component's DataSourceContext: the model of the data wizard (DialogContext):
// the book it works on and the books it previews in, the data source, query and data range it
// makes or edits (and copies to restore them from), the result model of the range's columns,
// what the user chose (kinds, modes, options), and the wizard's navigation (which buttons may be
// used, which page comes next), which it hands to the wizard dialog showing it.
package com.f1j.swing.spreadsheet;

import com.f1j.data.DataBinding;
import com.f1j.data.DataQueryCollection;
import com.f1j.data.DataRange;
import com.f1j.data.DataRangeCollection;
import com.f1j.data.DataSourceCollection;
import com.f1j.data.ResultModel;
import com.f1j.data.query.DataQuery;
import com.f1j.data.source.File;
import com.f1j.data.source.JDBC;
import com.f1j.data.source.Source;
import com.f1j.data.source.SourceImpl;
import com.f1j.spreadsheet.Book;
import com.f1j.spreadsheet.Sheet;
import com.f1j.swing.JBook;
import com.f1j.swing.tools.WizardModel;
import com.f1j.util.F1Exception;

import java.util.Properties;

import javax.swing.Icon;

public class DataSourceContext implements WizardModel
{
    /** Where what the wizard makes is written (the XSLT document of a range). */
    public static class Target
    {
        private String path;

        public void setPath(String path) { this.path = path; }
    }

    /** A kind of handler or source, by name, with its icon. */
    public static class Kind
    {
        private final Icon icon;

        Kind(Icon icon) { this.icon = icon; }
        public Icon getIcon() { return icon; }
    }

    /** The kinds of handler and of source the wizard offers, and those chosen. */
    public static class Registry
    {
        private static final String[] HANDLERS = {"DelimitedText", "PositionalText"};
        private static final String[] SOURCES = {"JDBC", "File"};
        private String handlerName;
        private String sourceName;

        public String[] getHandlerNames() { return HANDLERS.clone(); }
        public String getHandlerName() { return handlerName; }
        public void setHandlerName(String name) { handlerName = name; }
        public String[] getSourceNames() { return SOURCES.clone(); }
        public String getSourceName() { return sourceName; }
        public void setSourceName(String name) { sourceName = name; }

        public Kind getHandler(String name) throws F1Exception { return kind(HANDLERS, name); }
        public Kind getSource(String name) throws F1Exception { return kind(SOURCES, name); }

        private static Kind kind(String[] names, String name) throws F1Exception
        {
            for (String n : names)
                if (n.equals(name))
                    return new Kind(com.f1j.swing.tools.ResourceIcons.getIcon(null, 0));
            throw new F1Exception(F1Exception.BAD_ARGUMENT, "No kind " + name);
        }
    }

    /** What the wizard knows of the data: the registry of its kinds. */
    public static class DataInfo
    {
        private final Registry registry = new Registry();

        public Registry getRegistry() { return registry; }
    }

    private final JBook book;
    private DialogContext host;
    private JBook previewBook;
    private JBook primaryBook;
    private JBook secondaryBook;
    private JBook attachedBook;
    private SourceImpl source;
    private DataQuery query;
    private DataRange dataRange;
    private ResultModel resultModel;
    private DataBinding binding;
    private final Target target = new Target();
    private final DataInfo dataInfo = new DataInfo();
    private Properties sourceBackup;
    private Properties queryBackup;
    private final int mode;
    private final int sourceKind;
    private final int outputKind;
    private int stage;
    private int nextPage = -1;
    private final boolean[] navigation = {true, true, true, true};
    private final boolean[] refreshFlags = new boolean[4];
    private boolean refreshOnOpen = true;
    private boolean refreshPending;
    private boolean hasParameters;
    private boolean textHandler;
    private boolean applied;
    private boolean modified;
    private boolean verifying;
    private boolean readOnly;
    /** The path of the file the file source reads. */
    public String filePath;

    /**
     * The model of a wizard on book: mode (what the wizard does: 1 new range of a query, 3 edit a
     * query, 5 edit a source, 8 new source, 9 and 10 edit a range...), the kind of source (1 a
     * database) and of output (1 a query's data, 2 a file's).
     */
    public DataSourceContext(JBook book, int mode, int sourceKind, int outputKind)
    {
        this.book = book;
        this.mode = mode;
        this.sourceKind = sourceKind;
        this.outputKind = outputKind;
    }

    void setHost(DialogContext host) { this.host = host; }

    // ---------------------------------------------------------------- books

    public JBook getSourceBook() { return book; }
    public JBook getPreviewBook() { return previewBook != null ? previewBook : book; }
    public void setPreviewBook(JBook b) { previewBook = b; }
    public JBook getPrimaryBook() { return primaryBook != null ? primaryBook : getPreviewBook(); }
    public JBook getSecondaryBook() { return secondaryBook != null ? secondaryBook : getPrimaryBook(); }
    public JBook getAttachedBook() { return attachedBook != null ? attachedBook : getPreviewBook(); }
    /** The book delimited text is previewed in. */
    public void attachBook(JBook b) { primaryBook = b; attachedBook = b; }
    /** The book fixed-width text is previewed in. */
    public void bindBook(JBook b) { secondaryBook = b; attachedBook = b; }

    // ---------------------------------------------------------------- source, query, range

    public DataSourceCollection getSources() { return book.getDataSourceCollection(); }
    public DataSourceCollection getDataSources() { return getSources(); }
    public DataSourceCollection getSourceCollection() { return getSources(); }

    public SourceImpl getSource() { return source; }

    public void setSource(Source s)
    {
        if (s != source)
            modified = true;
        source = (SourceImpl) s;
    }

    public JDBC getCurrentSource() { return source instanceof JDBC ? (JDBC) source : null; }
    public void setCurrentSource(Source s) { setSource(s); }
    public JDBC getJdbcSource() { return getCurrentSource(); }
    public File getFileSource() { return source instanceof File ? (File) source : null; }

    public DataQueryCollection getQueries() { return source == null ? null : source.getDataQueryCollection(); }
    public DataQueryCollection getQueryCollection() { return getQueries(); }

    public DataQuery getQuery() { return query; }

    public void setQuery(DataQuery q)
    {
        if (q != query)
            modified = true;
        query = q;
    }

    public DataQuery getCurrentQuery() { return query; }
    public void setCurrentQuery(DataQuery q) { setQuery(q); }
    public DataQuery getTextQuery() { return query; }
    public DataQuery getActiveQuery() { return query; }
    public DataQuery getDataQuery() { return query; }
    /** The query the range is to get (none for output of a file's data). */
    public DataQuery getPendingQuery() { return outputKind == 1 ? query : null; }
    /** The query whose handler reads the data. */
    public DataQuery getHandlerSource() { return query; }
    public DataQuery getDataHandler() { return query; }

    public DataRange getDataRange() { return dataRange; }

    public void setDataRange(DataRange r)
    {
        if (r != dataRange)
            modified = true;
        dataRange = r;
    }

    public void setRange(DataRange r) { setDataRange(r); }

    /**
     * Makes the data range (or, for an existing one, names and places it anew) named name over
     * rows row1..row2 and columns col1..col2 (-1: the one cell) of rangeSheet; global: known to
     * the whole book, else to scope's sheet.
     */
    public DataRange createDataRange(DataRange existing, String name, boolean global, Sheet scope, Sheet rangeSheet,
                                     int row1, int col1, int row2, int col2) throws F1Exception
    {
        DataRangeCollection ranges = rangeSheet.getDataRangeCollection();
        if (ranges == null)
            throw new F1Exception(F1Exception.BAD_ARGUMENT, "The sheet holds no data ranges");
        DataRange r = existing;
        if (r == null)
            r = ranges.factory(name, col1, row1, col2 < 0 ? col1 : col2, row2 < 0 ? row1 : row2);
        else
        {
            if (!r.getName().equals(name))
                r.setName(name);
            if (r.getRowNumber() != row1 || r.getColumnNumber() != col1 || r.getSheet() != rangeSheet)
                ranges.move(query, r, rangeSheet, col1, row1);
        }
        if (r instanceof com.f1j.data.DataRangeImpl)
            ((com.f1j.data.DataRangeImpl) r).setScopeType(global ? (short) 2 : (short) 1);
        modified = true;
        return r;
    }

    public ResultModel getResultModel()
    {
        if (resultModel == null)
            resultModel = new ResultModel(new com.f1j.data.ColumnMap(getQueryFields()));
        return resultModel;
    }

    public void setResultModel(ResultModel m) { resultModel = m; }

    /** The names of the value types a column may be given. */
    public String[] getTypeNames()
    {
        return new String[] {"General", "Number", "Currency", "Date", "Time", "Percent", "Text"};
    }

    /** The fields of the source and of the query (those the range's columns may show). */
    public String[] getSourceFields() { return fields(); }
    public String[] getQueryFields() { return fields(); }

    private String[] fields()
    {
        if (query instanceof com.f1j.data.query.JdbcQuery)
        {
            try
            {
                String[][] f = ((com.f1j.data.query.JdbcQuery) query).getResultSetFields();
                String[] names = new String[f.length];
                for (int i = 0; i < f.length; i++)
                    names[i] = f[i][1];
                return names;
            }
            catch (Exception e)
            {
                return new String[0];
            }
        }
        return new String[0];
    }

    /** The columns of fields that a binding maps (every field, in order). */
    public String[] resolveColumns(String[] fields) { return fields == null ? new String[0] : fields.clone(); }

    /** Binds a source or query to columns. */
    public void bindTo(Object bound, String[] columns, boolean replace)
    {
        if (replace || binding == null)
            binding = new DataBinding(bound, columns);
    }

    public void setBinding(DataBinding b) { binding = b; }

    public Target getTarget() { return target; }
    public DataInfo getDataInfo() { return dataInfo; }

    // ---------------------------------------------------------------- copies to restore from

    private static Properties copy(SourceImpl s)
    {
        Properties p = new Properties();
        p.setProperty("name", s.getName());
        if (s instanceof JDBC)
        {
            JDBC j = (JDBC) s;
            putIf(p, "driver", j.getDriverName());
            putIf(p, "database", j.getDatabase());
            putIf(p, "user", j.getUserName());
            putIf(p, "password", j.getPassword());
        }
        return p;
    }

    private static void putIf(Properties p, String key, String value)
    {
        if (value != null)
            p.setProperty(key, value);
    }

    public void backupSource() { if (source != null) sourceBackup = copy(source); }

    public void restoreSource() throws F1Exception
    {
        if (source == null || sourceBackup == null)
            return;
        source.setName(sourceBackup.getProperty("name"));
        if (source instanceof JDBC)
        {
            JDBC j = (JDBC) source;
            j.setDriverName(sourceBackup.getProperty("driver"));
            j.setDatabase(sourceBackup.getProperty("database"));
            j.setUserName(sourceBackup.getProperty("user"));
            j.setPassword(sourceBackup.getProperty("password"));
        }
    }

    public void backupQuery()
    {
        if (query == null)
            return;
        queryBackup = new Properties();
        queryBackup.setProperty("name", query.getName());
        if (query instanceof com.f1j.data.query.DatabaseQuery && ((com.f1j.data.query.DatabaseQuery) query).getQuery() != null)
            queryBackup.setProperty("sql", ((com.f1j.data.query.DatabaseQuery) query).getQuery());
    }

    public void restoreQuery() throws F1Exception
    {
        if (query == null || queryBackup == null)
            return;
        query.setName(queryBackup.getProperty("name"));
        if (query instanceof com.f1j.data.query.DatabaseQuery)
            ((com.f1j.data.query.DatabaseQuery) query).setQuery(queryBackup.getProperty("sql"), false);
    }

    // ---------------------------------------------------------------- what the user chose

    public int getMode() { return mode; }
    /** What the wizard does with a file's data (3: places it as it is). */
    public int getOperation() { return outputKind == 2 ? 3 : mode; }
    public int getSourceKind() { return sourceKind; }
    public int getOutputKind() { return outputKind; }
    public int getHandlerType() { return query == null ? 0 : query.getDataHandlerType(); }
    public int getStage() { return stage; }
    public void setStage(int s) { stage = s; }
    public boolean isActive() { return host != null && host.isVisible(); }
    public boolean isReadOnly() { return readOnly; }
    public boolean isVerifying() { return verifying; }
    /** Whether an existing range is edited (not a new one made). */
    public boolean isEditing() { return mode == 9 || mode == 10; }
    public boolean isModified() { return modified; }
    public boolean isChanged() { return modified; }
    public boolean isChangeRequested() { return modified && isEditing(); }
    public boolean isRefreshOnOpen() { return refreshOnOpen; }
    public void setRefreshOnOpen(boolean b) { refreshOnOpen = b; }
    public boolean isRefreshPending() { return refreshPending; }
    public void setRefreshPending(boolean b) { refreshPending = b; }
    public boolean hasParameters() { return hasParameters; }
    public void setHasParameters(boolean b) { hasParameters = b; }

    public boolean hasQueryParameters()
    {
        return query instanceof com.f1j.data.query.DatabaseQuery
            && ((com.f1j.data.query.DatabaseQuery) query).getParameterCollection().isContainsInputParameters();
    }

    public void setTextHandler(boolean b) { textHandler = b; }
    public void setApplied(boolean b) { applied = b; }
    /** Whether the user may go on (the wizard's Next) and finish. */
    public void setDisplayOption(boolean b) { if (host != null) host.setDisplayOption(b); }
    public void setExtendedOption(boolean b) { if (host != null) host.setExtendedOption(b); }

    // ---------------------------------------------------------------- navigation

    /** Which of back, next, finish and cancel may be used. */
    public void setNavigation(boolean back, boolean next, boolean finish, boolean cancel)
    {
        navigation[0] = back;
        navigation[1] = next;
        navigation[2] = finish;
        navigation[3] = cancel;
        if (host != null)
            host.navigationChanged(navigation);
    }

    public void configure(boolean back, boolean next, boolean finish, boolean cancel) { setNavigation(back, next, finish, cancel); }
    public void setPageStates(boolean back, boolean next, boolean finish, boolean cancel) { setNavigation(back, next, finish, cancel); }

    /** The page next goes to. */
    public void setNextPage(int page) { nextPage = page; }
    public void setNextStep(int page) { nextPage = page; }

    int takeNextPage()
    {
        int p = nextPage;
        nextPage = -1;
        return p;
    }

    /** The page shown when the panel shown is left going on. */
    public void showPage(int page)
    {
        nextPage = page;
    }

    /** Which data are refreshed: sources, queries, ranges and formats. */
    public void setRefreshFlags(boolean sources, boolean queries, boolean ranges, boolean formats)
    {
        refreshFlags[0] = sources;
        refreshFlags[1] = queries;
        refreshFlags[2] = ranges;
        refreshFlags[3] = formats;
    }

    /** Refreshes the data of the book's sources (action 1 all, 8 the source's, 16 the range's). */
    public void performAction(int action) throws Exception
    {
        if (action == 1 || refreshFlags[0])
            getSources().refresh();
        else if (source != null)
            getSources().refresh(source);
    }

    /** Refreshes the query's data. */
    public void refreshData() throws Exception
    {
        if (query != null && source != null)
            source.getDataQueryCollection().refresh(query);
    }

    /** The query's parameters are set: its data is refreshed with them. */
    public void commitQuery() throws Exception
    {
        refreshData();
    }

    // ---------------------------------------------------------------- references

    /** A reference to rows row1..row2, columns col1..col2 (-1: one cell), on sheet (none: global). */
    public String formatReference(boolean absolute, String sheet, int row1, int col1, int row2, int col2)
    {
        Book b = book.getBook();
        String ref = b.formatRCNr(row1, col1, absolute, absolute);
        if (row2 >= 0 && col2 >= 0 && (row2 != row1 || col2 != col1))
            ref += ":" + b.formatRCNr(row2, col2, absolute, absolute);
        return sheet == null ? ref : Book.quoteSheetName(sheet) + "!" + ref;
    }

    /** The sheet a reference names (its quotes taken off); null for none. */
    public String extractSheetName(String ref)
    {
        if (ref == null)
            return null;
        int i = ref.lastIndexOf('!');
        if (i < 0)
            return null;
        String s = ref.substring(0, i);
        return s.length() > 1 && s.startsWith("'") && s.endsWith("'") ? s.substring(1, s.length() - 1).replace("''", "'") : s;
    }

    /** A reference without its sheet. */
    public String stripSheetName(String ref)
    {
        int i = ref == null ? -1 : ref.lastIndexOf('!');
        return i < 0 ? ref : ref.substring(i + 1);
    }
}
