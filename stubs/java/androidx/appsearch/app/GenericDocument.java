// Stand-in for androidx.appsearch.app.GenericDocument (the AppSearch library is not served by Maven Central): the untyped document a schema function may return; no member of it is called here.
package androidx.appsearch.app;

public class GenericDocument {
}
