package com.behavior.model;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The app bar's behavior, which the main screen sets from code: the bar scrolls away with the
 * list beneath it and comes back with it.
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
}
