package com.f1j.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A list of names, as the data dialogs collect them, copied. */
public class StringListTest {
    @Test
    public void anEmptyListIsCopied() throws Exception {
        StringList names = new StringList(null, false, false, true);
        StringList copy = (StringList) names.clone((CopyInfo) null);
        copy.add("DEPT");
        assertEquals(1, copy.getCount());
        assertEquals(0, names.getCount());
    }
}
