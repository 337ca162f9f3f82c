/*
 * Sends text and a language code to a text-analysis content provider and rebuilds its reply into a
 * list of Sentence objects, each holding Word objects that hold Token objects. Call setText and
 * setLanguageCode before execute, which reads both, makes one ContentResolver.call and reports
 * through mSource, either the built list or a ResultException. The reply carries parallel nested
 * lists: index i picks a sentence, j a word within it and k a token within that word. Any list in
 * the reply that is missing or too short stops the build.
 */
package com.samsung.android.sdk.scs.ai.text.bnlp;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.samsung.android.sdk.scs.ai.text.TextServiceExecutor;
import com.samsung.android.sdk.scs.base.ResultException;
import com.samsung.android.sdk.scs.base.tasks.TaskRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is for analyzing input text
 */
public class BasicNlpAnalyzerRunnable extends TaskRunnable<List<Sentence>> {

    private static final String TAG = "ScsApi@BasicNlpAnalyzerRunnable";

    /**
     * Sent as the "string" and "language" arguments; both stay null if their setters are not
     * called before execute.
     */
    private String mText;
    private String mLanguageCode;

    private TextServiceExecutor mServiceExecutor;

    public BasicNlpAnalyzerRunnable(final TextServiceExecutor serviceExecutor) {
        mServiceExecutor = serviceExecutor;
    }

    @Override
    public String getFeatureName() {
        return "FEATURE_TEXT_GET_BNLP";
    }

