/*
 * Hosts PatternOnlineFragment in a vertical layout under a text line, and shows the latest add or
 * remove event the fragment reports.
 */
package com.draronor.hd.pattern;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronor.hd.bannerhoardinghdphotoframes.vq2.R;

/**
 * Example host of the online patterns library screen: it gives the screen its
 * R.id.pattern_fragment_container and shows the last event its listener reported.
 */
public class PatternExampleActivity extends AppCompatActivity implements PatternOnlineFragment.PatternChangeListener {

    /**
     * Package-private so PatternScreenTest can read the last event.
     */
    TextView report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        report = new TextView(this);
        root.addView(report);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.pattern_fragment_container);
        root.addView(container);
        setContentView(root);
        // Found by tag, so a recreated activity reuses the fragment the manager restored instead
        // of adding a second one.
        PatternOnlineFragment fragment = (PatternOnlineFragment) getSupportFragmentManager().findFragmentByTag("patterns");
        if (fragment == null) {
            fragment = new PatternOnlineFragment();
            // commitNow attaches the fragment before setListener runs.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.pattern_fragment_container, fragment, "patterns").commitNow();
        }
        // Set on both the new and the restored fragment, so events reach the current activity.
        fragment.setListener(this);
    }

    @Override
    public void onAdded(String url) {
        report.setText("Added: " + url);
    }

    @Override
    public void onRemoved(String url) {
        report.setText("Removed: " + url);
    }
}
