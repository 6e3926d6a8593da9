// Stand-in for the sign-in library's Google client: signs in the device account the user picks
// (see AccountPickerLogin); the pick comes back to LoginActivity with request code 703.
package com.sso.library.clients;

public class GooglePlusLogin extends AccountPickerLogin {

    private static GooglePlusLogin instance;

    private GooglePlusLogin() {
        super(703);
    }

    public static GooglePlusLogin getInstance() {
        if (instance == null) {
            instance = new GooglePlusLogin();
        }
        return instance;
    }
}
