// Stand-in for the component's book environment: what a book calculates with (its CalcEngine).
package com.f1j.spreadsheet;

public class Environment
{
    private final CalcEngine calcEngine;

    Environment(BookImpl book)
    {
        calcEngine = new CalcEngine(book);
    }

    public CalcEngine getCalcEngine()
    {
        return calcEngine;
    }
}
