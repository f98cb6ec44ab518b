/*
 * Runs the system ping command and turns its output into per-reply round-trip times, allowing the
 * process at most 20 seconds. ping builds the argument array, exec2 and awaitExit start the
 * process and wait for it on a ProcessWaiter thread, and the output is parsed into a SnifferModule
 * only after the process has exited. The class also holds BigDecimal rounding helpers and two
 * switches that set the EngineContext.VideoConfig minimum and maximum bitrates from a video
 * profile.
 */
package com.taldato.bailingvideo.engine.binstack.util;

import android.text.TextUtils;

import com.taldato.bailingvideo.BailingVideo;
import com.taldato.bailingvideo.engine.binstack.json.module.SnifferModule;
import com.taldato.bailingvideo.engine.context.EngineContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.concurrent.TimeoutException;

public class PingTester {

    public static boolean debugEnabled = false;

    /**
     * Blocks on waitFor in its own thread so that the caller can bound the wait with join.
     */
    private static class ProcessWaiter extends Thread {

        private final Process process;

        /**
         * Stays null until waitFor returns, which is how awaitExit tells a finished process from
         * one that timed out.
         */
        private Integer exitCode;


        private ProcessWaiter(Process process) {
            this.process = process;
        }


        @Override
        public void run() {
            try {
                exitCode = process.waitFor();
            } catch (InterruptedException ignore) {
            }
        }
    }

