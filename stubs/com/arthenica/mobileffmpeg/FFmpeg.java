// Stand-in for mobile-ffmpeg's FFmpeg (the library can't be had): hands the same arguments on to
// Debian's ffmpeg command on a background thread and calls back on the main thread with its exit code.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong executionIds = new AtomicLong(3000);
    private static final List<Process> running = new ArrayList<>();

    public static long executeAsync(final String[] arguments, final ExecuteCallback executeCallback) {
        final long executionId = executionIds.incrementAndGet();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int returnCode;
            try {
                List<String> command = new ArrayList<>();
                command.add("ffmpeg");
                command.addAll(Arrays.asList(arguments));
                Process process = new ProcessBuilder(command)
                        .redirectInput(new File("/dev/null"))
                        .redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .start();
                synchronized (running) {
                    running.add(process);
                }
                try {
                    returnCode = process.waitFor();
                } finally {
                    synchronized (running) {
                        running.remove(process);
                    }
                }
            } catch (Exception e) {
                // A command that cannot be started, or whose wait is interrupted, reports exit
                // code 1 in this stub; the library runs FFmpeg in-process and spawns no command.
                returnCode = 1;
            }
            final int code = returnCode;
            mainHandler.post(() -> executeCallback.apply(executionId, code));
        }, "ffmpeg-" + executionId).start();
        return executionId;
    }

    // Kills the running command; ffmpeg then exits with a non-zero code, which its callback is told.
    public static void cancel() {
        synchronized (running) {
            for (Process process : running) {
                process.destroy();
            }
        }
    }
}
