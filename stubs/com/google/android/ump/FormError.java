// Stand-in for the User Messaging Platform: a consent error; this stand-in never reports one.
package com.google.android.ump;

public class FormError {
}
