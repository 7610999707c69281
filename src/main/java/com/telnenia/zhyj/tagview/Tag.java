/*
 * Holds the data for one tag: an integer id, a title, resource ids for left and right drawables
 * and a background, and a checked flag. Callers fill it through the constructors or setters and
 * read it back through the getters, and no value is checked. Being Serializable, a Tag can be
 * passed whole wherever Java serialization is used.
 */
package com.telnenia.zhyj.tagview;

import java.io.Serializable;

public class Tag implements Serializable {

    /**
     * A fixed id keeps earlier serialized Tags readable; changing it makes their deserialization
     * fail with InvalidClassException.
     */
    private static final long serialVersionUID = 2684657309332033242L;

    /**
     * 标签ID
     */
    private int id;

    /**
     * 标签标题
     */
    private String title;

    /**
     * 左侧DrawableResID
     */
    private int leftDrawableResId;

    /**
     * 右侧DrawableResID
     */
    private int rightDrawableResId;

    /**
     * 背景资源ID
     */
    private int backgroundResId;

    /**
     * 标签是否被选中
     */
    private boolean isChecked;

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getId() {
        return id;
    }

    public int getLeftDrawableResId() {
        return leftDrawableResId;
    }

    public int getRightDrawableResId() {
        return rightDrawableResId;
    }

    public String getTitle() {
        return title;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The field is named isChecked, so the parameter name does not shadow it and needs no this
     * prefix.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeftDrawableResId(int leftDrawableResId) {
        this.leftDrawableResId = leftDrawableResId;
    }

    public void setRightDrawableResId(int rightDrawableResId) {
        this.rightDrawableResId = rightDrawableResId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Leaves title null, every resource id at 0 and the tag unchecked.
     */
    public Tag() {
    }

    /**
     * Sets only id and title; the drawables, the background and the checked flag keep their
     * defaults.
     */
    public Tag(int id, String title) {
        this.id = id;
        this.title = title;
    }

}
