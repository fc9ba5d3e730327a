/** Stand-in for XHttp2's @NetMethod (com.xuexiang.xhttp2, not served): describes an interface method called through XHttpProxy. */
package com.xuexiang.xhttp2.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NetMethod {
    String GET = "GET";
    String POST = "POST";

    /** Path, resolved like XHttp.get/post urls. */
    String Url();

    /** Names for the method's arguments, by position. */
    String[] ParameterNames() default {};

    /** GET sends the arguments as query params; POST sends them as a JSON object body. */
    String Action() default POST;

    boolean AccessToken() default true;
}
