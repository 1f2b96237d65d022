/*
 * Base fragment that keeps the context it was last attached to in a private field.
 */
package hik.common.isms.basic.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * <p>
 * Fragment基础类
 */
public class BaseFragment extends Fragment {
    private Context hostContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
    }
}
