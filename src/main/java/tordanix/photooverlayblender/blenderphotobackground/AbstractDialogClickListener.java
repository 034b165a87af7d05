/*
 * Base type for dialog click handlers; it declares no members of its own.
 */
package tordanix.photooverlayblender.blenderphotobackground;

import android.content.DialogInterface;

abstract class AbstractDialogClickListener implements DialogInterface.OnClickListener {
}
