/*
 * Holds one user's account fields, built through a single twelve-argument constructor whose order
 * must be matched exactly, since every parameter is a String and a swapped pair still compiles.
 */
package br.com.dorlerel.dorlerel.resource.Models.Users.Models;

public class UserModel {
    private String id;
    private String name;
    private String email;
    private String phone;
    private String status;
    private String created_at;
    private String updated_at;
    private String document;
    private String device_token;
    private String remember_token;
    private String picture;
    /**
     * The only field with a setter; the others are fixed once constructed.
     */
    private String password;

    /**
     * MainActivity passes the document eighth and the password twelfth, with empty strings
     * elsewhere.
     */
    public UserModel(String id, String name, String email, String phone, String status, String created_at,
                     String updated_at, String document, String device_token, String remember_token,
                     String picture, String password) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.status = status;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.document = document;
        this.device_token = device_token;
        this.remember_token = remember_token;
        this.picture = picture;
        this.password = password;
    }

    public String getDocument() {
        return document;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
