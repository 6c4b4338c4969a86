/*
 * Builds an AWT Image from bytes packed in a string. When the first char is below 256, each char
 * is one byte, with chars 0x13 to 0x17 standing for five fixed byte values. Otherwise each char
 * gives two bytes, low byte first.
 */
package com.f1j.util;

import java.awt.Image;
import java.awt.Toolkit;

//*************************************************
// StringImages Class Declaration
//*************************************************
public class StringImages {

public static Image toImage(String message) {
	byte[] imageBytes;
	int i, len;
	char c;
	
	if( message.charAt(0) < 256 ) {
		len = message.length(); 
		imageBytes = new byte[len];
		for( i = 0; i < len; i++ ) {
			c = message.charAt(i);

			// filler characters stand for byte values that are stored escaped
			c = c == '\u0013' ? (char)0    :
				c == '\u0014' ? (char)128  :
				c == '\u0015' ? (char)192  :
				c == '\u0016' ? (char)249  :
				c == '\u0017' ? (char)255  :
										 c;
			imageBytes[i] = (byte)c;
		}
	}
	else {
		len = message.length()*2; 
		imageBytes = new byte[len];
		for( i = 0; i < len; i += 2 ) {
			c = message.charAt(i/2);

			imageBytes[i + 0] = (byte)(c & 255);
			imageBytes[i + 1] = (byte)((c & 65280) >> 8);
		}
	}

	return Toolkit.getDefaultToolkit().createImage(imageBytes);
}

}
