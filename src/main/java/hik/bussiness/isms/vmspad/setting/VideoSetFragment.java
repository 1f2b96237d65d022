/*
 * Sets each switch from the current VMSInfoCache value when the view is made, then writes every
 * toggle straight back through the matching setter. The fragment has no save step of its own; the
 * cache holds the values.
 */
package hik.bussiness.isms.vmspad.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import hik.bussiness.isms.vmspad.R;
import hik.bussiness.isms.vmspad.VMSInfoCache;

import io.reactivex.functions.Consumer;

/**
 * The video settings page: the switches VMSInfoCache keeps, which the preview and playback windows
 * read each time they play.
 */
public class VideoSetFragment extends Fragment {

    /**
     * Set in onCreateView before any bindSwitch call, because bindSwitch looks each switch up in
     * it.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.isms_vmspad_fragment_video_set, container, false);
        final VMSInfoCache cache = VMSInfoCache.getIns();
        bindSwitch(R.id.video_set_decode_switch, cache.isDecode(), cache::setDecode);
        bindSwitch(R.id.video_set_device_direct_switch, cache.isDeviceDirectlyConnect(), cache::setDeviceDirectlyConnect);
        bindSwitch(R.id.video_set_ezviz_preview_switch, cache.isEzvizDirectPreview(), cache::setEzvizDirectPreview);
        bindSwitch(R.id.video_set_ezviz_playback_switch, cache.isEzvizDirectPlayback(), cache::setEzvizDirectPlayback);
        bindSwitch(R.id.video_set_smart_detect_switch, cache.isIntelligentDetection(), cache::setIntelligentDetection);
        bindSwitch(R.id.video_set_flow_switch, cache.isVideoFlow(), cache::setVideoFlow);
        return rootView;
    }

    /**
     * Consumer is the RxJava interface, whose accept declares Exception; hence the try block
     * below.
     */
    private void bindSwitch(int id, boolean checked, final Consumer<Boolean> setter) {
        CompoundButton button = rootView.findViewById(id);
        // The stored value is set before the listener is attached, so restoring it does not call
        // the setter.
        button.setChecked(checked);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    setter.accept(isChecked);
                } catch (Exception e) {
                    // A failing setter is rethrown unchecked from the click handler rather than
                    // ignored.
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
