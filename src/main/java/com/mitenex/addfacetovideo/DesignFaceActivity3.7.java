package com.mitenex.addfacetovideo;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.AsyncTask;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import com.mitenex.addfacetovideo.render.gl.VideoRenderer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class DesignFaceActivity3 extends AppCompatActivity {
    AdHelper adHelper;


    public class MuxTask extends AsyncTask<Boolean, Float, Boolean> {
        public static final String lookupKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        int inputWidth, height2;
        long durationUs;
        File inputFile, outputFile;
        public String inputPath;
        private MediaMuxer muxer;
        private VideoRenderer encoderSurface;
        private MediaCodec decoder;
        private MediaCodec encoder;
        private int muxerTrack;
        private String outputPath;
        private MediaCodec.BufferInfo bufferInfo;
        long seekStartUs = -1, endTimeUs = -1;
        long lastPresentationUs;
        long startMillis;
        boolean failed;

        @Override
        public Boolean doInBackground(Boolean... isLooping) {
            MediaExtractor videoExtractor = null;
            MediaExtractor audioExtractor = null;
            try {
                videoExtractor = new MediaExtractor();
                videoExtractor.setDataSource(inputFile.toString());
                audioExtractor = new MediaExtractor();
                try {
                    audioExtractor.setDataSource(inputFile.toString());
                    muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    int audioTrack = findTrackIndex(audioExtractor, true);
                    int audioMuxerTrack = 0;
                    if (audioTrack >= 0) {
                        try {
                            audioExtractor.selectTrack(audioTrack);
                            audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            audioMuxerTrack = muxer.addTrack(audioExtractor.getTrackFormat(audioTrack));
                        } catch (Exception exception) {
                            failed = true;
                            try {
                                videoExtractor.release();
                            } catch (Exception ex) {
                                failed = true;
                                return (false);
                            }
                            if (audioExtractor != null) {
                                audioExtractor.release();
                            }
                            String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + (System.currentTimeMillis() - startMillis);
                            return (false);
                        }
                    }
                    int videoTrack = findTrackIndex(videoExtractor, false);
                    if (videoTrack >= 0) {
                        videoExtractor.selectTrack(videoTrack);
                        if (seekStartUs > 0) {
                            videoExtractor.seekTo(seekStartUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        } else {
                            videoExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        }
                        configureCodecs(videoExtractor.getTrackFormat(videoTrack));

                        int inBufIndex;
                        int outBufIndex;
                        ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();
                        ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
                        boolean outputDone = false;
                        boolean inputDone = false;
                        boolean decoderDone = false;
                        long pts = -1;
                        while (!outputDone) {
                            if (!inputDone) {
                                int index = videoExtractor.getSampleTrackIndex();
                                if (index == videoTrack) {
                                    inBufIndex = decoder.dequeueInputBuffer(1000);
                                    if (inBufIndex >= 0) {
                                        ByteBuffer inputBuf;
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                            inputBuf = decoderInputBuffers[inBufIndex];
                                        } else {
                                            inputBuf = decoder.getInputBuffer(inBufIndex);
                                        }
                                        int chunkSize = videoExtractor.readSampleData(inputBuf, 0);
                                        if (chunkSize >= 0) {
                                            decoder.queueInputBuffer(inBufIndex, 0, chunkSize,
                                                    videoExtractor.getSampleTime(), 0);

                                            videoExtractor.advance();
                                        } else {
                                            decoder.queueInputBuffer(inBufIndex, 0, 0, 0,
                                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                            inputDone = true;
                                        }
                                    }
                                } else if (index == -1) {
                                    // End of data
                                    inBufIndex = decoder.dequeueInputBuffer(1000);
                                    if (inBufIndex >= 0) {
                                        decoder.queueInputBuffer(inBufIndex, 0, 0, 0L,
                                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                        inputDone = true;
                                    }
                                }
                            }
                            // the encoder's track is added again on every pass of the outer loop
                            int encoderTrack = -233;
                            boolean decoderOutputAvailable = !decoderDone;
                            boolean encoderOutputAvailable = true;
                            while (decoderOutputAvailable || encoderOutputAvailable) {
                                outBufIndex = encoder.dequeueOutputBuffer(bufferInfo, 1000);
                                if (outBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                                    encoderOutputAvailable = false;
                                } else if (outBufIndex ==
                                        MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                        encoderOutputBuffers = encoder.getOutputBuffers();
                                    }
                                } else if (outBufIndex ==
                                        MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                    MediaFormat newFormat = encoder.getOutputFormat();
                                    if (encoderTrack == -233) {
                                        encoderTrack = muxer.addTrack(newFormat);
                                        muxerTrack = encoderTrack;
                                        muxer.start();
                                    }
                                } else if (outBufIndex < 0) {
                                    throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}) + outBufIndex);
                                } else {
                                    ByteBuffer buffer;
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                        buffer = encoderOutputBuffers[outBufIndex];
                                    } else {
                                        buffer = encoder.getOutputBuffer(outBufIndex);
                                    }

                                    if (buffer == null) {
                                        throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}) + outBufIndex + StringDecoder.decode(new byte[]{}, new byte[]{}));
                                    }
                                    if (bufferInfo.size > 1) {
                                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                                            muxer.writeSampleData(muxerTrack, buffer, bufferInfo);
                                        } else if (encoderTrack == -233) {
                                            byte[] videodata = new byte[bufferInfo.size];
                                            buffer.limit(bufferInfo.offset + bufferInfo.size);
                                            buffer.position(bufferInfo.offset);
                                            buffer.get(videodata);
                                            // the start-code search only runs once output is done
                                            for (int i = bufferInfo.size - 1; i > 3; i--) {
                                                if (outputDone) {
                                                    try {
                                                        if (videodata[i] == 0 && videodata[i - 1] == 0 && videodata[i - 2] == 0) {
                                                            int sps = i - 3;
                                                            if (videodata[sps] == 0) {
                                                                ByteBuffer byteBufferSPS = ByteBuffer.allocate(sps);
                                                                ByteBuffer bufferPPS = ByteBuffer.allocate(bufferInfo.size - sps);
                                                                byteBufferSPS.put(videodata, 0, sps).position(0);
                                                                bufferPPS.put(videodata, sps, bufferInfo.size - sps).position(0);
                                                                break;
                                                            }
                                                        }
                                                    } catch (Exception exception) {
                                                        failed = true;
                                                        String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + (System.currentTimeMillis() - startMillis);
                                                        return (false);
                                                    }
                                                }
                                            }
                                            MediaFormat mediaFormat = MediaFormat.createVideoFormat(lookupKey, inputWidth, height2);
                                            muxer.addTrack(mediaFormat);
                                            muxer.start();
                                            outputDone = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0;
                                            encoder.releaseOutputBuffer(outBufIndex, false);
                                        }
                                    }
                                    int flags = bufferInfo.flags;
                                    encoder.releaseOutputBuffer(outBufIndex, false);
                                }
                                if (outBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER && !decoderDone) {
                                    int decoderStatus = decoder.dequeueOutputBuffer(bufferInfo, 1000);
                                    if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER
                                            || decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                        decoderOutputAvailable = false;
                                    } else if (decoderStatus ==
                                            MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                        String str = StringDecoder.decode(new byte[]{}, new byte[]{}) + decoder.getOutputFormat();
                                        decoderOutputAvailable = false;
                                    } else if (decoderStatus < 0) {
                                        throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}) + decoderStatus);
                                    } else {
                                        boolean doRender = (bufferInfo.size != 0);
                                        if (endTimeUs > 0 && bufferInfo.presentationTimeUs >= endTimeUs) {
                                            inputDone = true;
                                            decoderDone = true;
                                            doRender = false;
                                            bufferInfo.flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                                        }
                                        if (seekStartUs > 0 && pts == -1) {
                                            if (bufferInfo.presentationTimeUs < seekStartUs) {
                                                StringBuilder sb = new StringBuilder();
                                                sb.append(StringDecoder.decode(new byte[]{38, 121, 45, 123, 98, 109, 48, 106, 47, 110, 98, 120, 54, 106, 48, 127, 22, 98, 47, 110, 98, 54, 98}, new byte[]{}));
                                                sb.append(seekStartUs);
                                                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                                sb.append(bufferInfo.presentationTimeUs);
                                                sb.toString();
                                                doRender = false;
                                            } else {
                                                pts = bufferInfo.presentationTimeUs;
                                            }
                                        }
                                        decoder.releaseOutputBuffer(decoderStatus, doRender);
                                        if (doRender) {
                                            boolean errorWait = false;
                                            try {
                                                encoderSurface.awaitFrame();
                                            } catch (Exception e) {
                                                errorWait = true;
                                                String message = e.getMessage();

                                            }
                                            if (!errorWait) {
                                                StringDecoder.decode(new byte[]{}, new byte[]{});
                                                String output = "" + bufferInfo.presentationTimeUs;
                                                encoderSurface.drawFrame();
                                                encoderSurface.setPresentationTime(bufferInfo.presentationTimeUs * 1000);
                                                publishProgress((((float) bufferInfo.presentationTimeUs / durationUs)) * 100);
                                                encoderSurface.swapBuffers();
                                            }
                                        }
                                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                            // decoder reached the end: finish the encoder and copy the audio track
                                            StringDecoder.decode(new byte[]{-72, -43, -65, -33, -72, -43, -82, -112, -81, -60, -82, -43, -67, -35, -4, -43, -78, -44}, new byte[]{});
                                            encoder.signalEndOfInputStream();
                                            videoExtractor.unselectTrack(videoTrack);
                                            writeTrackSamples(audioExtractor, muxer, bufferInfo, lastPresentationUs, endTimeUs, outputFile, audioMuxerTrack);
                                            try {
                                                videoExtractor.release();
                                                audioExtractor.release();
                                                String timing = StringDecoder.decode(new byte[]{16, -12, 9, -8, 68, -96, 68}, new byte[]{}) + (System.currentTimeMillis() - startMillis);
                                            } catch (Exception exception) {
                                                failed = true;
                                            }

                                            StringDecoder.decode(new byte[]{}, new byte[]{});
                                            String inputInfo = "" + inputPath;
                                            StringDecoder.decode(new byte[]{}, new byte[]{});
                                            String outputInfo = "" + outputFile.getPath();
                                            StringDecoder.decode(new byte[]{}, new byte[]{});
                                            String sourceInfo = "" + inputFile.getPath();

                                            try {
                                                releaseCodecs();
                                            } catch (Exception exception) {
                                                failed = true;
                                            }

                                            if (failed)
                                                return (false);
                                            return (true);
                                        }
                                        decoderOutputAvailable = false;
                                    }
                                }
                            }
                        }
                        if (pts != -1) {
                            lastPresentationUs = pts;
                        }
                    }

                    videoExtractor.unselectTrack(videoTrack);
                    writeTrackSamples(audioExtractor, muxer, bufferInfo, lastPresentationUs, endTimeUs, outputFile, audioMuxerTrack);
                    try {
                        videoExtractor.release();
                        audioExtractor.release();
                        String timing = StringDecoder.decode(new byte[]{108, 21, 117, 25, 56, 65, 56}, new byte[]{}) + (System.currentTimeMillis() - startMillis);
                    } catch (Exception exception) {
                        failed = true;
                    }

                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    String inputInfo = "" + inputPath;
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    String outputInfo = "" + outputFile.getPath();
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    String sourceInfo = "" + inputFile.getPath();

                    try {
                        releaseCodecs();
                    } catch (Exception exception) {
                        failed = true;
                    }

                    if (failed)
                        return (false);
                    return (true);
                } catch (IOException ioException) {
                    throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}), ioException);
                }
            } catch (Exception exception) {
                failed = true;
                String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + (System.currentTimeMillis() - startMillis);
                return (false);
            } catch (Throwable throwable) {
                String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + (System.currentTimeMillis() - startMillis);
                throwable.printStackTrace();
                return null;
            }
        }
    }

}
