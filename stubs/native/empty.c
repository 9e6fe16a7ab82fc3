/* Stand-in for the native engines' libraries (the renderer, codecs, ffmpeg, audio, vision and crash
 * libraries that the app loads): an empty library. build/prepare.sh builds it once under each name in
 * libraries.txt, so that System.loadLibrary succeeds on this host. The engines' native methods are left to
 * Robolectric (instrumentedPackages in robolectric.properties): each does nothing and returns its type's
 * default. */
