/*
 * Checks the data tools' dialogs against a live JBook: each dialog is built and shown on the Swing
 * event thread, its controls are set by numeric id, and OK is pressed. The test then reads the
 * edited range, query or data source. A fresh frame and book are made before each test and
 * disposed after it. The open and ok helpers poll from the test thread until the dialog shows or
 * goes away. The last test uses an in-memory HSQLDB database so the query page has real tables to
 * list.
 */
package com.f1j.swing.spreadsheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.f1j.data.DataRangeImpl;
import com.f1j.data.query.JdbcQuery;
import com.f1j.data.source.JDBC;
import com.f1j.spreadsheet.BookImpl;
import com.f1j.swing.JBook;
import com.f1j.swing.tools.ItemTreePanel;
import com.f1j.swing.tools.ListBox;
import com.taldalix.timemanager7.Ui;

import java.awt.Container;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The data tools' dialogs open over a book and OK writes what they edit into the range or query. */
public class DataDialogTest {
    /**
     * Both are created on the event thread in setUp and replaced for every test.
     */
    private JFrame frame;
    private JBook book;

    @Before
    public void setUp() throws Exception {
        // invokeAndWait, so the book is showing before the test body runs.
        SwingUtilities.invokeAndWait(() -> {
            book = new JBook(null, null);
            frame = new JFrame("book");
            frame.add(book);
            frame.pack();
            frame.setVisible(true);
        });
    }

    @After
    public void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    private static void open(JDialog dialog) throws Exception {
        // invokeLater so the test thread is not held if setVisible blocks, as it does for a modal
        // dialog; then it polls up to 200 × 50 ms = 10 s.
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        for (int i = 0; i < 200 && !dialog.isShowing(); i++) Thread.sleep(50);
        assertTrue(dialog.isShowing());
    }

    private static void ok(ConfigDialog dialog) throws Exception {
        // The click runs on the event thread; the loop then waits up to 5 s for the dialog to stop
        // being displayable, which is what closing it with dispose does.
        SwingUtilities.invokeAndWait(() -> dialog.okButton.doClick());
        for (int i = 0; i < 100 && dialog.isDisplayable(); i++) Thread.sleep(50);
        assertFalse("the dialog stays open", dialog.isDisplayable());
    }

    @Test
    public void theLogFileDialogGivesTheRangesXsltDocumentALogFile() throws Exception {
        DataRangeImpl range = new DataRangeImpl(((BookImpl) book.getBook()).sheets[0], "Orders", 0, 0, 3, 9, false);
        assertNull(range.getXSLTDocument().getLogFilePath());
        // A one-element array lets the lambda on the event thread hand the dialog back, since a
        // lambda can capture only effectively final locals.
        LogFileDialog[] dialog = new LogFileDialog[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new LogFileDialog(book, range, false));
        open(dialog[0]);
        SwingUtilities.invokeAndWait(() -> {
            dialog[0].controls.createCheckBox(625).doClick();
            // The path is typed with spaces around it; the expected "orders-log.xml" shows OK
            // trims them before storing.
            dialog[0].controls.createTextField(630).setText("  orders-log.xml ");
        });
        ok(dialog[0]);
        assertEquals("orders-log.xml", range.getXSLTDocument().getLogFilePath());
    }

    @Test
    public void theGroupingDialogGroupsTheQueryByTheColumnsChosen() throws Exception {
        JdbcQuery query = new JdbcQuery("staff", new JDBC("db", (BookImpl) book.getBook()));
        query.setQuery("select ID, NAME, DEPT from EMP", false);
        // Table and column pairs for the query's three columns; DEPT's table name is empty.
        String[][] columns = {{"EMP", "ID"}, {"EMP", "NAME"}, {"", "DEPT"}};
        GroupingDialog[] dialog = new GroupingDialog[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new GroupingDialog(book, query, columns));
        open(dialog[0]);
        ItemTreePanel items = (ItemTreePanel) dialog[0].controls.find(742);
        SwingUtilities.invokeAndWait(() -> items.addItem("DEPT"));
        ok(dialog[0]);
        // DEPT is the third column, index 2, so the grouping column is stored one-based as 3.
        assertArrayEquals(new int[] {3}, query.getGroupingColumns());
        // Grouping is also switched on as the intermediate XML option, as the string "true".
        assertEquals("true", query.getIntermediateXmlOption("EnableGrouping"));
    }

    @Test
    public void theQueryPageListsTheSourcesTablesAndTheColumnsOfTheFirst() throws Exception {
        String url = "jdbc:hsqldb:mem:querypage";
        // try-with-resources keeps the connection open for the whole check and closes it
        // afterwards.
        try (Connection c = DriverManager.getConnection(url, "SA", "")) {
            c.createStatement().execute("CREATE TABLE EMP (ID INT, NAME VARCHAR(40))");
            JDBC jdbc = new JDBC("db", (BookImpl) book.getBook());
            jdbc.setDriverName("org.hsqldb.jdbc.JDBCDriver");
            jdbc.setDatabase(url);
            jdbc.setUserName("SA");
            jdbc.setPassword("");
            DataSourceContext model = new DataSourceContext(book, 1, 1, 1);
            model.setSource(jdbc);
            QueryPage[] page = new QueryPage[1];
            SwingUtilities.invokeAndWait(() -> {
                page[0] = new QueryPage(new DialogContext(book, model, 0, 523));
                // A checked exception thrown by bind is wrapped so it fails the test through
                // invokeAndWait.
                try {
                    page[0].bind(model);
                } catch (Throwable t) {
                    throw new AssertionError(t);
                }
            });
            // The first tab of the page's first JTabbedPane holds the list boxes: tables first,
            // then the chosen table's columns.
            Container tables = (Container) Ui.find(page[0], JTabbedPane.class, null).getComponentAt(0);
            List<ListBox> lists = Ui.all(tables, ListBox.class, new ArrayList<>());
            assertEquals("EMP", lists.get(0).getSelectedItem());
            // EMP's two columns, listed in the order the CREATE TABLE gives them, with NAME
            // second.
            assertEquals(2, lists.get(1).getItemCount());
            assertEquals("NAME", lists.get(1).getItem(1));
        }
    }
}