    public static SnifferModule ping(String address, String wait, String count, String length) {
        Logger.logInfo("Sniffer Ping Test Start------");

        SnifferModule snifferModel = new SnifferModule();
        int pingcount = 0;
        // count is parsed outside the try, so a non-numeric value throws NumberFormatException to
        // the caller.
        pingcount = Integer.valueOf(count);

        snifferModel.ArrayDelay = new float[pingcount];
        // -1 marks a probe with no parsed reply; replies fill the slots from index 0 in output
        // order.
        for (int i = 0; i < snifferModel.ArrayDelay.length; i++) {
            snifferModel.ArrayDelay[i] = -1f;
        }

        // -c 是ping包的数量
        // -s 是ping包的大小
        // -w 是ping的超时
        // time 是收包的信号传输时间
        snifferModel.HostAddr = address;
        // ping would read an address starting with '-' as an option, so the method returns the all
        // -1 result without running anything.
        if (address != null && address.startsWith("-")) {
            return snifferModel;
        }
        String[] command = {"ping", "-c", count, "-s", length, "-w", wait,
                snifferModel.HostAddr};

        Logger.logInfo("Sniffer Ping Test " + TextUtils.join(" ", command));

        try {
            // Null means ping had not exited within 20 seconds and was destroyed; all the delays
            // then stay -1.
            Process process = exec2(command);
            if (process == null) {
                return snifferModel;
            }
            InputStream fr = process.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(fr));
            StringBuffer sb = new StringBuffer();
            String temp = null;

            int replyCount = 0;

            while ((temp = br.readLine()) != null) {
                sb.append(temp).append("\r\n");

                Logger.logInfo("Sniffer Ping Test: " + temp);

                if (temp.contains("time=")) {
                    // Example: 'icmp_seq=1 ttl=57 time=12.3 ms' gives item '12.3', and 12.3f is
                    // stored.
                    String item = temp.substring(temp.indexOf("time=") + "time=".length(),
                            temp.indexOf(" ms"));
                    if (TextUtils.isEmpty(item)) {
                        continue;
                    }
                    snifferModel.ArrayDelay[replyCount] = Float.valueOf(item);
                    replyCount++;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable ignore) {
        }
        return snifferModel;
    }


    /**
     * new BigDecimal(double) keeps the exact binary value, and the quotient is rounded half-up to
     * four decimal places: divide2(1, 3) gives 0.3333 and divide2(2, 3) gives 0.6667. A zero v2
     * throws ArithmeticException.
     */
    public static double divide2(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.divide(b2, 4, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * Rounds half-up, with ties going away from zero: 2.5 gives 3, -2.5 gives -3 and 2.4 gives 2.
     * A result outside the int range makes parseInt throw NumberFormatException.
     */
    public static int roundToInt(double value) {
        BigDecimal b = new BigDecimal(value);
        return Integer.parseInt(b.setScale(0, BigDecimal.ROUND_HALF_UP).toString());
    }


    /**
     * Runs the command and waits up to 20 seconds for it to finish; returns null and destroys
     * the process if it did not finish in time.
     */
    public static Process exec2(String cmd) throws IOException, InterruptedException,
            TimeoutException {
        // Runtime.exec splits the command string on whitespace and starts it with no shell
        // involved.
        return awaitExit(Runtime.getRuntime().exec(cmd));
    }


    private static Process exec2(String[] cmd) throws IOException {
        return awaitExit(Runtime.getRuntime().exec(cmd));
    }


    /**
     * Waits up to 20000 ms for the waiter thread; if an exit code was recorded, the process is
     * returned with its output still unread.
     */
    private static Process awaitExit(Process process) {
        ProcessWaiter waiter = new ProcessWaiter(process);
        waiter.start();

        try {
            waiter.join(20000);
            Integer exitCode = waiter.exitCode;
            if (exitCode != null) {
                return process;
            }
        } catch (InterruptedException e) {
            // On interruption the waiter is interrupted and the caller's interrupt flag is
            // restored, and the process is then destroyed below.
            waiter.interrupt();
            Thread.currentThread().interrupt();
        }
        process.destroy();
        return null;
    }


    /**
     * Initialised from the EngineContext defaults; the apply methods below write
     * EngineContext.VideoConfig directly, not these fields.
     */
    public static int minBitrate = EngineContext.VideoConfig.defaultMinBitrate;

    public static int maxBitrate = EngineContext.VideoConfig.defaultMaxBitrate;


    /**
     * Sets the minimum by resolution tier only, so the 15, 24 and 30 fps variants share one value,
     * and any 720P profile gives 750. A profile not listed leaves the value unchanged, and a null
     * profile throws NullPointerException.
     */
    public static void applyMinBitrate(BailingVideo.VideoProfile videoPreset) {
        switch (videoPreset) {
            case BLINK_VIDEO_PROFILE_144P_15f:
            case BLINK_VIDEO_PROFILE_144P_24f:
            case BLINK_VIDEO_PROFILE_144P_30f:
                EngineContext.VideoConfig.minBitrate = 120;
                break;

            case BLINK_VIDEO_PROFILE_240P_15f:
            case BLINK_VIDEO_PROFILE_240P_24f:
            case BLINK_VIDEO_PROFILE_240P_30f:
                EngineContext.VideoConfig.minBitrate = 150;
                break;
            case BLINK_VIDEO_PROFILE_360P_15f_1:
            case BLINK_VIDEO_PROFILE_360P_24f_1:
            case BLINK_VIDEO_PROFILE_360P_30f_1:
                EngineContext.VideoConfig.minBitrate = 200;
                break;
            case BLINK_VIDEO_PROFILE_360P_15f_2:
            case BLINK_VIDEO_PROFILE_360P_24f_2:
            case BLINK_VIDEO_PROFILE_360P_30f_2:
                EngineContext.VideoConfig.minBitrate = 250;
                break;
            case BLINK_VIDEO_PROFILE_480P_15f_1:
            case BLINK_VIDEO_PROFILE_480P_24f_1:
            case BLINK_VIDEO_PROFILE_480P_30f_1:
                EngineContext.VideoConfig.minBitrate = 350;
                break;
            case BLINK_VIDEO_PROFILE_480P_15f_2:
            case BLINK_VIDEO_PROFILE_480P_24f_2:
            case BLINK_VIDEO_PROFILE_480P_30f_2:
                EngineContext.VideoConfig.minBitrate = 400;
                break;
            case BLINK_VIDEO_PROFILE_720P_15f:
            case BLINK_VIDEO_PROFILE_720P_24f:
            case BLINK_VIDEO_PROFILE_720P_30f:
                EngineContext.VideoConfig.minBitrate = 750;
                break;
            case BLINK_VIDEO_PROFILE_1080P_15f:
            case BLINK_VIDEO_PROFILE_1080P_24f:
            case BLINK_VIDEO_PROFILE_1080P_30f:
                EngineContext.VideoConfig.minBitrate = 1500;
                break;
        }
    }


    /**
     * Uses the same tiers as applyMinBitrate, which gives a range of 750 to 2500 for 720P and 120
     * to 350 for 144P; a profile not listed leaves maxBitrate unchanged.
     */
    public static void applyMaxBitrate(BailingVideo.VideoProfile videoPreset) {
        switch (videoPreset) {
            case BLINK_VIDEO_PROFILE_144P_15f:
            case BLINK_VIDEO_PROFILE_144P_24f:
            case BLINK_VIDEO_PROFILE_144P_30f:
                EngineContext.VideoConfig.maxBitrate = 350;
                break;

            case BLINK_VIDEO_PROFILE_240P_15f:
            case BLINK_VIDEO_PROFILE_240P_24f:
            case BLINK_VIDEO_PROFILE_240P_30f:
                EngineContext.VideoConfig.maxBitrate = 500;
                break;
            case BLINK_VIDEO_PROFILE_360P_15f_1:
            case BLINK_VIDEO_PROFILE_360P_24f_1:
            case BLINK_VIDEO_PROFILE_360P_30f_1:
                EngineContext.VideoConfig.maxBitrate = 650;
                break;
            case BLINK_VIDEO_PROFILE_360P_15f_2:
            case BLINK_VIDEO_PROFILE_360P_24f_2:
            case BLINK_VIDEO_PROFILE_360P_30f_2:
                EngineContext.VideoConfig.maxBitrate = 800;
                break;
            case BLINK_VIDEO_PROFILE_480P_15f_1:
            case BLINK_VIDEO_PROFILE_480P_24f_1:
            case BLINK_VIDEO_PROFILE_480P_30f_1:
                EngineContext.VideoConfig.maxBitrate = 1000;
                break;
            case BLINK_VIDEO_PROFILE_480P_15f_2:
            case BLINK_VIDEO_PROFILE_480P_24f_2:
            case BLINK_VIDEO_PROFILE_480P_30f_2:
                EngineContext.VideoConfig.maxBitrate = 1200;
                break;
            case BLINK_VIDEO_PROFILE_720P_15f:
            case BLINK_VIDEO_PROFILE_720P_24f:
            case BLINK_VIDEO_PROFILE_720P_30f:
                EngineContext.VideoConfig.maxBitrate = 2500;
                break;
            case BLINK_VIDEO_PROFILE_1080P_15f:
            case BLINK_VIDEO_PROFILE_1080P_24f:
            case BLINK_VIDEO_PROFILE_1080P_30f:
                EngineContext.VideoConfig.maxBitrate = 4500;
                break;
        }
    }
}
