package com.dorravik.arteam;

public class emtHackLib
{
    // static used singleton
    private static emtHackLib emtHackLib;
    // this is used to load the 'emtrepublic' library on application startup.
    static
    {
        // Runs once, when the class is first initialised; if the library cannot load, the class
        // cannot be used.
        System.loadLibrary("emtrepublic");
    }

    public emtHackLib()
    {
        // Each construction replaces the static reference, so the getter returns the latest
        // instance, or null before any exists.
        emtHackLib = this;
    }

    public static emtHackLib getemtHackLib()
    {
        return emtHackLib;
    }
}
