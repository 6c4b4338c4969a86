/*
 * Creates objects through reflection. The short constructor resolves a class name from
 * Mapper.m_strMap; newInstance passes that class to construct, which finds a public constructor
 * for the arguments and calls it.
 */
package com.f1j.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ClassInstantiator
{
    protected Class type = null;

    public ClassInstantiator()
    {
    }

    public ClassInstantiator(short type) throws ClassNotFoundException
    {
        this.type = Class.forName(Mapper.m_strMap[type]);
    }

    public static Object construct(Class type, Object[] args) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException,
                    F1Exception
    {

        // Null or empty args select the public no-argument constructor.
        Class[] paramClasses = (args == null || args.length <= 0) ? null : new Class[args.length];

        if (paramClasses != null)
        {

            for (int i = 0; i < paramClasses.length; i++)
            {
                // Parameter types are the exact runtime classes of the arguments, so a constructor
                // declared with primitive, interface or supertype parameters is not found and
                // NoSuchMethodException results; a null element throws NullPointerException here.
                paramClasses[i] = args[i].getClass();
            }
        }

        Constructor con = type.getConstructor(paramClasses);
        Object newThing = null;

        try
        {
            newThing = con.newInstance(args);
        }
        catch (InvocationTargetException ite)
        {

            // An F1Exception thrown by the constructor is rethrown unwrapped; anything else stays
            // wrapped in the InvocationTargetException.
            Throwable t = ite.getTargetException();

            if (t instanceof F1Exception)
            {
                throw (F1Exception) t;
            }
            else
            {

                // some other Exception/Error

                throw ite;
            }
        }

        return newThing;
    }

    public Object newInstance(Object[] args) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException, F1Exception
    {
        return construct(type, args);
    }
}
