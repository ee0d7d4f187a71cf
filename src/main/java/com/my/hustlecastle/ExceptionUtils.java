package com.my.hustlecastle;

/**
 * Short log messages for exceptions.
 */
final class ExceptionUtils
{
    private ExceptionUtils()
    {
    }

    /**
     * Names the exception's class and its message, e.g. "java.lang.IllegalStateException: no client".
     */
    static String getMessage(Throwable throwable)
    {
        // A missing message appears as "null", e.g. "java.lang.RuntimeException: null".
        return throwable.getClass().getName() + ": " + throwable.getMessage();
    }
}
