package com.syneno.p2p;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

/**
 * Hosts a VideoFileListFragment and passes the filter menu item to it.
 */
public class VideoFileListActivity extends AppCompatActivity {
    private VideoFileListFragment videoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activityVideoFileList);
        // The fragment is created only on a first launch; after recreation the fragment manager
        // restores the one it already has.
        if (savedInstanceState == null) {
            videoFragment = new VideoFileListFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.o(Ids.fragmentContainer, videoFragment); // fragment container id in first
            // parameter is the container(Layout id) act as container for Fragment
            transaction.g();
        }
        Toolbar toolbar = findViewById(Ids.toolbar);
        toolbar.setTitle("回放录像");
        setSupportActionBar(toolbar);

        // getSupportActionBar can return null, so both calls are guarded.
        if (getSupportActionBar() != null) {
            getSupportActionBar().s(true);
            getSupportActionBar().v(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(StringIds.stringId, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
          final int id = item.getItemId();
        // The home button closes this screen; the event still reaches the superclass afterwards.
        if (android.R.id.home == id) {
            finish();
        }else if (id==Ids.menuFilter){
            videoFragment.z0(item);

        }
        return super.onOptionsItemSelected(item);
    }
}
