package com.evtetec.util;

import com.evtetec.logging.EventLogger;
import com.evtetec.logging.SystemLogger;
import com.evtetec.logging.audit.ErrorCode;
import com.evtetec.logging.audit.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NoInitialContextException;

/**
 * JndiManager is the used to look up services (Ejbs, datasources, etc...) that are available through the JNDI
 * interface.
 */
public class JndiManager {
    //class vars
    private final String DEFAULT_INITIAL_CONTEXT_FACTORY = "com.ibm.ejs.ns.jndi.CNInitialContextFactory";
    private final String DEFAULT_PROVIDER_URL = "iiop://localhost/";

    //instance vars
    private InitialContext jmsCtx = null;
    private InitialContext ctx = null;
    private Map cache = null;
    private String jndiSep = "/";
    private EventLogger evl = null;

    /**
     * This is created by the JndiManagerFactory
     */
    protected JndiManager(String propertiesFileName) throws NamingException {
        cache = new HashMap();
        evl = EventLogger.getLogger(this.getClass());
        String initCtxFactory = null;
        String providerUrl = null;
        AbstractInitializer init = AbstractInitializer.getInitializer();
        Properties props = init.getProps(propertiesFileName);

        initCtxFactory = PropertyHelper.readPropsValue("INITIAL_CONTEXT_FACTORY", props, true, DEFAULT_INITIAL_CONTEXT_FACTORY);
        providerUrl = PropertyHelper.readPropsValue("PROVIDER_URL", props, true, DEFAULT_PROVIDER_URL);
        // The separator is used only when building nested names from the jms context listing; the
        // default context listing always joins with '/'.
        jndiSep = PropertyHelper.readPropsValue("JMS_SEPARATOR", props, true, "/");

        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, initCtxFactory);
        env.put(Context.PROVIDER_URL, providerUrl);

        try {
            // The explicit factory and provider context is tried first for every lookup, listing
            // and bind.
            jmsCtx = new InitialContext(env);
        } catch (NoInitialContextException ne) {
            // A NoInitialContextException with no root cause shows "null" as its cause.
            SystemLogger.error(new StringBuffer("Error creating Initial Context to: (").append(initCtxFactory).append(" , ").append(providerUrl).append("):").append(ne.toString()).append(": ").append(ne.getRootCause()).toString());
            throw new NamingException(new StringBuffer("Error creating Initial Context to: (").append(initCtxFactory).append(" , ").append(providerUrl).append("):").append(ne.toString()).append(": ").append(ne.getRootCause()).toString());
        } catch (Exception e) {
            SystemLogger.error(new StringBuffer("Error creating Initial Context to: (").append(initCtxFactory).append(" , ").append(providerUrl).append("): ").append(e.toString()).toString());
            throw new NamingException(new StringBuffer("Error creating Initial Context to: (").append(initCtxFactory).append(" , ").append(providerUrl).append("): ").append(e.toString()).toString());
        }

