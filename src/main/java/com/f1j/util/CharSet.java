/*
 * Keeps a set of characters as a String and tests membership with indexOf. add skips characters
 * already present, but append and the String constructor take text as given, so duplicates can
 * enter that way; remove then deletes only the first occurrence.
 */
package com.f1j.util;

public class CharSet
{

    private String text = "";


    public CharSet()
    {
        text = new String("");
    }


    public CharSet(char theChar)
    {
        char array[] = new char[1];
        array[0] = theChar;
        text = new String(array);
    }


    public CharSet(String aString)
    {
        text = aString;
    }


    public void add(char newChar)
    {
        if (text.indexOf(newChar) == -1)
        {
            char array[] = new char[1];
            array[0] = newChar;
            String charString = new String(array);
            text += charString;
        }
    }


    public void append(String newString)
    {
        text += newString;
    }


    public boolean contains(char aChar)
    {
        return (text.indexOf(aChar) != -1);
    }


    public boolean isEmpty()
    {
        return (text.length() == 0);
    }


    /**
     * An absent character leaves the text unchanged. The single-, first- and last-character
     * branches give the same result as the general splice below, using one substring call or none.
     */
    public void remove(char removeChar)
    {
        int spot = text.indexOf(removeChar);
        int length = text.length();

        if (spot != -1)
        {

            if (length == 1)
            {// only thing in here
                text = "";
                return;
            }
            else if (spot == 0)
            {// if first thing in here
                text = text.substring(1);
                return;
            }
            else if (spot == length - 1)
            {// if last thing in here
                text = text.substring(0, length - 1);
                return;
            }
            else
            {
                // in the middle of a string with a length > 1
                text = text.substring(0, spot) + text.substring(spot + 1, length);
            }

        }
    }


    public void clear()
    {
        text = "";
    }


    public String toString()
    {
        return text;
    }
}
