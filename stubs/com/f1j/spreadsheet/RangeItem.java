// Stand-in for the component's RangeItem: an entry of a range node.
package com.f1j.spreadsheet;

class RangeItem
{
}
