// Stand-in for the component's JdbcQuery: a query of a JDBC source: its SQL (or stored procedure),
// fetch size and parameters (the "?" of the SQL, in order; an output parameter for a procedure).
// It checks its SQL and gives the fields of its result (table and column of each) by preparing it
// on the source's database.
package com.f1j.data.query;

import com.f1j.data.source.JDBC;
import com.f1j.util.F1Exception;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class JdbcQuery extends BaseQuery implements DatabaseQuery
{
    /** A parameter of the query. */
    private static class Parameter implements DatabaseQueryParameter
    {
        final int type, index;
        final String name, value;
        final boolean output;

        Parameter(int type, int index, String name, String value, boolean output)
        {
            this.type = type;
            this.index = index;
            this.name = name;
            this.value = value;
            this.output = output;
        }

        public String getValue() { return value; }
        public boolean isOutputParameter() { return output; }
        public boolean isInputParameter() { return !output; }
        public int getIndex() { return index; }
        public String getName() { return name; }
        public int getType() { return type; }
    }

    private class Parameters implements DatabaseQueryParamCollection
    {
        private final List<Parameter> inputs = new ArrayList<>();
        private Parameter output;

        public void addInputParameter(int type, int index, String name, String value)
        {
            inputs.add(new Parameter(type, index, name, value, false));
        }

        public void addInputParameter(int type, int index, String name)
        {
            addInputParameter(type, index, name, null);
        }

        public int getInputParameterCount() { return inputs.size(); }

        /** Removes input parameter i (by its place). */
        public void removeParameter(int i)
        {
            if (i >= 0 && i < inputs.size())
                inputs.remove(i);
        }

        public void clearOutputParameterInfo() { output = null; }
        public void setOutputParameterInfo(int type, int index, String name) { output = new Parameter(type, index, name, null, true); }
        public void setOutputParameterInfo(int type, int index) { setOutputParameterInfo(type, index, null); }
        public DatabaseQueryParameter getOutputParameter() { return output; }
        public boolean isContainsOutputParameter() { return output != null; }
        public boolean isContainsInputParameters() { return !inputs.isEmpty(); }
        public DatabaseQueryParameter getParameter(int i) { return i >= 0 && i < inputs.size() ? inputs.get(i) : null; }

        public DatabaseQueryParameter[] get() throws F1Exception
        {
            List<DatabaseQueryParameter> all = new ArrayList<>(inputs);
            if (output != null)
                all.add(output);
            return all.toArray(new DatabaseQueryParameter[0]);
        }
    }

    private String query;
    private boolean storedProcedure;
    private short fetchSize;
    private final Parameters parameters = new Parameters();

    public JdbcQuery(String name, JDBC source) throws F1Exception
    {
        super(name, source);
    }

    public String getQuery() { return query; }
    public boolean isQueryStoredProcedure() { return storedProcedure; }

    public void setQuery(String query, boolean isSP)
    {
        this.query = query;
        storedProcedure = isSP;
    }

    public short getFetchSize() { return fetchSize; }
    public void setFetchSize(short size) { fetchSize = size; }
    public DatabaseQueryParamCollection getParameterCollection() { return parameters; }

    /** The grouping columns (from 1); null where the query is not grouped. */
    public int[] getGroupingColumns()
    {
        int[] g = super.getGroupingColumns();
        return g == null || g.length == 0 ? null : g;
    }

    private PreparedStatement prepare(Connection c) throws SQLException
    {
        return storedProcedure ? c.prepareCall(query) : c.prepareStatement(query);
    }

    /** Prepares the SQL on the source's database; F1Exception (with the database's message) where it fails. */
    public void verifySQL() throws F1Exception
    {
        try (Connection c = ((JDBC) source).openConnection(); PreparedStatement s = prepare(c))
        {
            s.getParameterMetaData();
        }
        catch (SQLException | ClassNotFoundException e)
        {
            throw new F1Exception(F1Exception.BAD_ARGUMENT, e.getMessage());
        }
    }

    /** The table and column of each field of the query's result. */
    public String[][] getResultSetFields() throws SQLException, ClassNotFoundException
    {
        try (Connection c = ((JDBC) source).openConnection(); PreparedStatement s = prepare(c))
        {
            ResultSetMetaData md = s.getMetaData();
            if (md == null)
                return new String[0][];
            String[][] fields = new String[md.getColumnCount()][];
            for (int i = 0; i < fields.length; i++)
                fields[i] = new String[] {md.getTableName(i + 1), md.getColumnName(i + 1)};
            return fields;
        }
    }

    /** Runs the query (its input parameters in order) and writes its rows into its ranges. */
    public void refresh(com.f1j.data.adapter.DataRangeSink target) throws Exception
    {
        try (Connection c = ((JDBC) source).openConnection(); PreparedStatement s = prepare(c))
        {
            for (int i = 0; i < parameters.getInputParameterCount(); i++)
                s.setString(i + 1, parameters.getParameter(i).getValue());
            if (fetchSize > 0)
                s.setFetchSize(fetchSize);
            try (java.sql.ResultSet rs = s.executeQuery())
            {
                ResultSetMetaData md = rs.getMetaData();
                List<String[]> rows = new ArrayList<>();
                while (rs.next())
                {
                    String[] row = new String[md.getColumnCount()];
                    for (int i = 0; i < row.length; i++)
                        row[i] = rs.getString(i + 1);
                    rows.add(row);
                }
                for (com.f1j.data.DataRange range : getDataRanges())
                {
                    int r = range.getRowNumber();
                    if (range.isIncludeFieldNames())
                    {
                        for (int i = 0; i < md.getColumnCount(); i++)
                            range.getSheet().setText(r, range.getColumnNumber() + i, md.getColumnLabel(i + 1));
                        r++;
                    }
                    for (String[] row : rows)
                    {
                        for (int i = 0; i < row.length; i++)
                            range.getSheet().setText(r, range.getColumnNumber() + i, row[i] == null ? "" : row[i]);
                        r++;
                    }
                }
            }
        }
    }
}
