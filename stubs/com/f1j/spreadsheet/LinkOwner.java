// Stand-in for the component's LinkOwner: what owns a link node (a formula linking to another
// book or object).
package com.f1j.spreadsheet;

interface LinkOwner
{
}
