/*
 * A plain data holder for one content as the API sends it; Gson fills the fields from the JSON
 * keys of the same names, and callers read them through getters only.
 */
package com.melvezo.veta.models;

import java.util.List;

/**
 * A content of a module: a video with an HTML description and its tools.
 */
public class Content {

    private Long id;
    private String title;
    private String thumbnail;
    /**
     * Boxed Boolean, so a key missing from the JSON leaves the value null rather than false.
     */
    private Boolean completed;
    private Boolean prerequisiteAllowed;
    private String video;
    private String htmlcontent;
    private List<Tool> tools;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public Boolean getPrerequisiteAllowed() {
        return prerequisiteAllowed;
    }

    public String getVideo() {
        return video;
    }

    public String getHtmlcontent() {
        return htmlcontent;
    }

    public List<Tool> getTools() {
        return tools;
    }
}
