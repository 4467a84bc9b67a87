package com.evtetec.util.zip;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;

/**
 * <p>
 * Interface for a utility that will allow custom access to entries during a search of Zip.
 * </p>
 * 
 */
public interface ZipFilter {
	
	/**
	 * Return whether the given entry should have access via this filter.
	 */
	public boolean accept(final ZipEntry zipEntry);
	
	/**
	 * Callback for querying the entry stream.
	 */
	public void searchEntry(final InputStream in);
	
	/**
	 * Callback for updating the entry stream and providing updated entry.
	 */
	public void updateEntry(final InputStream in, final OutputStream out);
}
