// Stand-in for the vendor extended file format com.samsung.android.media.SemExtendedFormat: named data blocks appended after the image data, with a table and a footer at the end of the file.
package com.samsung.android.media;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class SemExtendedFormat {
    private static final int MAGIC = 0x53454654; // "SEFT"

    private static class Entry {
        String key;
        int type;
        byte[] data;
    }

    private static class Content {
        byte[] image;
        final List<Entry> entries = new ArrayList<>();
    }

    private static Content read(File file) throws IOException {
        byte[] all = Files.readAllBytes(file.toPath());
        Content c = new Content();
        c.image = all;
        if (all.length < 12) return c;
        ByteBuffer b = ByteBuffer.wrap(all);
        if (b.getInt(all.length - 4) != MAGIC) return c;
        int count = b.getInt(all.length - 8);
        int tableStart = b.getInt(all.length - 12);
        int imageEnd = tableStart;
        b.position(tableStart);
        for (int i = 0; i < count; i++) {
            Entry e = new Entry();
            byte[] key = new byte[b.getInt()];
            b.get(key);
            e.key = new String(key, StandardCharsets.UTF_8);
            e.type = b.getInt();
            int offset = b.getInt();
            int length = b.getInt();
            e.data = new byte[length];
            System.arraycopy(all, offset, e.data, 0, length);
            imageEnd = Math.min(imageEnd, offset);
            c.entries.add(e);
        }
        c.image = new byte[imageEnd];
        System.arraycopy(all, 0, c.image, 0, imageEnd);
        return c;
    }

    private static void write(File file, Content c) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(c.image);
        int[] offsets = new int[c.entries.size()];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = out.size();
            out.write(c.entries.get(i).data);
        }
        int tableStart = out.size();
        DataOutputStream d = new DataOutputStream(out);
        for (int i = 0; i < offsets.length; i++) {
            Entry e = c.entries.get(i);
            byte[] key = e.key.getBytes(StandardCharsets.UTF_8);
            d.writeInt(key.length);
            d.write(key);
            d.writeInt(e.type);
            d.writeInt(offsets[i]);
            d.writeInt(e.data.length);
        }
        d.writeInt(tableStart);
        d.writeInt(offsets.length);
        d.writeInt(MAGIC);
        Files.write(file.toPath(), out.toByteArray());
    }

    public static int addData(File file, String keyName, byte[] data, int dataType, int option) throws IOException {
        Content c = read(file);
        c.entries.removeIf(e -> e.key.equals(keyName));
        Entry e = new Entry();
        e.key = keyName;
        e.type = dataType;
        e.data = data != null ? data : new byte[0];
        c.entries.add(e);
        write(file, c);
        return c.entries.size();
    }

    public static int addData(File file, String keyName, File dataFile, int dataType, int option) throws IOException {
        return addData(file, keyName, Files.readAllBytes(dataFile.toPath()), dataType, option);
    }

    public static boolean isValidFile(File file) throws IOException {
        return !read(file).entries.isEmpty();
    }

    public static boolean hasData(File file, String keyName) throws IOException {
        for (Entry e : read(file).entries) {
            if (e.key.equals(keyName)) return true;
        }
        return false;
    }

    public static boolean hasData(File file, int dataType) throws IOException {
        for (Entry e : read(file).entries) {
            if (e.type == dataType) return true;
        }
        return false;
    }

    /** The data stored under keyName, or null when there is none or the file cannot be read. */
    public static byte[] getData(File file, String keyName) {
        try {
            for (Entry e : read(file).entries) {
                if (e.key.equals(keyName)) return e.data;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    public static int getDataCount(File file) throws IOException {
        return read(file).entries.size();
    }

    public static String[] getKeyNameArray(File file) throws IOException {
        List<Entry> entries = read(file).entries;
        String[] keys = new String[entries.size()];
        for (int i = 0; i < keys.length; i++) keys[i] = entries.get(i).key;
        return keys;
    }

    public static int[] getDataTypeArray(File file) throws IOException {
        List<Entry> entries = read(file).entries;
        int[] types = new int[entries.size()];
        for (int i = 0; i < types.length; i++) types[i] = entries.get(i).type;
        return types;
    }
}
