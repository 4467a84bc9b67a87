package com.evtetec.xml;

import com.evtetec.exception.WrappedException;
import com.evtetec.util.FileUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * This class is used to load XSL Transformers optimally. Specifically, it
 * assumes that XSLT Transformer objects are thread-safe, but NOT Multi-User
 * safe; ie: they can be shared across multiple threads, but not across multiple
 * Stacks (in Stack-Based Expression Parsing).
 * 
 */
public class XSLTManager {

    /**
     * Maps an XSLT name to a pool list of idle Transformers; the Hashtable guards the map, each
     * list guards itself.
     */
    private static Hashtable xformers = new Hashtable();
    private static TransformerFactory tfFactory = TransformerFactory
            .newInstance();

    // Make Sole Constructor Private - This Class Needs to Behave Statically.
    private XSLTManager() {
    }

    /**
     * Retrieves a Transformer object used in Transforming XML Files with the
     * XSL specified by the fileName. NOTE: DO NOT forget to call
     * returnTransformer() after you're done using the returned Transformer
     * instance. This will ensure you're not holding on to Resources that you
     * don't need, and that they are available for reuse.
     */
    public static Transformer getTransformer(String xsltName)
            throws WrappedException {
        Transformer xformer = null;
        // The check and get are separate calls, but entries are never removed, so a key that
        // exists stays present.
        if (xformers.containsKey(xsltName)) {
            List list = (List) xformers.get(xsltName);
            synchronized (list) {
                if (!list.isEmpty()) {
                    // Takes an idle instance out of the pool so that no two callers hold the same
                    // Transformer at once.
                    xformer = (Transformer) list.remove(0);
                }
            }
        }

        // If Reusable Transformer wasn't found, attempt to create one.
        if (xformer == null) {
            // A pool miss, whether empty or absent, compiles a fresh Transformer; the pool has no
            // size limit.
            xformer = loadTransformer(xsltName);
        }

        return xformer;
    }

    /**
     * This method is called to relinquish ownership of a Transformer retrieved
     * via getTransformer(). This Transformer instance will be kept in memory
     * for later use.
     * 
     */
    public static void returnTransformer(String xsltName, Transformer xformer) {
        List list = null;

        // Two threads returning the first instance for a name may each create a list, and one put
        // overwrites the other.
        if (xformers.containsKey(xsltName)) {
            list = (List) xformers.get(xsltName);
        } else {
            list = new ArrayList();
            xformers.put(xsltName, list);
        }

        synchronized (list) {
            list.add(xformer);
        }
    }

    /**
     * This method loads a Transformer from the source XSLT.
     * 
     */
    private static Transformer loadTransformer(String xsltName)
            throws WrappedException {

        // A missing file shows up as a TransformerConfigurationException from the factory, wrapped
        // below.
        File xsltFile = FileUtility.findFile(xsltName);
        try {
            StreamSource ssSource = new StreamSource(xsltFile);
            return tfFactory.newTransformer(ssSource);
        } catch (TransformerConfigurationException e) {
            WrappedException we = new WrappedException(new StringBuffer(
                    "Error loading XSLT File: ").append(
                    xsltFile.getAbsolutePath()).toString(), e);
            throw we;
        }
    }

}
