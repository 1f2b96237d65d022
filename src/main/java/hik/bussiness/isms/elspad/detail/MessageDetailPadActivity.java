/*
 * Fills the screen with a MessageDetailPadView and loads the event named by the "eventId" and
 * "happenTime" intent extras. onNewIntent loads into the same view again, so a new event replaces
 * the old one without a second view. A missing extra arrives as null.
 */
package hik.bussiness.isms.elspad.detail;

import android.content.Intent;
import android.os.Bundle;

import hik.bussiness.isms.elspad.R;
import hik.common.isms.basic.base.BaseActivity;

/**
 * 消息详情页
 */
public class MessageDetailPadActivity extends BaseActivity {

    private MessageDetailPadView detailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String eventId = intent.getStringExtra("eventId");
        String happenTime = intent.getStringExtra("happenTime");
        // The theme is set before the detail view is constructed and inflated, so the view is
        // built against this theme.
        setTheme(R.style.ISecureCenterTheme_NoActionBar);
        detailView = new MessageDetailPadView(this);
        setContentView(detailView);
        detailView.loadEvent(eventId, happenTime, null, false);
        detailView.setBackViewHideOrShow(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String eventId = intent.getStringExtra("eventId");
        String happenTime = intent.getStringExtra("happenTime");
        // detailView already exists here because onCreate always runs before any new intent
        // reaches this instance.
        detailView.loadEvent(eventId, happenTime, null, false);
    }
}
