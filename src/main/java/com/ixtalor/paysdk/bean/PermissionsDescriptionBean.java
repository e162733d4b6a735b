/*
 * Immutable holder for one permission explanation row: a drawable resource id for its check icon
 * plus a title and description text, all fixed at construction and only readable afterwards.
 */
package com.ixtalor.paysdk.bean;

import android.support.annotation.DrawableRes;

public class PermissionsDescriptionBean {
    @DrawableRes
    private final int check;
    private final String title;
    private final String description;

    public PermissionsDescriptionBean(@DrawableRes int check, String title, String description) {
        this.check = check;
        this.title = title;
        this.description = description;
    }

    @DrawableRes
    public int getCheck() {
        return check;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }
}
