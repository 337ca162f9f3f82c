package com.sec.android.secvision.sef;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Sound-and-shot audio of a photo: the audio a JPEG carries is the data stored after the end of
 * its image (the last EOI marker, FF D9). When a photo is saved again, the audio goes after the
 * new file's image data.
 */
public class QdioJNI {

    /**
     * The audio data after the image of the JPEG at path, or null when it has none or cannot be
     * read.
     */
    public static byte[] checkAudioInJPEG(String path) {
        try {
            byte[] data = Files.readAllBytes(new File(path).toPath());
            if (data.length < 4 || (data[0] & 0xff) != 0xFF || (data[1] & 0xff) != 0xD8) {
                return null;
            }
            int end = -1;
            for (int i = data.length - 2; i >= 2; i--) {
                if ((data[i] & 0xff) == 0xFF && (data[i + 1] & 0xff) == 0xD9) {
                    end = i + 2;
                    break;
                }
            }
            if (end < 0 || end >= data.length) {
                return null;
            }
            byte[] audio = new byte[data.length - end];
            System.arraycopy(data, end, audio, 0, audio.length);
            return audio;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Appends the audio of the JPEG at src to the file at dst; returns false when src has none.
     */
    public static boolean copyAdioInJPEGtoPNG(String src, String dst) {
        byte[] audio = checkAudioInJPEG(src);
        if (audio == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(dst, true)) {
            out.write(audio);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
