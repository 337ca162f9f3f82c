package com.sec.android.mimage.photoretouching.History;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {
    /** An edit that records which of its states was applied. */
    private static class Edit extends EditEvent {
        final int n;
        final List<String> log;

        Edit(int n, List<String> log) {
            this.n = n;
            this.log = log;
        }

        public void undo(Object obj) {
            log.add("undo" + n);
        }

        public void redo(Object obj) {
            log.add("redo" + n);
        }
    }

    /** Undo goes back one state at a time, redo forward; a new edit after an undo drops the redo. */
    @Test
    public void undoRedoOrderAndNewEditDropsRedo() {
        List<String> log = new ArrayList<>();
        HistoryManager h = new HistoryManager("order", null, null);
        for (int i = 0; i < 4; i++) {
            h.saveHistory(new Edit(i, log)); // 0 is the state the editor entered with
        }
        assertTrue(h.isUndoAble());
        assertFalse(h.isRedoAble());

        h.undo(null);
        h.undo(null);
        assertEquals(List.of("undo2", "undo1"), log);
        assertTrue(h.isRedoAble());

        h.redo(null);
        assertEquals("redo2", log.get(2));

        h.saveHistory(new Edit(9, log));
        assertFalse(h.isRedoAble());
        h.undo(null);
        assertEquals("undo2", log.get(3));
    }

    /** The undo stack keeps at most 32 steps and always keeps the entered state; undoAll returns to it. */
    @Test
    public void undoDepthIsLimitedAndKeepsTheEnteredState() {
        List<String> log = new ArrayList<>();
        HistoryManager h = new HistoryManager("limit", null, null);
        for (int i = 0; i < 40; i++) {
            h.saveHistory(new Edit(i, log));
        }
        int undos = 0;
        while (h.isUndoAble()) {
            h.undo(null);
            undos++;
        }
        assertEquals(32, undos);
        assertEquals("undo0", log.get(log.size() - 1));

        log.clear();
        h.redoAll(null);
        assertEquals(List.of("redo39"), log);
        h.undoAll(null);
        assertEquals("undo0", log.get(log.size() - 1));
    }
}
