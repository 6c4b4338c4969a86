// Stand-in for the formula engine's ParserTables: the function names of a UI locale (here the
// English names of FunctionInfo's table, in every locale) with their parse weights, sorted by
// their first weight, functions[i] belonging to names[i], as FormulaParser.tryParseName reads them.
package com.f1j.calc;

import com.f1j.util.Group;
import com.f1j.util.LocalizedString;

import java.util.ArrayList;
import java.util.List;

public class ParserTables
{
    public LocalizedString[] names;
    public FunctionInfo[] functions;

    public static ParserTables forLocale(Group group, int lcidUI)
    {
        List<LocalizedString> n = new ArrayList<LocalizedString>();
        List<FunctionInfo> f = new ArrayList<FunctionInfo>();
        for (int i = 0; i < FunctionInfo.byIndex.length; i++)
        {
            FunctionInfo fi = FunctionInfo.byIndex[i];
            if (fi == null || fi.name.length() == 0)
                continue;
            LocalizedString ls = new LocalizedString(group, lcidUI, fi.name);
            int at = n.size();
            while (at > 0 && n.get(at - 1).weights[0] > ls.weights[0])
                at--;
            n.add(at, ls);
            f.add(at, fi);
        }
        ParserTables t = new ParserTables();
        t.names = n.toArray(new LocalizedString[0]);
        t.functions = f.toArray(new FunctionInfo[0]);

        return t;
    }
}
