/*
 * Read-only holder for one action's fields; nothing here sets them, so they are filled from
 * outside, and the getters return whatever arrived: null for a missing string and false for a
 * missing flag.
 */
package br.com.dorlerel.dorlerel.resource.Models.Actions.Models;

/**
 * One legal process (an action), as the server sends it.
 */
public class ActionModel {
    private String id;
    private String title;
    private String process;
    private String history;
    private String stage;
    private String link;
    private String client_id;
    private boolean isNotification;
    private boolean isFavorite;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getProcess() {
        return process;
    }

    public String getHistory() {
        return history;
    }

    public String getStage() {
        return stage;
    }

    public String getLink() {
        return link;
    }

    public String getClient_id() {
        return client_id;
    }

    /**
     * Named getIsX to match the field names.
     */
    public boolean getIsNotification() {
        return isNotification;
    }

    public boolean getIsFavorite() {
        return isFavorite;
    }
}
