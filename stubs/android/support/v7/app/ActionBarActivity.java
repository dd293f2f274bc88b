// Stand-in for android.support.v7.app.ActionBarActivity, which appcompat-v7 28 no longer has:
// the deprecated name of AppCompatActivity, with no members of its own.
package android.support.v7.app;

public class ActionBarActivity extends AppCompatActivity {
}
