// Stand-in for the sign-in library's Facebook client: signs in the device account the user picks
// (see AccountPickerLogin); the pick comes back to LoginActivity with request code 64206.
package com.sso.library.clients;

public class FacebookLogin extends AccountPickerLogin {

    private static FacebookLogin instance;

    private FacebookLogin() {
        super(64206);
    }

    public static FacebookLogin getInstance() {
        if (instance == null) {
            instance = new FacebookLogin();
        }
        return instance;
    }
}
