package com.telderel.english.model;

/**
 * The app's configuration: where relative artwork lives, the api key and whether data comes from a
 * server.
 */
public class ConfigureModel {
    private final String urlEndPoint;
    private final String apiKey;
    private final boolean isOnlineApp;

    /**
     * All fields are final; a change of configuration needs a new object.
     */
    public ConfigureModel(String urlEndPoint, String apiKey, boolean isOnlineApp) {
        // Used by RadioModel.getArtWork to join relative artwork paths; it may end with "/" or
        // not.
        this.urlEndPoint = urlEndPoint;
        this.apiKey = apiKey;
        this.isOnlineApp = isOnlineApp;
    }

    public String getUrlEndPoint() {
        return urlEndPoint;
    }

    public String getApiKey() {
        return apiKey;
    }

    public boolean isOnlineApp() {
        return isOnlineApp;
    }
}
