/*
 * Hosts the recorded-video list for one device. On first creation it builds a
 * VideoFileListFragment from the intent's "id" extra and puts it in the container; after
 * recreation it looks up the fragment the manager restored. The toolbar's up button finishes the
 * activity, and its filter item is handed to the fragment. Because the fragment sees this activity
 * as its host, it neither connects nor releases the shared LiveDeviceController.
 */
package com.syneno.p2p;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

public class VideoFileListActivity extends AppCompatActivity {
    private VideoFileListFragment videoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activityVideoFileList);
        // Only on first creation, because after recreation the fragment manager has already
        // restored the fragment, which the else branch looks up.
        if (savedInstanceState == null) {
            videoFragment = VideoFileListFragment.newInstance(getIntent().getStringExtra("id"));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(Ids.fragmentContainer, videoFragment); // fragment container id in first
            // parameter is the container(Layout id) act as container for Fragment
            transaction.commit();
        } else {
            // Keeps filter selections reaching the fragment after recreation; the cast assumes the
            // container holds a VideoFileListFragment.
            videoFragment = (VideoFileListFragment) getSupportFragmentManager().findFragmentById(Ids.fragmentContainer);
        }
        Toolbar toolbar = findViewById(Ids.toolbar);
        toolbar.setTitle("回放录像");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.videoFileList, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
          final int id = item.getItemId();
        // android.R.id.home is the up button enabled in onCreate.
        if (android.R.id.home == id) {
            finish();
        }else if (id==Ids.menuFilter){
            // Hands the filter selection to the fragment, then falls through to the superclass
            // call below.
            videoFragment.onOptionsItemSelected(item);

        }
        return super.onOptionsItemSelected(item);
    }
}
