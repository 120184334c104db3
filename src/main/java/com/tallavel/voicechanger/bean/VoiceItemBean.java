/*
 * A LitePal row for the voice pack, written by MyApplication's first-launch import and read by the
 * collection screens. Each field is stored as a column under its own name, so renaming a field
 * changes what queries must name.
 */
package com.tallavel.voicechanger.bean;

import org.litepal.crud.DataSupport;

/**
 * One row of the voice pack: either a category title (isTitle, with the category's collectCount)
 * or a clip of that category. Title and clips share type and titleName.
 */
public class VoiceItemBean extends DataSupport {
    private String type;
    /**
     * Stored under the column isTitle, which MyCollectBagActivity uses to select title rows.
     */
    private boolean isTitle;
    private boolean isCollect;
    private boolean isOpen;
    private String name;
    private String url;
    private String titleName;
    /**
     * Meaningful on title rows. The import sets it to 0 there and does not set it on clips.
     */
    private int collectCount;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }
}
