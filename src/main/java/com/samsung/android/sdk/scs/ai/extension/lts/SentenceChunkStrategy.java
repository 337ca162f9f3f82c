package com.samsung.android.sdk.scs.ai.extension.lts;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * Text chunking strategy that splits content at sentence boundaries.
 * 
 * <p>It uses a regex pattern to detect sentence-ending punctuation followed
 * by spaces.</p>
 * 
 * <h3>Sentence Boundary Detection:</h3>
 * <ul>
 * <li>Detects: period (.), exclamation mark (!), question mark (?)</li>
 * <li>Requires: one or more spaces after the punctuation</li>
 * <li>Preserves: the punctuation marks in the output</li>
 * </ul>
 */
class SentenceChunkStrategy implements TextChunkStrategy {
    
    private static final String TAG = "SentenceChunkStrategy";
    
    /**
     * Regex pattern for sentence detection.
     * Matches one or more spaces that follow a period, exclamation mark, or question mark.
     */
    private static final String SENTENCE_SPLIT_PATTERN = "(?<=[.!?]) +";
    
    /**
     * Margin ratio for the sentence length threshold.
     * A text can be handled if no sentence is longer than
     * (baseLength + MARGIN_RATIO * timeBasedBudget) characters.
     */
    private static final double MARGIN_RATIO = 0.2;

    public SentenceChunkStrategy() {}
    
    @Override
    public boolean canHandle(String text, int baseLength, int timeBasedBudget) {
        // Trimming first keeps edge spaces out of the pieces, and the lookbehind leaves each mark
        // on its own sentence. Only spaces split, so a newline or tab after a period does not.
        String[] sentences = text.trim().split(SENTENCE_SPLIT_PATTERN);

        // The cast truncates: baseLength 100 with budget 50 gives 100 + 10 = 110 characters.
        int threshold = (int) (baseLength + MARGIN_RATIO * timeBasedBudget);
        boolean result = Arrays.stream(sentences)
            .noneMatch(sentence -> sentence.length() > threshold);

        return result;
    }
    
    @Override
    public List<String> chunkText(String text, int baseLength, int timeBasedBudget) {
        Log.d(TAG, "Using sentence chunking strategy");
        String cleanText = text.trim();
        String[] sentences = cleanText.split(SENTENCE_SPLIT_PATTERN);

        // This must match the limit in canHandle, so text accepted there is chunked against the
        // same threshold.
        int chunkThreshold = (int) (baseLength + MARGIN_RATIO * timeBasedBudget);
        return TextChunkUtils.splitWordsIntoChunks(sentences, chunkThreshold);
    }
    
    @Override
    public String getStrategyName() {
        return "Sentence";
    }
}
