package com.telderel.english.model;

/**
 * The screens' configuration: full background flag, player type, and whether the genre and theme
 * tabs are shown (above 0).
 */
public class UIConfigModel {
    private final int isFullBg;
    private final int uiPlayer;
    private final int uiGenre;
    private final int uiThemes;

    /**
     * Plain ints as given; nothing here checks their range.
     */
    public UIConfigModel(int isFullBg, int uiPlayer, int uiGenre, int uiThemes) {
        this.isFullBg = isFullBg;
        this.uiPlayer = uiPlayer;
        this.uiGenre = uiGenre;
        this.uiThemes = uiThemes;
    }

    public int getIsFullBg() {
        return isFullBg;
    }

    public int getUiPlayer() {
        return uiPlayer;
    }

    public int getUiGenre() {
        return uiGenre;
    }

    public int getUiThemes() {
        return uiThemes;
    }
}
