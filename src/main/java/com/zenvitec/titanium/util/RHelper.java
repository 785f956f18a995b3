/*
 * Maps a resource name to an int through one lookup method that implementers supply.
 */
package com.zenvitec.titanium.util;

public interface RHelper
{
	int getResource(String name);
}
