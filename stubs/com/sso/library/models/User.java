// Stand-in for the sign-in library's user. It is Serializable because
// the signed-in user is stored through com.library.util.Serializer under "current_user", where
// JSONPostService reads it.
package com.sso.library.models;

import java.io.Serializable;

public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String userId;
    private final String emailId;
    private final String firstName;
    private final String lastName;
    private final String city;
    private final String imgUrl;

    public User(String userId, String emailId, String firstName, String lastName, String city, String imgUrl) {
        this.userId = userId;
        this.emailId = emailId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.city = city;
        this.imgUrl = imgUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCity() {
        return city;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
