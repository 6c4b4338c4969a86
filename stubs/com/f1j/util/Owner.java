// Stand-in for the component's Owner: the object an OwnedObj belongs to. The util package only
// stores and returns it.
package com.f1j.util;

public interface Owner
{
}
