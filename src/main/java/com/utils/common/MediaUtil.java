/*
 * Moves compressed audio samples from the video's container into a new MP4 container, feeding
 * MediaMuxer from MediaExtractor without decoding. The order is fixed: select the extractor track,
 * add the muxer track, start the muxer, write the samples, then stop. finally releases both
 * objects on every path, including the early no-audio return.
 */
package com.utils.common;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

public class MediaUtil {

    /**
     * Copies the first audio track of the video, without re-encoding, into an .m4a file next to
     * it. Returns the audio file's path, or null when the video has no audio track or cannot be
     * read.
     */
    public static String extractAudioFromVideo(String videoPath) {
        // The regex removes only the last extension. /a/clip.mp4 becomes /a/clip.m4a. Because
        // [^./] stops at a slash, /a.b/clip becomes /a.b/clip.m4a.
        String audioPath = videoPath.replaceAll("\\.[^./]*$", "") + ".m4a";
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(videoPath);
            int audioTrack = -1;
            // The audioTrack < 0 test ends the loop at the first audio track. In a file with video
            // at index 0 and audio at index 1, index 1 is chosen.
            for (int i = 0; i < extractor.getTrackCount() && audioTrack < 0; i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    audioTrack = i;
                }
            }
            if (audioTrack < 0) {
                return null;
            }
            MediaFormat format = extractor.getTrackFormat(audioTrack);
            extractor.selectTrack(audioTrack);
            muxer = new MediaMuxer(audioPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int muxerTrack = muxer.addTrack(format);
            muxer.start();
            // The buffer is sized from the track's maximum input size when it declares one, and is
            // 1 MB otherwise.
            int bufferSize = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1024 * 1024;
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int size;
            // readSampleData returns a negative value at the end of the selected track, which ends
            // the copy.
            while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                muxer.writeSampleData(muxerTrack, buffer, info);
                extractor.advance();
            }
            // stop finalises the container. A muxer that was started but never stopped, as when an
            // exception is thrown mid-copy, leaves the file unfinished.
            muxer.stop();
            return audioPath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }
}
