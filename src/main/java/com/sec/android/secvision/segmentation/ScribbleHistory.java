/*
 * Keeps the ordered list of scribble strokes together with a redo stack. Undo moves the last
 * stroke onto the stack and redo moves it back. Any new add empties the stack, so an undone stroke
 * cannot return after new drawing.
 */
package com.sec.android.secvision.segmentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Stack;

public class ScribbleHistory extends ArrayList<ScribblePath> implements Serializable {

    private static final String TAG = "PEDIT_ScribbleHistory";
    private static final long serialVersionUID = 1L;

    private Stack<ScribblePath> redoStack;

    public ScribbleHistory() {
        super();
        redoStack = new Stack<ScribblePath>();
    }

    public void undo() {
        // On an empty history popLast returns null, and that null is pushed.
        ScribblePath p = popLast();
        redoStack.push(p);
    }
    
    public void redo() {
        // Stack.pop throws EmptyStackException when nothing has been undone.
        ScribblePath p = redoStack.pop();
        // Calls the list's own add so that the remaining redo stack survives.
        super.add(p);
    }
    
    public ScribblePath getLast() {
        int lastIndex = this.size() - 1;
        if(lastIndex < 0) return null;
        else return this.get(lastIndex);
    }
    
    public void removeLast() {
        int lastIndex = this.size() - 1;
        if(lastIndex >= 0)
            this.remove(lastIndex);
    }

    public ScribblePath popLast() {
        ScribblePath p = getLast();
        removeLast();
        return p;
    }
    
    @Override
    public boolean add(ScribblePath p) {
        super.add(p);
        redoStack.clear();
        return true;
    }

    public String dump() {
        StringBuffer sb = new StringBuffer();
        sb.append("history size: " + this.size());
        sb.append(", ");
        sb.append("redo stack size: " + this.redoStack.size());
        return sb.toString();
    }
}