    @Override
    public void execute() {
        ContentResolver contentResolver = mServiceExecutor.getTextContentResolver();

        Bundle args = new Bundle();
        args.putString("language", mLanguageCode);
        args.putString("string", mText);

        // The provider call is synchronous, and a null reply is reported as ResultException code
        // 5.
        Bundle bundle = contentResolver.call(Uri.parse("content://com.samsung.android.scs.ai.text"), "getBasicNlp", null, args);
        if (bundle == null) {
            Log.e(TAG, "BasicNlpAnalyzer.analyze(). ContentResolver result is null!");
            mSource.setException(new ResultException(5, "ContentResolver result is null"));
            return;
        }

        // Bundle.getInt returns 0 for a missing key, so a reply with no "resultCode" takes the
        // failure branch and becomes ResultException(2000, "0").
        int resultCode = bundle.getInt("resultCode");
        if (resultCode != 1) {
            Log.e(TAG, "unexpected resultCode!!! resultCode: "+resultCode);
            // Code 500 is passed on as its own code, and any other value except 1 is wrapped as
            // 2000 with the original code as the message, so 3 becomes ResultException(2000, "3").
            if (resultCode == 500) {
                mSource.setException(new ResultException(500));
            } else {
                mSource.setException(new ResultException(2000, Integer.toString(resultCode)));
            }
            return;
        }

        ArrayList<String> sentenceRawTextList = bundle.getStringArrayList("sentenceRawTextList");
        ArrayList<Integer> sentencePositionList = bundle.getIntegerArrayList("sentencePositionList");

        // These casts check only the outer ArrayList at runtime. A wrong inner element type shows
        // up later as a ClassCastException where the elements are used.
        ArrayList<ArrayList<String>> wordRawTextList =
                (ArrayList<ArrayList<String>>) bundle.getSerializable("wordRawTextList");
        ArrayList<ArrayList<Integer>> wordPositionList =
                (ArrayList<ArrayList<Integer>>) bundle.getSerializable("wordPositionList");

        ArrayList<ArrayList<ArrayList<String>>> tokenRawTextList =
                (ArrayList<ArrayList<ArrayList<String>>>) bundle.getSerializable("tokenRawTextList");
        ArrayList<ArrayList<ArrayList<Integer>>> tokenPositionList =
                (ArrayList<ArrayList<ArrayList<Integer>>>) bundle.getSerializable("tokenPositionList");
        ArrayList<ArrayList<ArrayList<String>>> tokenPosTagList =
                (ArrayList<ArrayList<ArrayList<String>>>) bundle.getSerializable("tokenPosTagList");
        ArrayList<ArrayList<ArrayList<String>>> tokenStemList =
                (ArrayList<ArrayList<ArrayList<String>>>) bundle.getSerializable("tokenStemList");
        ArrayList<ArrayList<ArrayList<String>>> tokenLemmaList =
                (ArrayList<ArrayList<ArrayList<String>>>) bundle.getSerializable("tokenLemmaList");
        ArrayList<ArrayList<ArrayList<String>>> tokenMpTagsList =
                (ArrayList<ArrayList<ArrayList<String>>>) bundle.getSerializable("tokenMpTagsList");

        // All ten lists must be present, and a missing one fails the task with code 2000 before
        // anything is built.
        if (sentenceRawTextList == null || sentencePositionList == null
                || wordRawTextList == null || wordPositionList == null
                || tokenRawTextList == null || tokenPositionList == null || tokenPosTagList == null
                || tokenStemList == null || tokenLemmaList == null || tokenMpTagsList == null) {
            Log.e(TAG, "null!! sentenceRawTextList: "+sentenceRawTextList+", sentencePositionList: "+sentencePositionList
                    +", wordRawTextList: "+wordRawTextList+", wordPositionList: "+wordPositionList
                    +", tokenRawTextList: "+tokenRawTextList+", tokenPositionList: "+tokenPositionList
                    +", tokenPosTagList: "+tokenPosTagList);
            mSource.setException(new ResultException(2000, "bundle content is null"));
            return;
        }

        ArrayList<Sentence> sentenceList = new ArrayList<>();

        // The sentence count comes from the position list, so every sentence-level list must have
        // at least that many entries or get(i) throws IndexOutOfBoundsException.
        int sentenceSize = sentencePositionList.size();
        for (int i = 0; i < sentenceSize; i++) {
            ArrayList<String> wordRawText = wordRawTextList.get(i);
            ArrayList<Integer> wordPosition = wordPositionList.get(i);

            ArrayList<ArrayList<String>> tokenRawText = tokenRawTextList.get(i);
            ArrayList<ArrayList<Integer>> tokenPosition = tokenPositionList.get(i);
            ArrayList<ArrayList<String>> tokenPosTag = tokenPosTagList.get(i);
            ArrayList<ArrayList<String>> tokenStem = tokenStemList.get(i);
            ArrayList<ArrayList<String>> tokenLemma = tokenLemmaList.get(i);
            ArrayList<ArrayList<String>> tokenMpTags = tokenMpTagsList.get(i);

            ArrayList<Word> wordList = new ArrayList<>();

            // The word count for sentence i comes from its word positions, and the six token lists
            // for that sentence are indexed by the same j.
            int wordSize = wordPosition.size();
            for (int j = 0; j < wordSize; j++) {
                ArrayList<String> textList = tokenRawText.get(j);
                ArrayList<Integer> posList = tokenPosition.get(j);
                ArrayList<String> posTagList = tokenPosTag.get(j);
                ArrayList<String> stemList = tokenStem.get(j);
                ArrayList<String> lemmaList = tokenLemma.get(j);
                ArrayList<String> mpTagsList = tokenMpTags.get(j);

                ArrayList<Token> tokenList = new ArrayList<>();

                // The token count comes from the position list. Example: a word with two tokens
                // takes elements 0 and 1 from each of the six token attribute lists.
                int tokenSize = posList.size();
                for (int k = 0; k < tokenSize; k++) {
                    Token token = new Token(textList.get(k),
                            posList.get(k),
                            posTagList.get(k),
                            stemList.get(k),
                            lemmaList.get(k),
                            mpTagsList.get(k));
                    tokenList.add(token);
                }

                Word word = new Word(wordRawText.get(j), wordPosition.get(j), tokenList);
                wordList.add(word);
            }

            Sentence sentence = new Sentence(sentenceRawTextList.get(i), sentencePositionList.get(i), wordList);
            sentenceList.add(sentence);
        }

        // Sentences keep the provider's order, and an empty position list yields an empty result.
        mSource.setResult(sentenceList);
    }

    public void setText(final String text) {
        mText = text;
    }

    public void setLanguageCode(final String languageCode) {
        mLanguageCode = languageCode;
    }

}
