// Stand-in for mobile-ffmpeg's ExecuteCallback (the library can't be had): told the execution id and
// the exit code of a finished FFmpeg command, 0 on success.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
