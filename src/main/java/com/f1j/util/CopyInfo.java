/*
 * An empty subclass of Obj that adds no fields or methods.
 */
package com.f1j.util;

public class CopyInfo extends Obj
{
}
