// Hands uCrop's support-library action bar type on to androidx.
package android.support.v7.app;

public abstract class ActionBar extends androidx.appcompat.app.ActionBar {
}
