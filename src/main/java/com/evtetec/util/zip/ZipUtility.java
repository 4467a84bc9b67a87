package com.evtetec.util.zip;

import com.evtetec.exception.WrappedException;
import com.evtetec.logging.SystemLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * <p>
 * Utility class.
 * </p>
 * 
 */
public class ZipUtility {
	
	/**
	 * Chunk size for stream copies; it affects speed only, not output.
	 */
	private static final int BUFFER_SIZE = 512;
	
	/* housekeeping region */
	private List zipFilters = new ArrayList();
	/* END housekeeping region */
	
	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies until end of stream; on a ZipInputStream that is the end of the current entry, so
		// one call copies exactly one entry.
		int len = 0;
		byte b[] = new byte[BUFFER_SIZE];
		while((len = in.read(b)) != -1) {
			out.write(b, 0, len);
		}
	}

	/**
	 * Add a file to existing Zip.
	 *
	 * @param zipFile The original ZIP archive.
	 * @param toAdd The file to be added to the ZIP.
	 * 
	 * @throws WrappedException
	 */
	public static void addFileToZip(File zipFile, File toAdd) throws WrappedException {
		ZipOutputStream zipOut = null;
		ZipInputStream zipIn = null;
		InputStream in = null;

		try {
			/* move the existing archive aside so its entries can be copied into the new one */
			File tempFile = new File(zipFile.getParent(), new StringBuffer("temp")
			    .append(System.currentTimeMillis())
			    .append(".zip")
			    .toString());
			// If the rename fails the add fails, so the old archive is not overwritten and its
			// entries are kept.
			if(zipFile.exists() && !zipFile.renameTo(tempFile)) {
				throw new IOException(new StringBuffer("Could not move aside: ").append(zipFile).toString());
			}
			
			zipOut = new ZipOutputStream(new FileOutputStream(zipFile));
			
			// The temp file exists only if the rename succeeded, so a new archive gets just the
			// added file.
			if(tempFile.exists()) {
				zipIn = new ZipInputStream(new FileInputStream(tempFile));
				ZipEntry entry = null;
				while((entry = zipIn.getNextEntry()) != null) {
					// A copy of the original entry keeps its name and metadata; its compressed size is
					// cleared, since the data is deflated again and may differ in size. The entry itself
					// is left as it is, because the input stream checks it at the end of the data.
					ZipEntry outEntry = new ZipEntry(entry);
					outEntry.setCompressedSize(-1);
					zipOut.putNextEntry(outEntry);
					copy(zipIn, zipOut);
					zipOut.closeEntry();
				}
				zipIn.close();
				tempFile.delete();
			}
			
			// Only the file name is used, so the entry lands at the archive root; an entry with
			// the same name already copied makes putNextEntry throw.
			ZipEntry entry = new ZipEntry(toAdd.getName());
            zipOut.putNextEntry(entry);
            in = new FileInputStream(toAdd);
            copy(in, zipOut);
            zipOut.closeEntry();
            // Streams are closed here on success; the finally block closes them again, which
            // ZipOutputStream and FileInputStream accept.
            zipOut.close();
            in.close();
		}
		catch(Exception e) {
			throw new WrappedException(new StringBuffer("Exception while trying to add file:")
			    .append(toAdd)
			    .append(" to ZIP: ")
			    .append(zipFile)
			    .toString(), e);
		}
		finally {
			try {
				if(in != null) {
					in.close();
				}
			}
			catch(Exception e) { /* ok */};
			try {
				if(zipIn != null) {
					zipIn.close();
				}
			}
			catch(Exception e) { /* ok */}
			
			try {
				if(zipOut != null) {
					zipOut.close();
				}
			}
			catch(Exception e) { /* ok */}
		}
	}

	/**
	 * Register a custom search filter.
	 */
	public void registerFilter(final ZipFilter filter) {
		this.zipFilters.add(filter);
	}

	/**
	 * Search a Zip File.
	 *
	 * @param zipFile The ZIP archive to be searched.
	 * 
	 * @throws WrappedException
	 */
	public void searchZip(final File zipFile) throws WrappedException {
		this.search(zipFile, null);
	}

	/**
	 * Search a Zip Stream.
	 *
	 * @param zipIn The ZIP archive to be searched.
	 * 
	 * @throws WrappedException
	 */
	public void searchZip(final ZipInputStream zipIn) throws WrappedException {
		this.search(zipIn, null);
	}

	/**
	 * Search through the ZIP archive.
	 */
	private void search(final File zipFile, final File newZipFile) throws WrappedException {
		ZipOutputStream zipOut = null;
		ZipInputStream zipIn = null;

		try {
			// Without a target file, the filters only read entries and nothing is written.
			zipOut = (newZipFile != null) 
				? new ZipOutputStream(new FileOutputStream(newZipFile)) 
				: null;
			zipIn = new ZipInputStream(new FileInputStream(zipFile));
			
			this.search(zipIn, zipOut);
		}
		catch(WrappedException e) {
			throw e; /* pass on handled exception. */
		}
		catch(Exception e) {
			throw new WrappedException(new StringBuffer("Error trying to search ZIP Archive: ")
			    .append(zipFile)
			    .toString(), e);
		}
		finally {
			try {
				if(zipIn != null) {
					zipIn.close();
				}
			}
			catch(Exception e) { /* ok */}
			
			try {
				if(zipOut != null) {
					zipOut.close();
				}
			}
			catch(Exception e) { /* ok */}
		}
	}

	/**
	 * Search through the ZIP archive.
	 */
	private void search(final ZipInputStream zipIn, final ZipOutputStream zipOut) throws WrappedException {
		/* entries are only written out when an out stream is provided */
		try {
			boolean shouldOutput = (zipOut != null);
			
			ZipEntry entry = null;
			while((entry = zipIn.getNextEntry()) != null) {
				String name = entry.getName();

				// Only the first registered filter that accepts an entry handles it; filter order
				// matters.
				ZipFilter matchingFilter = null;
				Iterator filters = this.zipFilters.iterator();
				while(filters.hasNext()) {
					ZipFilter filter = (ZipFilter)filters.next();
					if(filter.accept(entry)) {
						matchingFilter = filter;
						break; /* found filter */
					}
				}
				
				try {
					if(matchingFilter != null) {
						if(shouldOutput) {
							// A fresh entry with just the name is used because the filter may
							// change the content, so the old size and CRC would be wrong.
							ZipEntry newEntry = new ZipEntry(name);
							zipOut.putNextEntry(newEntry);
							matchingFilter.updateEntry(zipIn, zipOut);
							zipOut.closeEntry();
						}
						else 
							matchingFilter.searchEntry(zipIn);
					}
					else if(shouldOutput) {
						// Unmatched entries are copied unchanged, original metadata included, except the
						// compressed size, since the data is deflated again; a copy takes that change, as
						// the input stream checks the entry itself at the end of the data.
						ZipEntry outEntry = new ZipEntry(entry);
						outEntry.setCompressedSize(-1);
						zipOut.putNextEntry(outEntry);
						copy(zipIn, zipOut);
						zipOut.closeEntry();						
					}
				}
				catch(Exception ex) {
					SystemLogger.error(new StringBuffer("Error updating ZIP entry: ").append(name).toString(), ex);
					// A failed write fails the update; a failed search goes on with the next entry.
					if(shouldOutput)
						throw new WrappedException(new StringBuffer("Error updating ZIP entry: ").append(name).toString(), ex);
				}
			}
			// Flush only, not close; the caller owns the stream and must close or finish it.
			if(shouldOutput)
				zipOut.flush();
		}
		catch(Exception e) {
			throw new WrappedException(new StringBuffer("Error trying to search ZIP Archive: ").append(zipIn).toString(), e);
		}
	}

	/**
	 * Update the ZIP archive into a new archive.
	 */
	public void updateZip(final File zipFile, final File newZipFile) throws WrappedException {
		// Both files are required, because without an output the search would only read.
		if(zipFile == null || newZipFile == null)
			throw new WrappedException("Must provide both the input and output ZIP Files for update.");
		else
			this.search(zipFile, newZipFile);
	}

	/**
	 * Update the ZIP stream into the output stream.
	 */
	public void updateZip(final ZipInputStream zipIn, final ZipOutputStream zipOut) throws WrappedException {
		if(zipIn == null || zipOut == null)
			throw new WrappedException("Must provide both the input and output ZIP Streams for update.");
		else
			this.search(zipIn, zipOut);
	}
}
