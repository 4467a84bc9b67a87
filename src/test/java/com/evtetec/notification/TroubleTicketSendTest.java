/*
 * Tests that TroubleTicketBean.sendMessage runs the opcmsg command and passes it the message, and
 * that it keeps reading the command's output so that it does not block. The first test deletes the
 * log and sends one message. It then compares the single recorded line with the expected
 * tab-separated arguments. Next it cuts the command short so the command fails, and expects an
 * OpcmsgException with no new log line. The second test swaps in a shell command with a lot of
 * output and runs sendMessage in a daemon thread, so a hang shows up as a failure after the
 * timeout.
 */
package com.evtetec.notification;

import com.evtetec.util.AbstractInitializer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

/**
 * Sends operator messages through TroubleTicketBean to the opcmsg on the PATH (stubs/opcmsg in
 * tests) and reads what it recorded.
 */
public class TroubleTicketSendTest extends TestCase {

    public TroubleTicketSendTest(String name) {
        super(name);
    }

    public void testSendMessageRunsOpcmsg() throws Exception {
        File log = new File(System.getenv("OPCMSG_LOG") != null ? System.getenv("OPCMSG_LOG") : "/tmp/opcmsg.log");
        // The log comes from OPCMSG_LOG when that is set, otherwise from /tmp/opcmsg.log. Deleting
        // it first means the line counts below reflect only this test's sends.
        log.delete();
        TroubleTicketBean bean = new TroubleTicketBean(AbstractInitializer.getInitializer().getProps("notification.properties"));
        // The backslashes in the text must reach the log unchanged, as the expected msg_text field
        // shows.
        bean.sendMessage("Disk full on C:\\new\\table", null, null, "disk1,fs", null, null, null);
        List lines = Files.readAllLines(log.toPath());
        assertEquals(Arrays.asList(new String[] {"sev=minor\tapp=EAIHub\tobject=disk1,fs\tmsg_grp=EAIHUB\t-option\tActionCode=4\t-option\tActionTarget=EAIDEV\tmsg_text=Disk full on C:\\new\\table"}), lines);

        // A command without its msg_text= argument makes opcmsg exit non-zero.
        TroubleTicketCmd cmd = new TroubleTicketCmd(bean, null, null, null, null, null, null) {
            public String[] getCmdString(String pCmd) {
                // Arrays.copyOf with length 9 keeps only the first nine elements of the built
                // command, so anything after them is dropped.
                return Arrays.copyOf(super.getCmdString(pCmd), 9);
            }
        };
        try {
            bean.sendMessage("Not sent", cmd);
            fail("opcmsg without msg_text");
        } catch (OpcmsgException expected) {
        }
        // Still one line, so the failed run recorded nothing.
        assertEquals(1, Files.readAllLines(log.toPath()).size());
    }

    public void testSendMessageReadsLongOutput() throws Exception {
        final TroubleTicketBean bean = new TroubleTicketBean(AbstractInitializer.getInitializer().getProps("notification.properties"));
        final TroubleTicketCmd cmd = new TroubleTicketCmd(bean, null, null, null, null, null, null) {
            public String[] getCmdString(String pCmd) {
                // More output than a pipe holds, on standard output and then on standard error.
                return new String[] {"sh", "-c", "seq 100000; seq 100000 >&2"};
            }
        };
        // A one-element array lets the anonymous thread hand a failure back to the test thread.
        final Throwable[] error = new Throwable[1];
        Thread send = new Thread() {
            public void run() {
                try {
                    bean.sendMessage("More output than a pipe holds", cmd);
                } catch (Throwable t) {
                    error[0] = t;
                }
            }
        };
        // As a daemon, a send that never returns does not keep the JVM alive after the test.
        send.setDaemon(true);
        send.start();
        // Waits at most 20 seconds. The command writes 100000 lines to each stream, so sendMessage
        // finishes only if both streams are drained.
        send.join(20000);
        assertFalse("sendMessage still waits for the command", send.isAlive());
        assertNull(error[0]);
    }
}
