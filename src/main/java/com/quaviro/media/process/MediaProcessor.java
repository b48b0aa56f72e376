/*
 * Video helpers built on Android's media APIs. compress makes two passes over one MediaExtractor:
 * first the first video track is decoded and re-encoded to H.264, the encoder's output feeding a
 * MediaMuxer, then every other track is copied sample by sample into the same MP4. generateThumb
 * saves the sync frame at time zero through BitmapUtil, and ffmpegExec always throws a
 * PromptException. Failures in compress and generateThumb surface as a RuntimeException wrapping
 * the cause.
 */
package com.quaviro.media.process;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import com.quaviro.utils.BitmapUtil;
import com.quaviro.utils.exception.PromptException;

import java.nio.ByteBuffer;

/**
 * 视频处理：小视频压缩、缩略图；ffmpeg 命令需要 ffmpeg 动态库
 */
public class MediaProcessor {
    /**
     * Target video bit rate in bits per second: 1024 * 1024 = 1,048,576, about 1 Mbps.
     */
    private static final int COMPRESS_BIT_RATE = 1024 * 1024;
    /**
     * Each codec dequeue waits at most 10,000 microseconds (10 ms), so the loop keeps polling both
     * codecs instead of blocking on one.
     */
    private static final long TIMEOUT_US = 10000;

    /**
     * 视频轨以 H.264 1Mbps 重新编码，其它轨原样写入 mp4
     */
    public static void compress(String fromFilePath, String toFilePath) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        MediaCodec decoder = null, encoder = null;
        try {
            extractor.setDataSource(fromFilePath);
            muxer = new MediaMuxer(toFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int videoTrack = -1, videoOut = -1;
            // Maps each source track index to its muxer track index; the video slot stays 0 and is
            // unused because that track is never selected in the second pass.
            int[] outTracks = new int[extractor.getTrackCount()];
            for (int i = 0; i < outTracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                // Only the first video track is re-encoded; any later video track takes the else
                // branch and is copied unchanged.
                if (videoTrack < 0 && format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    videoTrack = i;
                    MediaFormat out = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                            format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT));
                    out.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                    out.setInteger(MediaFormat.KEY_BIT_RATE, COMPRESS_BIT_RATE);
                    // Falls back to 30 fps when the source format has no frame rate; an I-frame
                    // interval of 1 asks for a key frame every second.
                    out.setInteger(MediaFormat.KEY_FRAME_RATE, format.containsKey(MediaFormat.KEY_FRAME_RATE) ? format.getInteger(MediaFormat.KEY_FRAME_RATE) : 30);
                    out.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                    decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
                    // Neither codec gets a Surface, so decoded frames are copied by hand into
                    // encoder input buffers further down.
                    decoder.configure(format, null, null, 0);
                    encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                    encoder.configure(out, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    decoder.start();
                    encoder.start();
                } else {
                    // Pass-through tracks are added now because MediaMuxer accepts no tracks after
                    // start; the video track can only be added once the encoder reports its output
                    // format.
                    outTracks[i] = muxer.addTrack(format);
                }
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            if (videoTrack < 0) {
                // With no video track nothing waits for an encoder format, so the muxer starts at
                // once.
                muxer.start();
            } else {
                // 第一遍：解码视频轨，原始帧交给编码器，编码输出格式确定后启动 muxer
                extractor.selectTrack(videoTrack);
                boolean inputDone = false, decodeDone = false, encodeDone = false;
                MediaCodec.BufferInfo decInfo = new MediaCodec.BufferInfo();
                int pendingOut = -1;
                while (!encodeDone) {
                    if (!inputDone) {
                        int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                        if (in >= 0) {
                            int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                            // readSampleData returns -1 after the last sample; an empty buffer
                            // flagged end of stream is then queued so the decoder flushes.
                            inputDone = size < 0;
                            decoder.queueInputBuffer(in, 0, Math.max(size, 0), inputDone ? 0 : extractor.getSampleTime(),
                                    inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                            extractor.advance();
                        }
                    }
                    if (!decodeDone) {
                        // A decoded buffer stays in pendingOut until the encoder has a free input
                        // buffer, so no frame is dropped while the encoder is busy; negative info
                        // codes leave pendingOut negative and the decoder is simply polled again.
                        if (pendingOut < 0) pendingOut = decoder.dequeueOutputBuffer(decInfo, TIMEOUT_US);
                        int out = pendingOut;
                        int in = out >= 0 ? encoder.dequeueInputBuffer(TIMEOUT_US) : -1;
                        if (in >= 0) {
                            ByteBuffer frame = decoder.getOutputBuffer(out);
                            ByteBuffer target = encoder.getInputBuffer(in);
                            // Caps the copy at the encoder buffer's free space, e.g. 1,000 frame
                            // bytes into 800 free bytes copies only 800, so put cannot overflow.
                            frame.limit(Math.min(frame.limit(), frame.position() + target.remaining()));
                            target.put(frame);
                            // The decoder's end-of-stream flag travels with the last frame so the
                            // encoder ends its output too.
                            decodeDone = (decInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                            encoder.queueInputBuffer(in, 0, target.position(), decInfo.presentationTimeUs,
                                    decodeDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                            decoder.releaseOutputBuffer(out, false);
                            pendingOut = -1;
                        }
                    }
                    int out = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    // This event comes before the first encoded sample; adding the track and
                    // starting the muxer here is what lets the later writeSampleData calls
                    // succeed.
                    if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        videoOut = muxer.addTrack(encoder.getOutputFormat());
                        muxer.start();
                    } else if (out >= 0) {
                        // Codec-config buffers are skipped because that data is already in the
                        // format given to addTrack; empty buffers are skipped as well.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                            muxer.writeSampleData(videoOut, encoder.getOutputBuffer(out), info);
                        }
                        // The loop ends only when the encoder emits its end-of-stream buffer,
                        // which follows the flag queued from the decoder.
                        encodeDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        encoder.releaseOutputBuffer(out, false);
                    }
                }
                // Unselecting the video track keeps the copy pass from reading its source samples
                // again.
                extractor.unselectTrack(videoTrack);
            }
            // 第二遍：其它轨原样写入
            for (int i = 0; i < outTracks.length; i++) {
                if (i != videoTrack) extractor.selectTrack(i);
            }
            // Rewinds to the start, since the first pass moved the extractor to the end.
            extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            // Each sample read must fit this 1 MB buffer.
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            int size;
            while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                // Samples of all selected tracks arrive interleaved; getSampleTrackIndex picks the
                // matching muxer track from outTracks.
                muxer.writeSampleData(outTracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Codecs and muxer are released whether or not compression succeeded; an error
            // releasing the muxer is swallowed so the extractor is still released.
            if (decoder != null) decoder.release();
            if (encoder != null) encoder.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
            extractor.release();
        }
    }

    /**
     * 取视频第一帧保存为图片（按文件后缀选格式）
     */
    public static void generateThumb(String fromFilePath, String toFilePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(fromFilePath);
            // Time 0 with OPTION_CLOSEST_SYNC takes the sync frame nearest the start.
            Bitmap frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            BitmapUtil.save(frame, toFilePath);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                // Release errors are caught here so they cannot replace an exception from the try
                // block.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * ffmpeg 命令行：ffmpeg 动态库不在本工程中，调用即失败
     */
    public static void ffmpegExec(String[] args) {
        throw new PromptException("ffmpeg is not available: " + String.join(" ", args));
    }
}
