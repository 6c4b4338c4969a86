// Stand-in for the component's ObjectFactory: makes an object of a class known only at run time,
// with the constructor that takes the given arguments (ClassInstantiator does the work).
package com.f1j.util;

public class ObjectFactory
{
    /**
     * An F1Exception thrown by the constructor comes through as it is; any other failure is
     * thrown on for the caller to sort out.
     */
    public static Object newInstance(Class type, Object[] args) throws Exception
    {
        return ClassInstantiator.construct(type, args);
    }
}
