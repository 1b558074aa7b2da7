/*
 * An immutable theme record. FragmentTheme turns its two colour strings into a row gradient and
 * saves them to AppPrefs when the theme is chosen.
 */
package com.telderel.english.model;

/**
 * A theme: its name and the colours of its gradient, as "#RRGGBB".
 */
public class ThemeModel {
    private final long id;
    private final String name;
    private final String gradStartColor;
    private final String gradEndColor;

    public ThemeModel(long id, String name, String gradStartColor, String gradEndColor) {
        this.id = id;
        this.name = name;
        this.gradStartColor = gradStartColor;
        this.gradEndColor = gradEndColor;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGradStartColor() {
        return gradStartColor;
    }

    public String getGradEndColor() {
        return gradEndColor;
    }
}
