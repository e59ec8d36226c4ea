package lib.core.base;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welsania.pglive.R;
import com.welsania.pglive.util.ToastUtils;

import lib.core.base.user.DeviceIdHelper;

/**
 * The maker's base screen: toolbar, the intent's parameters, the stored token, toasts and
 * messages.
 */
public class AppBaseActivity extends AppCompatActivity {

    /**
     * Uses the layout's view R.id.toolbar as the action bar; showBack adds the up arrow, which
     * closes the screen.
     */
    public void initToolbar(boolean showBack, String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
        }
        setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The intent's extras (Context.getParams is taken by the platform, so callers use this name).
     */
    public Bundle getExtraBundle() {
        return getIntent().getExtras();
    }

    public String getToken() {
        return DeviceIdHelper.getInstance().getToken(this);
    }

    public void showToast(String text) {
        ToastUtils.showToast(this, text);
    }

    public void showMessage(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
