// Stand-in for the sign-in library's sign-up callback, as RegisterView reads it:
// the answer is a JSON string with "message" ("success" or not) and, for a taken email,
// "email": "Already Exists".
package com.sso.library.interfaces;

public interface VolleyInterface {

    void onSuccessfulResult(Object result);
}
