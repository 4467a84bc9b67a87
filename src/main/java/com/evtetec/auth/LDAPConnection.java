/*
 * Authenticates a user by binding to an LDAP directory through JNDI and returns the user's
 * memberOf attribute, which lists the user's groups. getContext builds the bind DN from a prefix,
 * the RDN-escaped uid, a separator and a base DN. These values come from the ldap.properties
 * settings when those load, and from built-in defaults otherwise. It then opens an
 * InitialDirContext and reads the attributes of that same DN. The open context is kept in a field
 * so that closeContext can release it after getContext on the same instance. Failures are logged
 * and returned as null.
 */
package com.evtetec.auth;

import com.evtetec.logging.EventLogger;
import com.evtetec.logging.audit.ErrorCode;
import com.evtetec.logging.audit.EventType;
import com.evtetec.util.AbstractInitializer;
import com.evtetec.util.PropertyHelper;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.ldap.Rdn;

public class LDAPConnection {

    /**
     * Properties file name. The key constants below are looked up in it, each paired with a
     * DEFAULT constant used when the value is absent.
     */
    private static final String     PROPSFILE           = "ldap.properties";
    private static final String     INITCTX             = "INITIAL_CONTEXT_FACTORY";
    private static final String     PROVIDERURL         = "PROVIDER_URL";
    private static final String     SECURITYAUTH        = "SECURITY_AUTHENTICATION";
    /**
     * This key holds only the base DN placed after the separator, not the whole principal.
     */
    private static final String     PRINCIPALDN         = "SecurityPrincipal";
    private static final String     PRINCIPALPREFIX     = "SecurityPrincipalPrefix";
    private static final String     SEPARATOR           = "SEPARATOR";

    private static final String     DEFAULTCTX          = "com.sun.jndi.ldap.LdapCtxFactory";
    private static final String     DEFAULTPROVIDER     = "ldap://directory.example";
    private static final String     DEFAULTSECURITY     = "simple";

    /**
     * With the default prefix and separator, uid "jdoe" binds as
     * "CN=jdoe,OU=Users,OU=Admin,DC=corp,DC=example".
     */
    private static final String     DEFAULTPRINCIPALDN     =
          "OU=Users,OU=Admin,DC=corp,DC=example";
    private static final String     DEFAULTPRINCIPALPREFIX = "CN=";
    private static final String     DEFAULTSEPARATOR       = ",";

    private static final String     MEMBEROF            = "memberOf";

    private EventLogger             evl                 = EventLogger.getLogger(LDAPConnection.class);

    /**
     * Set by a successful bind in getContext and cleared by closeContext.
     */
    private DirContext              ctx                 = null;

    /**
     * Binds as the given user and retrieves the user's memberOf attribute.
     * @param uid
     * @param credential
     * @return Attribute, or null if the password is empty or the bind or lookup failed
     */
    public Attribute getContext(String uid, String credential) {
        Attribute   attr        = null;
        // JNDI environment passed to InitialDirContext.
        Hashtable   env         = new Hashtable();
        Properties  props       = AbstractInitializer.getInitializer().getProps(PROPSFILE);
        String      initCtx     = null;
        String      provUrl     = null;
        String      secAuth     = null;
        String      principal   = null;
        String      principalPre= null;
        String      sep         = null;
        String      creds       = null;

        creds = credential;
        // A simple bind with an empty password is an unauthenticated bind, so such a login fails.
        if (creds == null || creds.length() == 0) {
            return null;
        }

        // A null props means no settings were loaded, so every value falls back to its default
        // below.
        if (props != null) {
            initCtx     = PropertyHelper.readPropsValue(INITCTX,            props, true, DEFAULTCTX);
            provUrl     = PropertyHelper.readPropsValue(PROVIDERURL,        props, true, DEFAULTPROVIDER);
            secAuth     = PropertyHelper.readPropsValue(SECURITYAUTH,       props, true, DEFAULTSECURITY);
            principalPre= PropertyHelper.readPropsValue(PRINCIPALPREFIX,    props, true, DEFAULTPRINCIPALPREFIX);
            sep         = PropertyHelper.readPropsValue(SEPARATOR,          props, true, DEFAULTSEPARATOR);

            // String.valueOf turns a null prefix into the text "null" instead of throwing. The
            // base DN is read inline with its own default.
            principal = new StringBuffer(String.valueOf(principalPre)).append(escapeRdnValue(uid)).append(sep).append(PropertyHelper.readPropsValue(PRINCIPALDN, props, true, DEFAULTPRINCIPALDN)).toString();
        } else {
            initCtx     = DEFAULTCTX;
            provUrl     = DEFAULTPROVIDER;
            secAuth     = DEFAULTSECURITY;
            principalPre= DEFAULTPRINCIPALPREFIX;
            sep         = DEFAULTSEPARATOR;

            principal = new StringBuffer(principalPre).append(escapeRdnValue(uid)).append(sep).append(DEFAULTPRINCIPALDN).toString();
        }

        env.put(Context.INITIAL_CONTEXT_FACTORY, initCtx);
        env.put(Context.PROVIDER_URL, provUrl);
        env.put(Context.SECURITY_AUTHENTICATION, secAuth);
        env.put(Context.SECURITY_PRINCIPAL, principal);
        env.put(Context.SECURITY_CREDENTIALS, creds);

        try {
            // The bind happens in this constructor. Wrong credentials or an unreachable server
            // throw NamingException and skip the lookup.
            ctx = new InitialDirContext(env);

            // Reads the bound user's own entry, using the principal DN stored in env.
            Attributes  attrs = ctx.getAttributes((String) env.get(Context.SECURITY_PRINCIPAL));

            // Null when the entry has no memberOf attribute.
            attr = attrs.get(MEMBEROF);
        } catch (NamingException ne) {
            // Logged only; attr stays null, so callers cannot tell a failed bind from a missing
            // attribute.
            evl.sendException(EventType.EXCEPTION, ErrorCode.SECURITY_EXCEPTION, ne, this);
        }

        return attr;
    }

    /**
     * Escapes characters such as ',' '+' and '=', so "a,b" becomes "a\,b" and a uid cannot add RDN
     * components. A null uid passes through and is appended as "null".
     */
    private static String escapeRdnValue(String value) {
        return (value == null) ? null : Rdn.escapeValue(value);
    }

    /**
     * Close the connection
     */
    public void closeContext() {
        try {
            if (ctx != null) {
                ctx.close();
            }
        } catch (NamingException ne) {
            evl.sendException(EventType.EXCEPTION, ErrorCode.SECURITY_EXCEPTION, ne, this);
        } finally {
            // Cleared even when close fails, so a second call does nothing.
            ctx = null;
        }
    }
}
