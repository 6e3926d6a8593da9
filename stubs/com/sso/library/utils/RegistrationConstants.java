// Stand-in for the sign-in library's status codes
// (LeftDrawerFragment compares checkCurrentUser's status with these).
package com.sso.library.utils;

public class RegistrationConstants {

    public static final int REGISTRATION_RESPONSE_SUCCESS = 0;
    public static final int REGISTRATION_RESPONSE_CONNECTION_ERROR = 1;
}
