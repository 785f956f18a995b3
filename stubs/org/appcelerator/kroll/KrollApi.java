// Part of the Titanium runtime stand-in: marks the members of the stand-in's own built-in proxies
// that scripts may reach (methods, or with property=true getters and setters).
package org.appcelerator.kroll;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface KrollApi {
	/** The script name; by default the method name (for properties without get/is/set). */
	String name() default "";

	boolean property() default false;
}
