package com.evtetec.auth;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.util.Properties;

import junit.extensions.TestSetup;
import junit.framework.Test;

/**
 * Runs the wrapped tests against an UnboundID in-memory directory on 127.0.0.1 at the port of
 * PROVIDER_URL in ldap.properties. It holds the user UNAME (password PASS) under
 * SecurityPrincipal, a member of UserLevel's USER group.
 */
public class InMemoryDirectorySetup extends TestSetup {

    private InMemoryDirectoryServer server = null;

    public InMemoryDirectorySetup(Test test) {
        super(test);
    }

    protected void setUp() throws Exception {
        Properties props = new Properties();
        InputStream in = getClass().getResourceAsStream("/ldap.properties");
        // getResourceAsStream returns null when ldap.properties is missing, and load then throws.
        props.load(in);
        in.close();
        String base = props.getProperty("SecurityPrincipal");
        // Only the port of PROVIDER_URL is used; the server always listens on 127.0.0.1.
        int port = new URI(props.getProperty("PROVIDER_URL")).getPort();

        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(base);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), port, null));
        // memberOf is not in the standard schema.
        config.setSchema(null);
        server = new InMemoryDirectoryServer(config);
        // The base entry goes in first, because the in-memory server rejects an entry whose parent
        // does not exist.
        server.add("dn: " + base, "objectClass: organizationalUnit");
        // User DN is prefix + UNAME + separator + base; a prefix of "CN=" and a separator of ","
        // give "CN=" + UNAME + "," + base.
        server.add("dn: " + props.getProperty("SecurityPrincipalPrefix") + System.getProperty("UNAME") + props.getProperty("SEPARATOR") + base,
                   "objectClass: person",
                   "sn: " + System.getProperty("UNAME"),
                   "userPassword: " + System.getProperty("PASS"),
                   "memberOf: CN=wdwmwclient,OU=Users,OU=Security,OU=WDW,OU=FLOR,DC=wdw,DC=disney,DC=com");
        server.startListening();
    }

    protected void tearDown() {
        // true also closes client connections that are still open.
        server.shutDown(true);
    }
}
