/*
 * Shows a one-screen hint with an image and a label for a swipe direction, and closes when the OK
 * view is tapped.
 */
package hik.bussiness.isms.vmspad.resource;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hik.bussiness.isms.vmspad.R;

public class SwipeHelperActivity extends Activity implements View.OnClickListener {

    protected ImageView helpImage;
    protected TextView nameView;
    protected TextView okView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.isms_vmspad_activity_swipe_helper);

        Intent intent = getIntent();
        // The "swipe_direction" extra defaults to false when absent, which shows the left image
        // and text; true selects the right ones.
        setupViews(intent.getBooleanExtra("swipe_direction", false));
    }

    private void setupViews(boolean swipe) {
        helpImage = (ImageView) findViewById(R.id.swipe_help_imgView);
        nameView = (TextView) findViewById(R.id.swipe_name_view);
        okView = (TextView) findViewById(R.id.swipe_ok_view);
        okView.setOnClickListener(this);

        helpImage.setImageResource(swipe ? R.drawable.isms_vmspad_icon_door_swipe_right : R.drawable.isms_vmspad_icon_door_swipe_left);
        nameView.setText(swipe ? R.string.isms_vmspad_swipe_right : R.string.isms_vmspad_swipe_left);
    }

    @Override
    public void onClick(View v) {
        // Only the OK view has this listener, so any other id does nothing.
        if(v.getId() == R.id.swipe_ok_view) {
            finish();
        }
    }
}