        try {
            // This uses the container's default environment; if that fails it falls back to a
            // second context built from the same env.
            ctx = new InitialContext();
        } catch (Throwable t) {
            SystemLogger.error(new StringBuffer("Error looking up JNDI container: ").append(t.getMessage()).toString());
            ctx = new InitialContext(env);
        }
    }//end Constructor for JndiManager


    public void close() {
        //no current work to do here
    }


    /**
     * This returns the object bound with the jndi name name
     */
    public Object lookup(String name) throws NamingException {
        if (jmsCtx == null && ctx == null) {
            SystemLogger.error("Error in naming lookup because Initial Context has not been established.");
            throw new NamingException("Error in naming lookup because Initial Context has not been established.");
        }

        Object foundObj = null;

        // Cached entries are returned without touching JNDI, so a rebinding made outside this
        // manager is never seen once a name has been cached.
        if (cache.containsKey(name)) {
            foundObj = cache.get(name);
        } else {
            // Successful lookups are not added to the cache; only bind fills it.
            try {
                // A null jmsCtx throws a NullPointerException here, which falls through to the
                // default context.
                foundObj = jmsCtx.lookup(name);
            } catch (Exception ne) {
                try {
                    foundObj = ctx.lookup(name);
                } catch (Exception ex) {
                    // The error reported and rethrown is the one from the first context, not the
                    // fallback's.
                    SystemLogger.error(new StringBuffer("Error in naming lookup for ").append(name).append(": ").append(ne).toString());
                    if (ne instanceof NamingException) {
                        throw (NamingException) ne;
                    } else {
                        throw new NamingException(new StringBuffer("Error in naming lookup for ").append(name).append(": ").append(ne).toString());
                    }//end if else
                }
            }//end if

        }//end if

        return foundObj;
    }//end lookup



    /**
     * This binds an object in JNDI, in both the jms ctx and the default ctx
     */
    public void bind(String bindingName, Object boundObject) {
        // Both binds are attempted separately, and failures are silently ignored, so the object
        // may end up bound in one context, both, or neither.
        try {
            jmsCtx.bind(bindingName, boundObject);
            cache.put(bindingName, boundObject);
        } catch (NamingException ne) {
            // do nothing
        }//end try catch

        try {
            ctx.bind(bindingName, boundObject);
            cache.put(bindingName, boundObject);
        } catch (Exception ne) {
            // do nothing
        }//end try catch
    }//end bind


    /**
     * This returns a List of the current jndi enumeration,
     * the default max Depth is 5.
     */
    public List getCompleteListing() {
        return getCompleteListing(5);
    }//end getCompleteListing


    /**
     * This returns a List of the current jndi enumeration,
     * The depth is the number of levels to look under
     */
    public List getCompleteListing(int depth) {
        List all = new ArrayList();
        try {
            // An empty directory lists the root of the context; any failure is logged and whatever
            // was gathered so far is returned.
            getListing(all, "", 0, depth);
        } catch (Throwable ne) {
            evl.sendException("Error getting JNDI Listing: " + ne.getMessage(), EventType.EXCEPTION, ErrorCode.APPLICATION_EXCEPTION, ne, this);
        }//end try catch

        return all;
    }//end getCompleteListing



    /**
     * This returns a flat listing of the jms, ejb, jdbc and java:/comp/env entries
     */
    public List getJmsEjbListing(int depth) {
        // Each subtree is listed independently so one missing subtree does not stop the others;
        // results share one list and duplicates are skipped.
        List all = new ArrayList();

        try {
            getListing(all, "jms", 0, depth);
        } catch (Throwable ne) {
            evl.sendException("Error getting jms JNDI Listing..." + ne.toString(), EventType.EXCEPTION, ErrorCode.APPLICATION_EXCEPTION, ne, this);
        }

        try {
            getListing(all, "ejb", 0, depth);
        } catch (Throwable ne) {
            evl.sendException("Error getting ejb JNDI Listing..." + ne.toString(), EventType.EXCEPTION, ErrorCode.APPLICATION_EXCEPTION, ne, this);
        }

        try {
            getListing(all, "jdbc", 0, depth);
        } catch (Throwable ne) {
            evl.sendException("Error getting jdbc JNDI Listing..." + ne.toString(), EventType.EXCEPTION, ErrorCode.APPLICATION_EXCEPTION, ne, this);
        }

        try {
            getListing(all, "java:/comp/env", 0, depth);
        } catch (Throwable ne) {
            evl.sendException("Error getting java:/comp/env JNDI Listing..." + ne.toString(), EventType.EXCEPTION, ErrorCode.APPLICATION_EXCEPTION, ne, this);
        }

        return all;
    }//end getJmsEjbListing



    private void getListing(List l, String contextDir, int currentDepth, int maxDepth) throws NamingException {
        // Failures in the jms context propagate to the caller, while failures in the default
        // context below are swallowed.
        NamingEnumeration ne = jmsCtx.list(contextDir);
        String goodJndiName;
        NameClassPair ncp;
        StringBuffer sb = new StringBuffer();

        //refactor jndiName if contextDir is relevant
        while (ne.hasMore()) {
            ncp = (NameClassPair) ne.next();

            //exclude java.io.File entries
            if (ncp.getClassName().indexOf("java.io.File") < 0) {
                goodJndiName = ncp.getName();
                sb.append(goodJndiName).append(",");

                if (contextDir != null && contextDir.length() > 0)
                    goodJndiName = new StringBuffer(contextDir).append(this.jndiSep).append(ncp.getName()).toString();

                // contains on a List is linear, so deep or wide trees make listing quadratic in
                // the number of names.
                if (!l.contains(goodJndiName)) l.add(goodJndiName);

                // Recursion follows any entry whose class name contains "Context", stopping once
                // currentDepth reaches maxDepth.
                if (currentDepth < maxDepth && ncp.getClassName().indexOf("Context") >= 0) {
                    getListing(l, goodJndiName, currentDepth + 1, maxDepth);
                }//end if for recursion
            }//end if
        }//end while

        try {
            ne = ctx.list(contextDir);

            while (ne.hasMore()) {
                ncp = (NameClassPair) ne.next();

                //exclude java.io.File entries
                if (ncp.getClassName().indexOf("java.io.File") < 0) {
                    goodJndiName = ncp.getName();
                    sb.append(goodJndiName).append(",");

                    if (contextDir != null && contextDir.length() > 0)
                        goodJndiName = new StringBuffer(contextDir).append('/').append(ncp.getName()).toString();

                    if (!l.contains(goodJndiName)) l.add(goodJndiName);

                    if (currentDepth < maxDepth && ncp.getClassName().indexOf("Context") >= 0) {
                        getListing(l, goodJndiName, currentDepth + 1, maxDepth);
                    }//end if for recursion
                }//end if
            }//end while
        } catch (Exception e) {
        }//end try catch

        // One debug event is sent per visited directory, listing raw entry names from both
        // contexts.
        evl.sendEvent(new StringBuffer("JNDI Listing: ").append(sb.toString()).toString(), EventType.DEBUG, this);
    }//end getListing

}//end JndiManager class
