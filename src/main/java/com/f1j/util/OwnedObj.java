/*
 * Obj that carries a reference to an Owner, set and read through accessors.
 */
package com.f1j.util;

public class OwnedObj extends Obj
{
    private Owner owner;

    public Owner getOwner()
    {
        return owner;
    }

    public void setOwner(Owner owner)
    {
        this.owner = owner;
    }

}
