// Stand-in for the device-provided app-functions platform library (com.android.extensions.appfunctions): the result a function call returns.
package com.android.extensions.appfunctions;

import android.app.appsearch.GenericDocument;
import android.os.Bundle;

public final class ExecuteAppFunctionResponse {
    /** The property of the result document that holds the function's return value. */
    public static final String PROPERTY_RETURN_VALUE = "androidAppfunctionsReturnValue";

    private final GenericDocument resultDocument;
    private final Bundle extras;

    public ExecuteAppFunctionResponse(GenericDocument resultDocument, Bundle extras) {
        this.resultDocument = resultDocument;
        this.extras = extras == null ? Bundle.EMPTY : extras;
    }

    public GenericDocument getResultDocument() { return resultDocument; }

    public Bundle getExtras() { return extras; }
}
