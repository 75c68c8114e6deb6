/*
 * Chooses an H.264 decoder from the device's codec list and works out which stream fix-up flags
 * that decoder needs. findBestDecoder walks MediaCodecList in list order, skips encoders and
 * codecs without "video/avc", and returns the first non-software decoder, or else the first
 * software one. GetDecoderFlags then maps the chosen codec's name prefixes to
 * VideoRenderImplementation bits for the native renderer. dumpDecoders stands apart and only
 * builds text for the log. All methods are static and keep no state, so no call order is needed
 * beyond passing GetDecoderFlags a non-null info.
 */
package co.obradex.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import co.obradex.jni.VideoRenderImplementation;

/**
 * Picks the H.264 decoder for the stream and tells the native side which SPS fix-ups that decoder
 * needs (the VideoRenderImplementation flag bits).
 */
public class MediaCodecHelper {

    private static final String MIME_AVC = "video/avc";

    // Hardware decoders that hold frames back unless the SPS says how many may be reordered.
    private static final String[] BITSTREAM_RESTRICTION_PREFIXES = {"OMX.qcom", "c2.qti", "OMX.Nvidia"};
    // Hardware decoders that need the constraint flags set in the SPS to accept the stream.
    private static final String[] CONSTRAINT_FLAGS_PREFIXES = {"OMX.Intel"};

    /**
     * The first hardware H.264 decoder, else the first software one; null when the device has no
     * H.264 decoder at all.
     */
    public static MediaCodecInfo findBestDecoder() {
        // Set only from the first software match, so the fallback also follows list order.
        MediaCodecInfo software = null;
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder() || !supportsType(info, MIME_AVC))
                continue;
            // A hardware match ends the search at once, so when there are several hardware
            // decoders, list order decides between them.
            if (!isSoftwareDecoder(info))
                return info;
            if (software == null)
                software = info;
        }
        return software;
    }

    /**
     * Bits are ORed, so a name matching both lists gets both flags, and a name matching neither
     * yields 0, meaning no fix-ups. Prefixes are matched case-sensitively. For example,
     * "c2.qti.avc.decoder" matches only the first list and returns SPS_BITSTREAM_RESTRICTION_HACK
     * alone.
     */
    public static long GetDecoderFlags(MediaCodecInfo info) {
        long flags = 0;
        String name = info.getName();
        if (startsWithAny(name, BITSTREAM_RESTRICTION_PREFIXES))
            flags |= VideoRenderImplementation.SPS_BITSTREAM_RESTRICTION_HACK;
        if (startsWithAny(name, CONSTRAINT_FLAGS_PREFIXES))
            flags |= VideoRenderImplementation.FORCE_SET_CONSTRAINT_FLAGS;
        return flags;
    }

    /**
     * One line per decoder with the types it takes, for the log.
     */
    public static String dumpDecoders() {
        StringBuilder sb = new StringBuilder("Available decoders:");
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info.isEncoder())
                continue;
            sb.append('\n').append(info.getName()).append(':');
            for (String type : info.getSupportedTypes()) {
                sb.append(' ').append(type);
            }
        }
        return sb.toString();
    }

    private static boolean supportsType(MediaCodecInfo info, String mime) {
        for (String type : info.getSupportedTypes()) {
            // Types are compared without regard to case, so "VIDEO/AVC" also counts as a match.
            if (type.equalsIgnoreCase(mime))
                return true;
        }
        return false;
    }

    // Android's own codecs are the software ones.
    private static boolean isSoftwareDecoder(MediaCodecInfo info) {
        String name = info.getName();
        // This is a case-sensitive prefix test, and any decoder name not starting with one of
        // these two is treated as hardware by findBestDecoder.
        return name.startsWith("OMX.google.") || name.startsWith("c2.android.");
    }

    private static boolean startsWithAny(String name, String[] prefixes) {
        for (String prefix : prefixes) {
            if (name.startsWith(prefix))
                return true;
        }
        return false;
    }
}
