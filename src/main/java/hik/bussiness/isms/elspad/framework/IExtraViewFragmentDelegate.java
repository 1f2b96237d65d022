/*
 * Callback that ExtraViewDelegate looks up to handle search-icon clicks.
 */
package hik.bussiness.isms.elspad.framework;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public interface IExtraViewFragmentDelegate {
    void onExtraViewClick(Context context);
}
