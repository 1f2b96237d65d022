package hik.bussiness.isms.vmspad.search;

import android.os.Bundle;

import hik.common.isms.basic.base.BaseActivity;

/**
 * 视频搜索窗口
 */
public class SearchActivity extends BaseActivity
{
    /**
     * Builds the search view and its presenter from the launching intent; the presenter keeps its
     * defaults when the intent carries no extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 搜索界面
        SearchView rootView = new SearchView(this);
        // 初始化presenter
        SearchContract.Presenter presenter = new SearchPresenterImpl(rootView);
        // The presenter must get its resource type and multi-select flag before the view is
        // attached, because attach reads both to set up the bottom bar and list.
        if (getIntent() != null)
        {
            // 设置资源类型
            presenter.setResourceType(getIntent().getStringExtra("args_fragment_resource_type"));
            // 设置是否多选
            presenter.setMultiSelect(getIntent().getBooleanExtra("args_fragment_multi_select", false));
        }
        // Cancel, a picked camera or the play button ends the search.
        rootView.setOnCancelClickListener(new SearchView.CancelListener()
        {
            @Override
            public void onCancel2()
            {
                finish();
            }
        });
        // Setting the content view attaches the view, which runs initResultList and refreshState;
        // the presenter has to be wired up before this call.
        setContentView(rootView);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }
}
