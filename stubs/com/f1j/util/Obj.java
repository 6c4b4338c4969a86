// Stand-in for the component's Obj: the common base of its data objects, with the copy, clone and
// compare protocol (a CopyInfo carries the copy context) and a few static helpers.
package com.f1j.util;

import java.util.Vector;

public class Obj
{
    /**
     * Copies part of an array; the arrays may be the same one and may overlap.
     */
    public static void arraycopy(Object src, int srcPos, Object dest, int destPos, int length)
    {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }

    /**
     * Fills the array with the elements of the vector and returns it (a larger one when the vector
     * holds more elements).
     */
    public static Object[] toArray(Vector v, Object[] a)
    {
        return v.toArray(a);
    }

    /**
     * Makes an object of the class that Mapper lists under the code, with the constructor that
     * takes the arguments.
     */
    public static Object getMapperInstance(short code, Object[] args) throws Exception
    {
        return new ClassInstantiator(code).newInstance(args);
    }

    /**
     * True when the classes run with assertions enabled, as in a debug run.
     */
    public static boolean isDebug()
    {
        return Obj.class.desiredAssertionStatus();
    }

    public static boolean isTrace()
    {
        return Group._isTrace();
    }

    /**
     * Makes a new object of the same class, with its no-argument constructor, and copies this one
     * into it.
     */
    public Obj clone(CopyInfo ci) throws F1Exception
    {
        Obj o;

        try
        {
            o = (Obj) getClass().getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            throw new F1Exception(F1Exception.INVALID_REQUEST, e.toString());
        }
        o.copy(this, ci);

        return o;
    }

    /**
     * Copies the state of src into this object; Obj itself holds none, so subclasses add theirs.
     */
    public void copy(Obj src, CopyInfo ci) throws F1Exception
    {
    }

    /**
     * 0 when the objects are equal; Obj itself only knows identity, subclasses compare their state.
     */
    public int compare(Obj o, CopyInfo ci)
    {
        return o == this ? 0 : 1;
    }

    public boolean equals(Obj o, CopyInfo ci)
    {
        return o != null && compare(o, ci) == 0;
    }

    // ---------------------------------------------------------------- called by com.f1j.spreadsheet (Controller, EditBarPanel)

    /** The font of status text, such as the edit bar's cell reference. */
    public static com.f1j.paint.FontSpec statusFont = new com.f1j.paint.FontSpec("Dialog", 180, false, false);

    /** Whether the Java runs at version 1.2 or later (with the Java 2 text input). */
    public static boolean isJava2orBetter()
    {
        return !System.getProperty("java.specification.version", "1.2").matches("1\\.[01]");
    }

    public static boolean[] clone(boolean[] a)
    {
        return a == null ? null : a.clone();
    }

    public static boolean equals(boolean[] a, boolean[] b)
    {
        return java.util.Arrays.equals(a, b);
    }
}
