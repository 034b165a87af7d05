// Hands uCrop's support-library ContextCompat calls on to androidx.
package android.support.v4.content;

public class ContextCompat extends androidx.core.content.ContextCompat {
}
