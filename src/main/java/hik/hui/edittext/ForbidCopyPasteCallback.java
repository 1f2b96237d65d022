/*
 * Set as an ActionMode callback, it stops the text selection action mode before any menu appears.
 */
package hik.hui.edittext;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Action mode callback that never lets the copy/paste menu start.
 */
public class ForbidCopyPasteCallback implements ActionMode.Callback {

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false aborts the action mode. onPrepareActionMode and onActionItemClicked are
        // then never reached, and the copy and paste items never show.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
