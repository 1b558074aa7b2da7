/*
 * Holds a station's fixed data plus a favourite flag, which is its only mutable field. The artwork
 * url is built on demand from an end point. Equality and hashing use only the id, so two objects
 * for one station match whatever their favourite state.
 */
package com.telderel.english.model;

import android.text.TextUtils;

/**
 * A radio station of the bundled data; two stations are equal when their ids are.
 */
public class RadioModel {
    private final long id;
    private final String name;
    private final String tags;
    private final String metaData;
    private final String artWork;
    private final String linkRadio;
    private final String urlFacebook;
    private final String urlTwitter;
    private final String urlWebsite;
    private final String urlInstagram;
    /**
     * Not set by the constructor, so it starts false until setFavorite is called.
     */
    private boolean isFavorite;

    public RadioModel(long id, String name, String tags, String metaData, String artWork, String linkRadio,
                      String urlFacebook, String urlTwitter, String urlWebsite, String urlInstagram) {
        this.id = id;
        this.name = name;
        this.tags = tags;
        this.metaData = metaData;
        this.artWork = artWork;
        this.linkRadio = linkRadio;
        this.urlFacebook = urlFacebook;
        this.urlTwitter = urlTwitter;
        this.urlWebsite = urlWebsite;
        this.urlInstagram = urlInstagram;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTags() {
        return tags;
    }

    public String getMetaData() {
        return metaData;
    }

    /**
     * The artwork's url: an absolute url as it is, a relative path joined to the end point.
     */
    public String getArtWork(String urlEndPoint) {
        // Returned as it is when empty or null, when it already has a scheme, or when there is no
        // end point to join.
        if (TextUtils.isEmpty(artWork) || artWork.contains("://") || TextUtils.isEmpty(urlEndPoint)) {
            return artWork;
        }
        // A slash is added only when missing: "base" and "a.png" give "base/a.png", and so do
        // "base/" and "a.png".
        return urlEndPoint.endsWith("/") ? urlEndPoint + artWork : urlEndPoint + "/" + artWork;
    }

    /**
     * The url of the station's stream.
     */
    public String getLinkRadio() {
        return linkRadio;
    }

    public String getUrlFacebook() {
        return urlFacebook;
    }

    public String getUrlTwitter() {
        return urlTwitter;
    }

    public String getUrlWebsite() {
        return urlWebsite;
    }

    public String getUrlInstagram() {
        return urlInstagram;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null; hashCode uses the same id, so equal stations hash alike.
        return o instanceof RadioModel && ((RadioModel) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
