// Stand-in for the formula engine's ResultHolder: the value a formula's last calculation gave.
// Nothing calculates here (the engine is not part of the tree), so it stays empty.
package com.f1j.calc;

import com.f1j.util.ValueHolder;

public class ResultHolder extends ValueHolder
{
}
