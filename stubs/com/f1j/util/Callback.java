// Stand-in for the component's Callback: a call a book asks its target to make later (when the
// book is no longer locked), e.g. a refresh of a data range.
package com.f1j.util;

public interface Callback extends Runnable
{
}
