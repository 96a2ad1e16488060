package com.antlersoft.android.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Plain stand-in for antlersoft's android-db TableInterface annotation: marks an interface whose
 * getters describe a table. No annotation processor runs here; the implementing classes are
 * checked in as they were generated.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface TableInterface {
	String ImplementingClassName();

	String TableName();
}
