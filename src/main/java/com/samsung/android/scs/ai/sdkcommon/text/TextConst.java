/*
 * Gathers the constants that a client and a text-analysis content provider share: the provider's
 * content URI, the names of the operations it answers, the protocol level at which each operation
 * or result field first appears, and the keys and values used in request and response parameters.
 * The class holds no state and no logic. The SINCE_ numbers are on the same scale as VERSION,
 * whose value of 26 equals the largest of them.
 */
package com.samsung.android.scs.ai.sdkcommon.text;

import androidx.annotation.RestrictTo;

/**
 * Scope.LIBRARY makes lint flag any use of these constants from outside the library that declares
 * them. At runtime they are still ordinary public fields.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class TextConst {
    public static final String URI_STRING = "content://com.samsung.android.scs.ai.text";
    /**
     * The current protocol level. It equals the highest SINCE_ value below, 26, which is shared by
     * the start-of-week entity field and the light model. The relation still holds after a new
     * feature is added only if VERSION is raised to that feature's SINCE_ number as well.
     */
    public static final int VERSION = 26;

    /**
     * A constant's name and its value differ in places. For example, METHOD_GET_ENTITY is
     * "getBasicEntity" and METHOD_GET_SUPPORTED_UNIT is "getSupportedSymbolList". Only the value
     * leaves this class, so renaming a constant is harmless, while editing its text changes the
     * operation name that is sent.
     */
    public static final String METHOD_GET_BNLP = "getBasicNlp";
    public static final String METHOD_GET_BNLP_SUPPORTED = "getBasicNlpSupported";
    public static final String METHOD_GET_BNLP_TOKEN = "getBasicNlpToken";
    public static final String METHOD_GET_ENTITY = "getBasicEntity";
    public static final String METHOD_GET_EVENT = "getEvent";
    public static final String METHOD_GET_EVENT_SUPPORTED = "getEventSupported";
    public static final String METHOD_GET_EVENT_CATEGORY = "getEventCategory";
    public static final String METHOD_GET_KEY_PHRASE = "getKeyPhrase";
    public static final String METHOD_GET_KEY_PHRASE_SUPPORTED = "getKeyPhraseSupported";
    /**
     * The bulk entity operation is listed with the other entity names but appears much later.
     * SINCE_METHOD_GET_ENTITY_BULK is 24, against 2 for getBasicEntity.
     */
    public static final String METHOD_GET_ENTITY_BULK = "getBasicEntityBulk";
    public static final String METHOD_GET_ENTITY_SUPPORTED = "getEntitySupported";
    public static final String METHOD_GET_REMINDER_ENTITY = "getReminderEntity";
    public static final String METHOD_GET_REMINDER_ENTITY_SUPPORTED = "getReminderEntitySupported";
    public static final String METHOD_GET_CATEGORY_SUPPORTED = "getCategorySupported";
    public static final String METHOD_GET_CATEGORY_INFO = "getCategoryInfo";
    public static final String METHOD_GET_CATEGORY_CLASSIFY = "getCategoryClassify";
    public static final String METHOD_GET_CATEGORY_SIMILARITY = "getCategorySimilarity";
    public static final String METHOD_DETECT_LANGUAGE = "detectLanguage";
    public static final String METHOD_CONVERT_UNIT = "convertUnit";
    public static final String METHOD_GET_SUPPORTED_UNIT = "getSupportedSymbolList";

    /**
     * Each value is the lowest VERSION at which an operation or result field exists. Not every
     * SINCE_ constant has a METHOD_ partner. For example, SINCE_METHOD_GET_ENTITY_PHONE_NUMBER
     * lines up with ENTITY_TYPE_PHONE_NUMBER at level 9, while getBasicEntity itself dates from
     * level 2.
     */
    public static final int SINCE_METHOD_GET_BNLP = 2;
    public static final int SINCE_METHOD_GET_BNLP_SUPPORTED = 9;
    public static final int SINCE_METHOD_GET_BNLP_TOKEN = 12;
    public static final int SINCE_METHOD_GET_ENTITY = 2;
    public static final int SINCE_METHOD_GET_ENTITY_PHONE_NUMBER = 9;
    public static final int SINCE_METHOD_GET_ENTITY_BANK = 9;
    public static final int SINCE_METHOD_GET_ENTITY_DATETIME_NUMERAL = 9;
    public static final int SINCE_METHOD_GET_ENTITY_POI = 10;
    public static final int SINCE_METHOD_GET_KEY_PHRASE_EVENT_TITLE = 11;
    public static final int SINCE_METHOD_GET_EVENT = 13;
    public static final int SINCE_METHOD_GET_EVENT_SUPPORTED = 13;
    public static final int SINCE_METHOD_GET_ENTITY_ENTITY_UPI_ID = 16;
    /**
     * Declaration order is not version order. These two entries are 15, while the UPI_ID entry
     * just above is 16. Finding the highest level therefore means scanning every entry, not
     * reading the last one.
     */
    public static final int SINCE_METHOD_GET_ENTITY_IS_MAPPABLE = 15;
    public static final int SINCE_METHOD_GET_ENTITY_IS_RELATIVE = 15;
    public static final int SINCE_METHOD_GET_ENTITY_IS_SPECIAL_DAY = 17;
    public static final int SINCE_METHOD_GET_ENTITY_HAS_YEAR_MONTH_DAY = 18;
    public static final int SINCE_METHOD_GET_EVENT_HAS_YEAR_MONTH_DAY = 18;
    /**
     * Three of the *Supported operations share level 8. The *Supported names for the basic NLP and
     * event operations arrive later, at 9 and 13.
     */
    public static final int SINCE_METHOD_GET_CATEGORY_SUPPORTED = 8;
    public static final int SINCE_METHOD_GET_ENTITY_SUPPORTED = 8;
    public static final int SINCE_METHOD_GET_KEY_PHRASE_SUPPORTED = 8;
    public static final int SINCE_METHOD_GET_KEY_PHRASE = 3;
    public static final int SINCE_METHOD_GET_CATEGORY_INFO = 5;
    public static final int SINCE_METHOD_GET_CATEGORY_CLASSIFY = 5;
    public static final int SINCE_METHOD_GET_CATEGORY_SIMILARITY = 5;
    public static final int SINCE_METHOD_DETECT_LANGUAGE = 9;
    public static final int SINCE_METHOD_CONVERT_UNIT = 19;
    public static final int SINCE_METHOD_GET_ENTITY_ENTITY_UNIT = 20;
    public static final int SINCE_METHOD_GET_EVENT_INDEX = 21;
    public static final int SINCE_METHOD_GET_ENTITY_DATETIME_SEARCH = 22;
    public static final int SINCE_METHOD_GET_REMINDER_ENTITY = 23;
    public static final int SINCE_METHOD_GET_ENTITY_BULK = 24;
    public static final int SINCE_METHOD_GET_EVENT_CATEGORY = 25;
    public static final int SINCE_METHOD_GET_ENTITY_START_OF_WEEK = 26;
    public static final int SINCE_METHOD_GET_BNLP_LIGHT_MODEL = 26;

    // Request parameters
    public static final String KEY_PARAM_STRING = "string";
    /**
     * Request keys name the inputs an operation reads. Values like these are plain text keys, so
     * two constants holding equal text refer to the same key.
     */
    public static final String KEY_PARAM_STRING_LIST = "stringList";
    public static final String KEY_PARAM_TARGET_STRING_LIST = "targetStringList";
    /**
     * This has the same text as KEY_ENTITY_TYPE_LIST among the response keys, "entityTypeList", so
     * requests and responses use one key for entity types. Changing only one of the two values
     * would give them different keys.
     */
    public static final String KEY_PARAM_ENTITY_TYPE_LIST = "entityTypeList";
    public static final String KEY_PARAM_LANGUAGE = "language";
    public static final String KEY_PARAM_COUNTRY = "country";
    public static final String KEY_PARAM_REQUEST_TYPE = "requestType";
    public static final String KEY_PARAM_SOURCE = "source";
    public static final String KEY_PARAM_HEMISPHERE = "hemisphere";
    public static final String KEY_PARAM_TOP_K = "topK";
    public static final String KEY_PARAM_TARGET = "target";
    public static final String KEY_PARAM_USER_TAGS = "userTags";
    public static final String KEY_PARAM_KEEP_SYLLABLE = "keepSyllable";
    public static final String KEY_PARAM_ACTION_TYPE = "actionType";
    public static final String KEY_PARAM_BASE_TIME = "baseTime";
    public static final String KEY_PARAM_NUMBER = "number";
    public static final String KEY_PARAM_SOURCE_STRING = "sourceString";
    /**
     * "lightModel" lines up with SINCE_METHOD_GET_BNLP_LIGHT_MODEL, which is 26, the current
     * VERSION.
     */
    public static final String KEY_PARAM_LIGHT_MODEL = "lightModel";
    /**
     * "startOfWeek" lines up with SINCE_METHOD_GET_ENTITY_START_OF_WEEK, which is also 26.
     */
    public static final String KEY_PARAM_START_OF_WEEK = "startOfWeek";

    public static final String KEY_PARAM_EXTRA_INFO = "extraInfo";



    // Response parameters
    public static final String KEY_START_INDEX_LIST = "startIndexList";
    public static final String KEY_END_INDEX_LIST = "endtIndexList";
    public static final String KEY_ENTITY_TYPE_LIST = "entityTypeList";
    public static final String KEY_IS_RELATIVE_LIST = "isRelativeList";
    public static final String KEY_UNRESOLVED_START_DATE_TIME_UNIT_LIST = "unresolvedStartDateTimeUnitList";
    public static final String KEY_UNRESOLVED_END_DATE_TIME_UNIT_LIST = "unresolvedEndDateTimeUnitList";
    public static final String KEY_START_DATE_LIST = "startDateList";
    public static final String KEY_END_DATE_LIST = "endDateList";

    /**
     * These bank keys sit beside ENTITY_TYPE_BANK_ACCOUNT, whose entity support starts at level 9
     * according to SINCE_METHOD_GET_ENTITY_BANK.
     */
    public static final String KEY_BANK_ACCOUNT_NUMBER_LIST = "bankAccountNumberList";
    public static final String KEY_BANK_NAME_LIST = "bankNameList";
    public static final String KEY_BANK_TRANSFER_AMOUNT_LIST = "bankTransferAmountList";

    public static final String KEY_REMINDER_PLACE = "reminderPlace";

    public static final String KEY_SENTENCE_RAW_TEXT_LIST = "sentenceRawTextList";
    public static final String KEY_SENTENCE_POSITION_LIST = "sentencePositionList";

    public static final String KEY_TOKEN_RAW_TEXT_LIST = "tokenRawTextList";
    public static final String KEY_TOKEN_POSITION_LIST = "tokenPositionList";
    public static final String KEY_TOKEN_POS_TAG_LIST = "tokenPosTagList";
    public static final String KEY_TOKEN_LEMMA_LIST = "tokenLemmaList";
    public static final String KEY_TOKEN_STEM_LIST = "tokenStemList";


    public static final String KEY_PHRASE_TEXT_LIST = "phraseTextList";
    public static final String KEY_PHRASE_SCORE_ARRAY = "phraseScoreArray";
    public static final String KEY_TEXT_LIST = "textList";
    public static final String KEY_TEXT_SUPPORTED_BOOLEAN = "textSupportedBoolean";
    public static final String KEY_RECURRENCE_INFO_LIST = "recurrenceInfoList";

    public static final String KEY_EVENT_TITLE_LIST = "eventTitleList";
    public static final String KEY_EVENT_LOCATION_LIST = "eventLocationList";
    public static final String KEY_EVENT_START_DATETIME_LIST = "eventStartDateTimeList";
    public static final String KEY_EVENT_END_DATETIME_LIST = "eventEndDateTimeList";
    public static final String KEY_EVENT_CATEGORY_LIST = "eventCategoryList";

    public static final String KEY_UNIT_TYPE = "unitType";
    public static final String KEY_UNIT_SYMBOL = "unitSymbol";
    public static final String KEY_UNIT_NAME = "unitName";
    public static final String KEY_UNIT_VALUE = "unitValue";
    public static final String KEY_SYMBOL_LIST = "symbolList";

    public static final String KEY_DETECTED_LANGUAGE_TEXT = "detectedLanguageText";
    public static final String KEY_RESULT_CODE = "resultCode";
    /**
     * A constant's name suffix does not always match its key text. This one ends in ARRAY, but its
     * text is "categoryIdList". When adding or looking up keys, go by the string value, not the
     * constant name.
     */
    public static final String KEY_DOCUMENT_CATEGORY_ID_ARRAY = "categoryIdList";
    public static final String KEY_DOCUMENT_CATEGORY_NAME_LIST = "categoryNameList";
    public static final String KEY_DOCUMENT_CATEGORY_SCORE_ARRAY = "categoryScoreArray";
    public static final String KEY_DOCUMENT_SIMILARITY_SCORE_ARRAY = "similarityScoreArray";
    public static final String KEY_DOCUMENT_SIMILARITY_ARRAY = "similarityArray";
    /**
     * These year, month and day keys line up with the two HAS_YEAR_MONTH_DAY levels above, both
     * 18, one for entities and one for events.
     */
    public static final String KEY_HAS_YEAR_ARRAY = "hasYearArray";
    public static final String KEY_HAS_MONTH_ARRAY = "hasMonthArray";
    public static final String KEY_HAS_DAY_ARRAY = "hasDayArray";
    /**
     * The POI key lines up with SINCE_METHOD_GET_ENTITY_IS_MAPPABLE at 15, which is later than POI
     * entity support at 10.
     */
    public static final String KEY_POI_MAPPABLE_ARRAY = "poiMappableArray";
    public static final String KEY_UNTIL_FLAG_LIST = "untilFlagList";
    public static final String KEY_IS_ALL_DAY_LIST = "isAllDayList";
    public static final String KEY_REPEAT_INFO_LIST = "repeatInfoList";
    public static final String KEY_HAS_RECURRENCE_WITHIN_RANGE_ARRAY = "hasRecurrenceWithinRangeArray";
    public static final String KEY_IS_SPECIAL_DAY_ARRAY = "isSpecialDayArray";
    public static final String KEY_TOKEN_MP_TAGS_LIST = "tokenMpTagsList";
    public static final String KEY_START_INDEX = "startIndex";
    public static final String KEY_END_INDEX = "endIndex";

    /**
     * The constant carries an EVENT prefix, but the key text does not: it is just
     * "cyclicTimeList".
     */
    public static final String KEY_EVENT_CYCLIC_TIME_LIST = "cyclicTimeList";
    public static final String KEY_WORD_RAW_TEXT_LIST = "wordRawTextList";
    public static final String KEY_WORD_POSITION_LIST = "wordPositionList";

    public static final String KEY_REMINDER_STATE = "reminderState";


    // values
    public static final String PHRASE_TYPE_EVENT_TITLE = "EVENT_TITLE";

    /**
     * Entity type values are upper-case identifiers. MAP_ADDRESS_POI and DATE_TIME_NUMERAL are
     * separate values, not modifiers of MAP_ADDRESS and DATE_TIME, and their SINCE_ levels are 10
     * and 9.
     */
    public static final String ENTITY_TYPE_MAP_ADDRESS = "MAP_ADDRESS";
    public static final String ENTITY_TYPE_MAP_ADDRESS_POI = "MAP_ADDRESS_POI";
    public static final String ENTITY_TYPE_PHONE_NUMBER = "PHONE_NUMBER";
    public static final String ENTITY_TYPE_BANK_ACCOUNT = "BANK_ACCOUNT";
    public static final String ENTITY_TYPE_DATE_TIME = "DATE_TIME";
    public static final String ENTITY_TYPE_DATE_TIME_NUMERAL = "DATE_TIME_NUMERAL";
    /**
     * DATE_TIME_SEARCH matches SINCE_METHOD_GET_ENTITY_DATETIME_SEARCH at 22, and UNIT matches
     * SINCE_METHOD_GET_ENTITY_ENTITY_UNIT at 20.
     */
    public static final String ENTITY_TYPE_DATE_TIME_SEARCH = "DATE_TIME_SEARCH";
    public static final String ENTITY_TYPE_UPI_ID = "UPI_ID";
    public static final String ENTITY_TYPE_UNIT = "UNIT";
    public static final String ENTITY_TYPE_URL = "URL";
    public static final String ENTITY_TYPE_EMAIL_ADDRESS = "EMAIL_ADDRESS";
    public static final String ENTITY_TYPE_VERIFICATION_CODE = "VERIFICATION_CODE";

    /**
     * Date-time unit values form a set of their own, apart from the ENTITY_TYPE_ values above,
     * even though their text overlaps with DATE_TIME.
     */
    public static final String DATE_TIME_UNIT_DATE = "DATE";
    public static final String DATE_TIME_UNIT_TIME = "TIME";
    public static final String DATE_TIME_UNIT_AMPM = "AMPM";

}
