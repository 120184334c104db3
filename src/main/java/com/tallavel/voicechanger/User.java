/*
 * A greenDAO entity for one saved recording. MineDocumentActivity loads all rows, shows name,
 * duration and size, and plays the file at path. The test reads the same rows back to check a
 * save.
 */
package com.tallavel.voicechanger;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A saved recording: display name, file path, duration in whole seconds and file size text.
 */
@Entity
public class User {
    /**
     * A null id lets the database assign the next number on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private String name;
    private String path;
    /**
     * Kept as text. MineDocumentActivity parses it with Integer.parseInt, so it must hold a plain
     * integer.
     */
    private String duration;
    private String size;

    public User(Long id, String name, String path, String duration, String size) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.size = size;
    }

    public User() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDuration() {
        return this.duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSize() {
        return this.size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
