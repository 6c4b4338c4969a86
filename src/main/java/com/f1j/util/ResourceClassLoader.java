/*
 * Loads one named class from a .class resource, while all other loads go to the system class
 * loader. loadOwnClass sets resourceMode, and loadClass clears it on entry, so only that one
 * request is defined from the resource. Any classes it references while resolving come from the
 * system loader.
 */
package com.f1j.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ResourceClassLoader extends ClassLoader {
	public boolean resourceMode = false;

	public ResourceClassLoader() {
	}

	protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
		Class theClass = null;

		if( resourceMode ) {
			resourceMode = false;
			theClass = defineFromResource(name);
			if( theClass != null && resolve )
				resolveClass(theClass);
		}
		else
			theClass = findSystemClass(name);

		return theClass;
	}

	public synchronized Class loadOwnClass(String name) throws ClassNotFoundException {
		resourceMode = true;
		return loadClass(name);
	}

	Class defineFromResource(String name) throws ClassNotFoundException {
		byte data[];
		InputStream in;
		String cname;

		// extract class name from package name (if present)
		if( name.indexOf(".") >= 0 )
			cname = name.substring(name.lastIndexOf(".") + 1);
		else
			cname = name;

		// The package is dropped, so "a.b.C" looks up the resource "C.class".
		cname += ".class";

		try {
			in = getResourceAsStream(cname);
			data = readFully(in);
			in.close();
			return defineClass(name, data, 0, data.length);
		}
		catch( Exception e ) {
			// Any failure, including a missing resource, is reported as ClassNotFoundException for
			// the full name.
			throw new ClassNotFoundException(name);
		}
	}

	private byte[] readFully(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int count = 0;
		while( (count = in.read(buffer)) != -1 )
			out.write(buffer, 0, count);
		byte[] b = out.toByteArray();
		out.close();

		return b;
	}
}
