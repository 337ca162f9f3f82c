// Stand-in for the device framework's portrait engine (com.samsung.android.media.semportraiteditor
// .SemPortraitEditor), a renderer: it keeps the parameters set by id and paramType and gives them
// back through getParam; processing leaves the image buffers as they are (the plainest result),
// and the add-portrait preprocess succeeds without adding depth data.
package com.samsung.android.media.semportraiteditor;

import com.samsung.android.media.semportraiteditor.controllerinterface.PortraitData;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class SemPortraitEditor {
    private static final Map<Long, PortraitData> sParams = new HashMap<>();
    private static int sMode = 0;
    private static boolean sInitialized = false;

    private static long key(int id, PortraitData data) {
        return ((long) id << 8) | (data == null ? 0 : data.paramType & 0xff);
    }

    public static int create(int mode) {
        sMode = mode;
        sParams.clear();
        return 0;
    }

    public static int initialize() {
        if (sMode == 0) {
            return -1;
        }
        sInitialized = true;
        return 0;
    }

    public static int deInitialize() {
        sInitialized = false;
        return 0;
    }

    public static int destroy() {
        sMode = 0;
        sParams.clear();
        return 0;
    }

    public static int setParam(int id, PortraitData data) {
        if (sMode == 0 || data == null) {
            return -1;
        }
        sParams.put(key(id, data), data);
        return 0;
    }

    /** Copies the fields of the parameter last set under id (and out's paramType) into out. */
    public static int getParam(int id, PortraitData out) {
        PortraitData in = sParams.get(key(id, out));
        if (out == null || in == null || in == out || in.getClass() != out.getClass()) {
            return in == out && in != null ? 0 : -1;
        }
        try {
            for (Class<?> c = in.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(out, f.get(in));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            return -1;
        }
        return 0;
    }

    public static int process(int type) {
        return sInitialized ? 0 : -1;
    }

    public static int addPortraitPreprocess() {
        return sInitialized && sMode == 3 ? 0 : 1;
    }
}
