/*
 * Runs the system ping command and hands each line of its output to a listener. runCommand is
 * shared with the trace-route code. It reads all of standard output, then all of standard error,
 * waits for the process to exit, and destroys the process in a finally block.
 */
package com.quaviro.utils.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 调用系统 ping 命令，把输出逐行交给监听
 */
public class LDNetPing {
    public interface OutputListener {
        void onOutput(String output);
    }

    protected OutputListener listener;
    protected int sendCount;

    public LDNetPing(OutputListener listener, int sendCount) {
        this.listener = listener;
        this.sendCount = sendCount;
    }

    /**
     * @param largePacket true 时发送 8185 字节的大包
     */
    public void exec(String host, boolean largePacket) throws IOException, InterruptedException {
        // For example, sendCount 4, host h and largePacket give "ping -n -c 4 -s 8185 h"; -n
        // prints reply addresses as numbers.
        String command = "ping -n -c " + sendCount + (largePacket ? " -s 8185 " : " ") + host;
        runCommand(command, listener);
    }

    static void runCommand(String command, OutputListener listener) throws IOException, InterruptedException {
        // exec(String) splits the command on whitespace and runs no shell, so each part reaches
        // ping as a separate argument.
        Process process = Runtime.getRuntime().exec(command);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
             BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                listener.onOutput(line);
            }
            // Error lines reach the listener after all normal lines, not mixed in with them.
            while ((line = errorReader.readLine()) != null) {
                listener.onOutput(line);
            }
            // Waits for ping to exit; an interrupt throws InterruptedException, and the finally
            // block still destroys the process.
            process.waitFor();
        } finally {
            process.destroy();
        }
    }
}
