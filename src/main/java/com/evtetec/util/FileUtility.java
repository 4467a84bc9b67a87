package com.evtetec.util;

import com.evtetec.exception.WrappedException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides common file i/o operations.  Helpful while coding and debugging,
 * maybe not so much in real deployment.
 */
public class FileUtility
{
	private FileUtility() {
		// DO NADA
	}

    /** arbitrary size of array to use when pulling bytes from a file */
    private static final int BYTE_ARRAY_SIZE = 1024;

    /** Convenience method for reading a file into a string. 
     *  @throws WrappedException on problems
     */
    public static String readFile(File file) throws WrappedException
    {
	    ByteArrayOutputStream out = null;
	    FileInputStream in = null;

	    try {
		    in = new FileInputStream(file);
		    out = new ByteArrayOutputStream();
		    byte[] b = new byte[BYTE_ARRAY_SIZE];
                                int numBytes = 0;
		    // read returns -1 only at end of stream; a zero-byte read simply writes nothing.
		    while ( (numBytes = in.read(b)) >= 0 ) {
			    out.write(b, 0, numBytes);
                                }

                                // Bytes are turned into text with the platform default charset.
                                return out.toString();
		} catch (Exception e) {
			throw new WrappedException(
							new StringBuffer("Exception trying to read:").append(file)
					.toString(), e);
		} finally {
			// Close failures are swallowed so that they cannot hide the original exception.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e)
				{}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e)
				{}
			}
	    }
    }

    /**
     * Convenience method for writing an entire file in one call.
     *
     *  @throws WrappedException on problems
     */
    public static void writeFile(File file, String data)
            throws WrappedException {
        FileWriter out = null;

        try {
            // FileWriter truncates an existing file and uses the platform default charset.
            out = new FileWriter(file);
            out.write(data);
            out.flush();

        } catch (Exception e) {
			throw new WrappedException(
							new StringBuffer("Error trying to write file: ").append(file).toString(), e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     *  Convenience method for locating a file.
     *  First checks for a relative path from BASE_DIR.
     *  Then checks for standard java.lang.ClassLoader
     *  Finally checks using the current Thread's ClassLoader.
     */
    public static File findFile(String filename) {
	    File file = null;
		// Lookup order: base directory, then the system class loader, then the context class
		// loader. The first regular file found wins.
		AbstractInitializer init = AbstractInitializer.getInitializer();

	    File baseDir = new File(init.getBASE_DIR());
	    if (baseDir.isDirectory()) {
		    file = new File(baseDir, filename);
	    }

	    if (file == null || !file.isFile()) {
		    URL url = ClassLoader.getSystemResource(filename);
		    if (url != null) {
			    // The path is decoded from URL escapes such as %20. Entries inside a jar are not
			    // files, so isFile() rejects them and the search continues.
			    file = new File(URI.create(url.getFile()).getPath());
			}
		   if (file == null || !file.isFile()) {
				ClassLoader loader = Thread.currentThread().getContextClassLoader();
				url = loader.getResource(filename);
				if (url != null) {
					file = new File(URI.create(url.getFile()).getPath());
				}

			}
	   }

		if (file != null && file.isFile()) {
			return file;
		}

		// This is unchecked, unlike the WrappedException thrown by the read and write methods.
		throw (new RuntimeException(
				new StringBuffer("Could not find file: ").append(filename).toString()));
    }

    /**
     * Just like findFile, but searches for directories.
     *
     * @param dirname the relative, absolute, or parent path of the directory to find
     */
	public static File findDirectory(String dirname)
	{
		File dir = null;
		AbstractInitializer init = AbstractInitializer.getInitializer();

		// Lookup order matches findFile, but a candidate must be a directory.
		File baseDir = new File(init.getBASE_DIR());
		if (baseDir.isDirectory()) {
			dir = new File(baseDir, dirname);
		}

		if (dir == null || !dir.isDirectory()) {
			URL url = ClassLoader.getSystemResource(dirname);
			if (url != null) {
				dir = new File(URI.create(url.getFile()).getPath());
			}
			if (dir == null || !dir.isDirectory()) {
				ClassLoader loader = Thread.currentThread().getContextClassLoader();
				url = loader.getResource(dirname);
				if (url != null) {
					dir = new File(URI.create(url.getFile()).getPath());
				}
			}
		}

		if (dir != null && dir.isDirectory()) {
			return dir;
		}

		throw (new RuntimeException(
							new StringBuffer("Could not find directory: ").append(dirname).toString()));
	}

    /**
     *  get file extension.  Case sensitive.
     *
     *  @return extension without . (null if no extension)
     */
    public static String getExtension(File file) {
        String ext = null;
        String name = file.getName();
        // "a.tar.gz" gives "gz", "name." gives "", and ".profile" gives "profile".
        int lastDot = name.lastIndexOf(".");
        if (lastDot >= 0) {
            ext = name.substring(lastDot + 1);
        }
        return ext;
    }

    /**
     *  Returns an array of Strings from file where each string is
     *  one or more line from file that match regexp expression.
     *
     *  @param regexp expression does multiline matches.
     */
    public static String[] grep(File file, String regexp) throws WrappedException {
        String data = readFile(file);
        return grep(data, regexp);
    }

    /**
     *  Returns an array of Strings from data where each String is
     *  one or more lines from data that match regexp expression.
     *
     *  @param regexp expression does multiline matches.
     */

    public static String[] grep(String data, String regexp) throws WrappedException {

        List results = new ArrayList();

        try {
            Pattern pattern = Pattern.compile(regexp, Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(data);
            int length = data.length();

            int stop = -1;
            // Each search starts at stop + 1, just past the last returned line; the first at 0.
            while (length > (stop + 1) && matcher.find(stop + 1)) {
                // A match on the first line has no newline before it (start -1), and one on a last
                // line without a newline runs to the end of data.
                int start = data.lastIndexOf("\n", matcher.start());
                stop = data.indexOf("\n", matcher.end());
                if (stop < 0) {
                    stop = length;
                }
                if (stop > start) {
                    // The newlines themselves are excluded. A match spanning several lines returns
                    // all of them as one string.
                    results.add(data.substring(start+1, stop));
                } else {
                   // Only an empty match on a newline itself gets here; it ends the scan.
                   break;
                }
            } 
        } catch (Exception e ) {
             // Invalid patterns are wrapped here as well.
             throw new WrappedException("Exception while trying to grep!", e);
        }
        return (String[]) results.toArray(new String[0]);
    }
}
