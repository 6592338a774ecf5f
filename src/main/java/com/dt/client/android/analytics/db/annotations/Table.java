package com.dt.client.android.analytics.db.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the table that DTDBHelper keeps a bean's rows in.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    /**
     * Appended unquoted into the SQL that DTDBHelper builds.
     */
    String name();
}
