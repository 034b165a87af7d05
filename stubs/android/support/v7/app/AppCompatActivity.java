// Hands uCrop's support-library base activity on to androidx, so that UCropActivity runs.
package android.support.v7.app;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
    public void setSupportActionBar(android.support.v7.widget.Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
    }

    /**
     * Always null; AppCompat returns the bar.
     */
    @Override
    public ActionBar getSupportActionBar() {
        return null;
    }
}
