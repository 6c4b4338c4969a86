// Stand-in for the formula engine's FunctionInfo: what the parser needs to know of a worksheet
// function, by its number in the file format (IF 1, SUM 4, TRUE 34, FALSE 35, CHOOSE 100, 255 an
// add-in or user function). The table is Apache POI's function registry. Class codes are the
// parser's: 32 reference, 64 value, 96 array.
package com.f1j.calc;

import com.f1j.util.Group;

import org.apache.poi.ss.formula.function.FunctionMetadata;
import org.apache.poi.ss.formula.function.FunctionMetadataRegistry;

public class FunctionInfo
{
    public static final FunctionInfo[] byIndex = new FunctionInfo[256];

    static
    {
        for (int i = 0; i < 255; i++)
        {
            FunctionMetadata m = FunctionMetadataRegistry.getFunctionByIndex(i);
            if (m != null)
                byIndex[i] = new FunctionInfo(m);
        }
        byIndex[255] = new FunctionInfo((short) 255, "", 0, 30, (short) 64, new short[] {32});
    }

    public final short index;
    public final String name;
    public final int minArgs;
    public final int maxArgs;
    public final boolean variableArgs;
    /** 2 for a function whose arguments are taken as written; POI's registry has none such. */
    public final int mode;
    public final short returnType;
    private final short[] argClasses;

    FunctionInfo(short index, String name, int minArgs, int maxArgs, short returnType, short[] argClasses)
    {
        this.index = index;
        this.name = name;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
        this.variableArgs = minArgs != maxArgs;
        this.mode = 0;
        this.returnType = returnType;
        this.argClasses = argClasses;
    }

    private FunctionInfo(FunctionMetadata m)
    {
        this((short) m.getIndex(), m.getName(), m.getMinParams(), m.getMaxParams(),
            (short) (m.getReturnClassCode() + 32), classes(m.getParameterClassCodes()));
    }

    private static short[] classes(byte[] codes)
    {
        short[] c = new short[codes == null ? 0 : codes.length];
        for (int i = 0; i < c.length; i++)
            c[i] = (short) (codes[i] + 32);

        return c;
    }

    /**
     * The class of argument n (from 1); the last listed class goes on for further arguments.
     */
    public short argClass(int n)
    {
        if (argClasses.length == 0)
            return 64;

        return argClasses[Math.min(n, argClasses.length) - 1];
    }

    public boolean isValueArg(int n)
    {
        return argClass(n) == 64;
    }

    public boolean isArrayArg(int n)
    {
        return argClass(n) == 96;
    }

    public boolean requiresRef(int n)
    {
        return argClass(n) == 32;
    }

    /** The class of the function's result. */
    public int getClassCode()
    {
        return returnType;
    }

    /**
     * The function of the tables with this name, compared without regard to case; null when
     * there is none.
     */
    public static FunctionInfo lookup(ParserTables tables, String name, Group group)
    {
        for (int i = 0; i < tables.functions.length; i++)
        {
            if (group.equalsSafeIgnoreCase(tables.functions[i].name, name))
                return tables.functions[i];
        }

        return null;
    }
}
