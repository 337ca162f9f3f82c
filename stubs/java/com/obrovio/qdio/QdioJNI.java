// Stand-in for the vendor "sound and shot" library (com.obrovio.qdio): the sound of such a JPEG is the data stored after the image's end marker; it can be carried over to a PNG saved from that JPEG.
package com.obrovio.qdio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class QdioJNI {
    /** The data after the JPEG's end-of-image marker, or null when there is none (no sound). */
    public static byte[] checkAudioInJPEG(String path) {
        if (path == null || !new File(path).isFile())
            return null;
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            byte[] data = new byte[(int) f.length()];
            f.readFully(data);
            if (data.length < 4 || (data[0] & 0xff) != 0xFF || (data[1] & 0xff) != 0xD8)
                return null;
            int end = endOfImage(data);
            if (end < 0 || end >= data.length)
                return null;
            byte[] audio = new byte[data.length - end];
            System.arraycopy(data, end, audio, 0, audio.length);
            return audio;
        } catch (IOException e) {
            return null;
        }
    }

    /** Appends the JPEG's sound to the PNG; 0 on success, -1 when there is no sound or on error. */
    public static int copyAdioInJPEGtoPNG(String jpegPath, String pngPath) {
        byte[] audio = checkAudioInJPEG(jpegPath);
        if (audio == null || pngPath == null)
            return -1;
        try (FileOutputStream out = new FileOutputStream(pngPath, true)) {
            out.write(audio);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Offset just after the end-of-image marker, walking the marker segments and the scan data. */
    private static int endOfImage(byte[] d) {
        int p = 2;
        while (p + 4 <= d.length) {
            if ((d[p] & 0xff) != 0xFF)
                return -1;
            int marker = d[p + 1] & 0xff;
            if (marker == 0xD9)
                return p + 2;
            if (marker == 0xFF) {
                p++;
                continue;
            }
            if (marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) {
                p += 2;
                continue;
            }
            int len = ((d[p + 2] & 0xff) << 8) | (d[p + 3] & 0xff);
            p += 2 + len;
            if (marker == 0xDA) {
                // entropy-coded data runs until a marker other than a restart or a stuffed zero
                while (p + 1 < d.length) {
                    if ((d[p] & 0xff) == 0xFF) {
                        int m = d[p + 1] & 0xff;
                        if (m != 0 && !(m >= 0xD0 && m <= 0xD7))
                            break;
                    }
                    p++;
                }
            }
        }
        return -1;
    }
}
