/*
 * LinkNode is a singly linked node holding an owner and formula tokens, with next pointing to the
 * following node.
 */
package com.f1j.spreadsheet;

import com.f1j.util.Obj;

class LinkNode extends Obj
{
    LinkOwner owner;
    FormulaTokens data;
    LinkNode next;
}
