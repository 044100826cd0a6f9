/*
 * Plain holder for the persisted user profile. The constructor sets document, key, email, name and
 * phone, and numberOfEntities starts at 0 until setNumberOfEntities changes it.
 */
package br.com.dorlerel.dorlerel.resource.Models.Users;

public class UserSettings {

    public Integer numberOfEntities =0;

    public String document;

    public String key;

    public String email;

    public String name;

    public String phone;

    public UserSettings(String document, String key, String email, String name, String phone) {
        this.document = document;
        this.key = key;
        this.email = email;
        this.name = name;
        this.phone = phone;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setNumberOfEntities(Integer numberOfEntities) {
        this.numberOfEntities = numberOfEntities;
    }
}
