package com.lt.app.model;

import java.util.List;

/** The app's config as the config server sends it; the field names are its JSON keys. */
public class AppConfig {
    /**
     * Gson leaves keys missing from the JSON at Java defaults: 0 for the ints and null for splash,
     * guide and the lists.
     */
    public int sd;
    public Splash splash;
    public Guide guide;

    public static class Splash {
        public String img;
        public String img_android;
        public int delay;
        public int ds;
        public String url;
        public List<String> us;
    }

    public static class Guide {
        public List<String> imgs;
        public int verCode;
    }
}
