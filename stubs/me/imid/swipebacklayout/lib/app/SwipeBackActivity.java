// Stands in for me.imid.swipebacklayout.lib.app.SwipeBackActivity of SwipeBackLayout: an AppCompatActivity; the
// swipe-from-the-edge-to-close gesture is left out (the back key closes the screen).
package me.imid.swipebacklayout.lib.app;

import android.support.v7.app.AppCompatActivity;

public class SwipeBackActivity extends AppCompatActivity {
}
