/*
 * Read-only id, name and picture of one entity in the home list; MainActivity reads getId to
 * choose whose processes to show.
 */
package br.com.dorlerel.dorlerel.resource.Models.Entity.Models;

public class EntityModel {
    private String id;
    private String name;
    private String picture;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }
}
