/*
 * Manual check that asks the factory for the manager named TEST and sends it three numbered
 * requests. It prints each request with its response and the total run time, and prints any
 * failure instead of rethrowing it.
 */
package com.evtetec.connection.socket;

/**
 * Unit test for the SocketConnectionManager class.
 *
 */
public class SocketConnectionManagerUnitTest {

    public static void main(String[] args) {
        System.out.println("\n\nSTARTING TEST PROCESS...\n");
        long begTime = System.currentTimeMillis();
        try {
            // TEST must be listed in SOCKET_MANAGER_LIST, or the lookup throws and no request is
            // sent.
            String managerName = "TEST";
            String request = "THIS IS TEST MESSAGE -- ";
            String termTkn = "|+";
            int testsToRun = 3;

            SocketConnectionManager mgr =
                SocketConnectionManagerFactory.getSocketManager(managerName);
            for (int i = 1; i <= testsToRun; i++) {
                // Request i is request + i + termTkn, e.g. "THIS IS TEST MESSAGE -- 2|+" for i =
                // 2.
                System.out.println("\nSending Test Request " + i +
                                   " : \nREQ - " + request + i + termTkn +
                                   "\nRSP - " + mgr.sendRequest((request + i + termTkn), null) + "\n");
            }

            System.out.println("\nSending Test Message...");
            System.out.println("\n...Finished Test Message Send.");
        } catch (Throwable t) {
            System.out.println("\nERROR - Throwable caught: \n\t" + t + "\n\n");
        } finally {
            long endTime = System.currentTimeMillis();
            // Integer division truncates, so 2500 ms prints as 2.
            System.out.println("\nTIMING:  Test process took '" + ((endTime - begTime)/1000) +
                               "' second(s).");
            System.out.println("\n\nFINISHED TEST PROCESS...\n");
        }
    }

}
