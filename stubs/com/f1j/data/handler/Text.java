// Stand-in for the component's Text handler: reads text data: from a start row (from 1), at most a
// number of lines (0: all), in a code page, into named columns each with a data format (0 text,
// 1 number, 2 date, 9 skip). Each line is split into fields by the kind of text (DelimitedText,
// PositionalText), and the fields are written into the query's ranges from their top left cell.
package com.f1j.data.handler;

import com.f1j.data.DataRange;
import com.f1j.data.adapter.DataRangeSink;
import com.f1j.util.F1Exception;
import com.f1j.xml.dom.XmlDocument;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public abstract class Text extends Handler
{
    private int startRow = 1;
    private int lineLimit;
    private final List<String> columnNames = new ArrayList<>();
    private final List<Integer> columnFormats = new ArrayList<>();

    public int getStartRow() { return startRow; }

    /** A row below 1 reads from the first. */
    public void setStartRow(int row)
    {
        startRow = Math.max(1, row);
    }

    public void setLineLimit(int lines) { lineLimit = lines; }

    public String getColumnName(int col) throws F1Exception
    {
        if (col < 0)
            throw new F1Exception(F1Exception.BAD_ARGUMENT, "Column " + col);
        return col < columnNames.size() && columnNames.get(col) != null ? columnNames.get(col) : "";
    }

    public void setColumnName(int col, String name) throws F1Exception
    {
        if (col < 0)
            throw new F1Exception(F1Exception.BAD_ARGUMENT, "Column " + col);
        while (columnNames.size() <= col)
            columnNames.add(null);
        columnNames.set(col, name);
    }

    public int getColumnDataFormat(int col) throws F1Exception
    {
        if (col < 0)
            throw new F1Exception(F1Exception.BAD_ARGUMENT, "Column " + col);
        return col < columnFormats.size() ? columnFormats.get(col) : 0;
    }

    public void setColumnDataFormat(int col, int format) throws F1Exception
    {
        if (col < 0 || format != 0 && format != 1 && format != 2 && format != 9)
            throw new F1Exception(F1Exception.BAD_ARGUMENT, "Column format " + format);
        while (columnFormats.size() <= col)
            columnFormats.add(0);
        columnFormats.set(col, format);
    }

    /** The fields of a line. */
    protected abstract String[] split(String line);

    /** A line read (before it is split). */
    protected void lineRead(String line)
    {
    }

    public void refresh(InputStream in, DataRangeSink target, DataRange[] ranges) throws Exception
    {
        Charset cs = getCodePage() == 1200 ? Charset.forName("UTF-16LE") : getCodePage() == 1201 ? Charset.forName("UTF-16BE")
            : getCodePage() == 65001 ? Charset.forName("UTF-8") : Charset.defaultCharset();
        BufferedReader r = new BufferedReader(new InputStreamReader(in, cs));
        List<String[]> rows = new ArrayList<>();
        String line;
        for (int n = 1; (line = r.readLine()) != null && (lineLimit <= 0 || rows.size() < lineLimit); n++)
        {
            lineRead(line);
            if (n >= startRow)
                rows.add(split(line));
        }
        for (DataRange range : ranges)
            for (int i = 0; i < rows.size(); i++)
                for (int j = 0, c = 0; j < rows.get(i).length; j++)
                    if (getColumnDataFormat(j) != 9)
                        range.getSheet().setText(range.getRowNumber() + i, range.getColumnNumber() + c++, rows.get(i)[j]);
    }

    /** Text is read from a stream, not from a document. */
    public void refresh(XmlDocument document, DataRangeSink target, DataRange[] ranges) throws Exception
    {
        throw new F1Exception(F1Exception.BAD_ARGUMENT, "A text handler reads no XML document");
    }
}
