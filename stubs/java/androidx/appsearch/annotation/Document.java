// Stand-in for androidx.appsearch's @Document annotations (the AppSearch library is not served by Maven Central); kept at runtime so the app-functions library reads document classes by reflection.
package androidx.appsearch.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Document {
    /** Schema type name; empty means the class's simple name. */
    String name() default "";

    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD)
    @interface Id {}

    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD)
    @interface Namespace {}

    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD)
    @interface StringProperty { boolean required() default false; }

    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD)
    @interface LongProperty { boolean required() default false; }

    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD)
    @interface DoubleProperty { boolean required() default false; }

    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD)
    @interface BooleanProperty { boolean required() default false; }

    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD)
    @interface BytesProperty { boolean required() default false; }

    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD)
    @interface DocumentProperty { boolean required() default false; }
}
