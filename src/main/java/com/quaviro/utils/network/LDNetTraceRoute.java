/*
 * Approximates a traceroute with the system ping. Each round sends one ping with a higher TTL,
 * collects the output, and reports the address that answered and the elapsed time. It stops early
 * once an echo reply shows that the host was reached.
 */
package com.quaviro.utils.network;

import android.os.SystemClock;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用逐跳增大 TTL 的系统 ping 追踪路由，每一跳输出一行 "序号\t地址\t耗时ms"，无响应的跳为 "*"
 */
public class LDNetTraceRoute {
    private static final int MAX_HOPS = 30;
    // "From 10.0.0.1 icmp_seq=1 Time to live exceeded" 或 "64 bytes from 1.2.3.4: icmp_seq=1 ttl=56"
    private static final Pattern FROM_PATTERN = Pattern.compile("(?i)from ([0-9a-f.:]+?):?\\s");

    public interface OutputListener {
        void onOutput(String output);
    }

    protected OutputListener listener;

    public LDNetTraceRoute(OutputListener listener) {
        this.listener = listener;
    }

    public void startTraceRoute(String host) throws IOException, InterruptedException {
        for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
            StringBuilder output = new StringBuilder();
            long start = SystemClock.elapsedRealtime();
            // -W 2 waits up to two seconds for an answer, and -t sets the TTL, so the router at
            // that hop replies with Time to live exceeded.
            LDNetPing.runCommand("ping -n -c 1 -W 2 -t " + ttl + " " + host, line -> output.append(line).append('\n'));
            // The time covers launching and running the whole process, not only the network round
            // trip.
            long time = SystemClock.elapsedRealtime() - start;
            Matcher matcher = FROM_PATTERN.matcher(output);
            if (!matcher.find()) {
                listener.onOutput(ttl + "\t*");
                continue;
            }
            listener.onOutput(ttl + "\t" + matcher.group(1) + "\t" + time + "ms");
            // "bytes from" appears in an echo reply, so the trace ends here; without it the loop
            // goes on, up to 30 hops.
            if (output.indexOf("bytes from") >= 0) {
                // 已到达目标主机
                return;
            }
        }
    }
}
