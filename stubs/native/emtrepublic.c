/* Stand-in for the native library emtrepublic, which cannot be had: emtHackLib only needs it to load. */
