package C2;

import adjust.ProgressListener;

/** Listener of a filter seek bar (the same calls as the AI filter slider's). */
public interface SeekbarProgressListener extends ProgressListener {
}
