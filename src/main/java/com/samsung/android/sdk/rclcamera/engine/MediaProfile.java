/*
 * Holds a fixed table of recording settings keyed by frame size. The static initializer fills the
 * list once when the class loads. getProfile finds an entry by exact width and height, and
 * getProfiles exposes a read-only view of the list. Every entry uses H.264 video at 30 fps, stereo
 * AAC audio at 48000 Hz and 256000 bps, and an MPEG-4 container. The entries differ only in frame
 * size and video bitrate.
 */
package com.samsung.android.sdk.rclcamera.engine;

import android.media.MediaRecorder;

import com.samsung.android.sdk.rclcamera.util.ProviderUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaProfile {
    private static final String TAG =
            "RCL/1.0.97/" + MediaProfile.class.getSimpleName();

    /**
     * Ordered from widest to narrowest, and getProfiles callers see that order. getProfile returns
     * the first exact match, so the order would matter only if two entries shared a size.
     */
    private static final ArrayList<MediaProfile> sProfiles = new ArrayList<>();

    static {
        // sorted by size (width from higher to lower)
        sProfiles.add(new MediaProfile(
                MediaRecorder.VideoEncoder.H264,
                1920,
                1080,
                30,
                17000000,
                MediaRecorder.AudioEncoder.AAC,
                2,
                48000,
                256000,
                MediaRecorder.OutputFormat.MPEG_4));

        // Same width as the 1440x1080 entry below in height only. Width and height are compared
        // separately, so each entry needs its own size pair.
        sProfiles.add(new MediaProfile(
                MediaRecorder.VideoEncoder.H264,
                1440,
                1080,
                30,
                13000000,
                MediaRecorder.AudioEncoder.AAC,
                2,
                48000,
                256000,
                MediaRecorder.OutputFormat.MPEG_4));

        sProfiles.add(new MediaProfile(
                MediaRecorder.VideoEncoder.H264,
                1280,
                720,
                30,
                12000000,
                MediaRecorder.AudioEncoder.AAC,
                2,
                48000,
                256000,
                MediaRecorder.OutputFormat.MPEG_4));

        sProfiles.add(new MediaProfile(
                MediaRecorder.VideoEncoder.H264,
                720,
                480,
                30,
                3449000,
                MediaRecorder.AudioEncoder.AAC,
                2,
                48000,
                256000,
                MediaRecorder.OutputFormat.MPEG_4));

        sProfiles.add(new MediaProfile(
                MediaRecorder.VideoEncoder.H264,
                640,
                480,
                30,
                3078000,
                MediaRecorder.AudioEncoder.AAC,
                2,
                48000,
                256000,
                MediaRecorder.OutputFormat.MPEG_4));

        sProfiles.add(new MediaProfile(
                MediaRecorder.VideoEncoder.H264,
                320,
                240,
                30,
                767000,
                MediaRecorder.AudioEncoder.AAC,
                2,
                48000,
                256000,
                MediaRecorder.OutputFormat.MPEG_4));

        sProfiles.add(new MediaProfile(
                MediaRecorder.VideoEncoder.H264,
                176,
                144,
                30,
                384000,
                MediaRecorder.AudioEncoder.AAC,
                2,
                48000,
                256000,
                MediaRecorder.OutputFormat.MPEG_4));
    }

    /**
     * The encoder and format fields hold MediaRecorder constants. The bitrates are in bits per
     * second and the sampling rate in Hz.
     */
    public final int videoEncoder;
    public final int videoWidth;
    public final int videoHeight;
    public final int videoFps;
    public final int videoBitrate;

    public final int audioEncoder;
    public final int audioChannel;
    public final int audioSamplingRate;
    public final int audioBitrate;

    public final int outputFormat;

    /**
     * Private, so the static table is the only source of instances.
     */
    private MediaProfile(
            int videoEncoder,
            int videoWidth,
            int videoHeight,
            int videoFps,
            int videoBitrate,
            int audioEncoder,
            int audioChannel,
            int audioSamplingRate,
            int audioBitrate,
            int outputFormat) {
        this.videoEncoder = videoEncoder;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoFps = videoFps;
        this.videoBitrate = videoBitrate;
        this.audioEncoder = audioEncoder;
        this.audioChannel = audioChannel;
        this.audioSamplingRate = audioSamplingRate;
        this.audioBitrate = audioBitrate;
        this.outputFormat = outputFormat;
    }

    /**
     * Only an exact size match is accepted; there is no nearest-size fallback. For example,
     * 1280x720 returns the third entry, while 1280x960 matches nothing and throws
     * IllegalArgumentException.
     */
    public static MediaProfile getProfile(ProviderUtil.Size videoResolution) {
        for (MediaProfile profile: sProfiles) {
            if (profile.videoWidth == videoResolution.width() &&
                    profile.videoHeight == videoResolution.height()) {
                return profile;
            }
        }

        throw new IllegalArgumentException("No matching MediaProfile for given parameter: " +
                videoResolution.toString());
    }

    /**
     * The view is backed by the static list, and any attempt to modify it throws
     * UnsupportedOperationException.
     */
    public static List<MediaProfile> getProfiles() {
        return Collections.unmodifiableList(sProfiles);
    }

    @Override
    public String toString() {
        // For the first entry, this produces "Video 1920x1080@30 17000000bps with H.264 codec,
        // Audio 48000Hz 256000bps 2Ch with AAC codec".
        StringBuilder sb = new StringBuilder();

        sb.append("Video "
                + videoWidth
                + "x"
                + videoHeight
                + "@"
                + videoFps
                + " "
                + videoBitrate
                + "bps");

        // The table holds only H.264 video and AAC audio entries. The other named cases are
        // labeled here in case other encoder values are passed, and anything else prints as
        // unknown.
        switch (videoEncoder) {
            case MediaRecorder.VideoEncoder.H263:
                sb.append(" with H.263 codec, ");
                break;
            case MediaRecorder.VideoEncoder.H264:
                sb.append(" with H.264 codec, ");
                break;
            default:
                sb.append(" with unknown codec, ");
                break;
        }

        sb.append("Audio "
                + audioSamplingRate
                + "Hz "
                + audioBitrate
                + "bps "
                + audioChannel
                + "Ch");

        switch (audioEncoder) {
            case MediaRecorder.AudioEncoder.AAC:
                sb.append(" with AAC codec");
                break;
            case MediaRecorder.AudioEncoder.AMR_NB:
                sb.append(" with AMR_NB codec");
                break;
            default:
                sb.append(" with unknown codec");
                break;
        }

        return sb.toString();
    }
}
