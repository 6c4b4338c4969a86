// Stand-in for the component's NumberField: a text field holding a number, read and written in
// the number format of a Group's locale (the default locale's where there is no Group).
package com.f1j.swing.tools;

import com.f1j.util.F1Exception;
import com.f1j.util.Group;

import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.JTextField;

public class NumberField extends JTextField
{
    private final Group group;

    public NumberField(Group group, int columns)
    {
        super(columns);
        this.group = group;
    }

    private static NumberFormat format(Group group)
    {
        NumberFormat f = NumberFormat.getNumberInstance();
        f.setGroupingUsed(false);
        f.setMaximumFractionDigits(15);
        return f;
    }

    /** The number in text; F1Exception where it holds none. */
    public static double parse(String text, Group group) throws F1Exception
    {
        String t = text == null ? "" : text.trim();
        ParsePosition pos = new ParsePosition(0);
        Number n = format(group).parse(t, pos);
        if (n == null || pos.getIndex() != t.length())
        {
            try
            {
                return Double.parseDouble(t);
            }
            catch (NumberFormatException e)
            {
                throw new F1Exception(F1Exception.BAD_ARGUMENT, t);
            }
        }
        return n.doubleValue();
    }

    public double getValue() throws F1Exception
    {
        return parse(getText(), group);
    }

    public void setValue(double value)
    {
        setText(format(group).format(value));
    }
}
