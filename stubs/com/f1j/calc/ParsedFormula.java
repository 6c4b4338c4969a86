// Stand-in for the formula engine's ParsedFormula: a formula as FormulaParser hands it to the
// engine, here its tokens in the order the parser wrote them (postfix), one text each, as
// CalcEngine records them, and the holder of its result.
package com.f1j.calc;

import java.util.ArrayList;
import java.util.List;

public class ParsedFormula
{
    public final ResultHolder holder = new ResultHolder();
    public final List<String> tokens = new ArrayList<String>();
    /** Entered as an array formula. */
    public boolean array;
    /** finishFormula has closed it. */
    public boolean finished;
}
