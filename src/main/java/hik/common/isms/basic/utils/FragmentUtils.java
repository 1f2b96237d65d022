/*
 * Static helpers that add, show or hide fragments in a FragmentManager, each in its own
 * transaction with the same slide-right enter and exit animators. Show and hide find the fragment
 * by tag. They do nothing when the tag is null or empty, or when no fragment has that tag.
 */
package hik.common.isms.basic.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hik.common.isms.basic.R;

/**
 * <p>
 * Fragment 管理类
 */

public final class FragmentUtils {

    /**
     * Throws NullPointerException for a null manager or fragment before any transaction starts;
     * the tag is handed to add as given, even if null.
     */
    public static void addFragment(@NonNull FragmentManager fragmentManager,
                                   @NonNull Fragment fragment,
                                   int frameId, String tag) {
        checkNotNull(fragmentManager);
        checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 设置切换动画
        transaction.setCustomAnimations(R.animator.isms_isecure_pad_fragment_slide_right_enter,
                R.animator.isms_isecure_pad_fragment_slide_right_exit);

        transaction.add(frameId, fragment, tag);
        // commit schedules the transaction to run later and throws IllegalStateException if called
        // after the host has saved its state.
        transaction.commit();
    }

    public static void showFragment(@NonNull FragmentManager fragmentManager,
                                    @NonNull String tag) {
        checkNotNull(fragmentManager);
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Fragment fr = fragmentManager.findFragmentByTag(tag);
        if (fr == null) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 设置切换动画
        transaction.setCustomAnimations(R.animator.isms_isecure_pad_fragment_slide_right_enter,
                R.animator.isms_isecure_pad_fragment_slide_right_exit);

        transaction.show(fragmentManager.findFragmentByTag(tag));
        transaction.commit();
    }

    public static void hideFragment(@NonNull FragmentManager fragmentManager,
                                    @NonNull String tag) {
        checkNotNull(fragmentManager);
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Fragment fr = fragmentManager.findFragmentByTag(tag);
        if (fr == null) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 设置切换动画
        transaction.setCustomAnimations(R.animator.isms_isecure_pad_fragment_slide_right_enter,
                R.animator.isms_isecure_pad_fragment_slide_right_exit);

        transaction.hide(fragmentManager.findFragmentByTag(tag));
        // Unlike add and show, hiding uses commitAllowingStateLoss, so it may run after state is
        // saved, but the hide can be lost if the activity is then restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns its argument so it can be used inline; throws a NullPointerException with no message
     * on null.
     */
    private static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }
}
