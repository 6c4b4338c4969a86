// Stand-in for the formula engine's Base: the common base class of the engine's parser classes.
// Nothing of it is called by the present ones.
package com.f1j.calc;

import com.f1j.util.Obj;

abstract class Base extends Obj
{
}
