/*
 * Connects the search view to the resource repository. Keyword searches go to the remote source,
 * and the results come back through a callback to the view. Search history is read, saved and
 * cleared under the current resource type. The constructor registers itself on the view, so the
 * view has its presenter as soon as this object is built.
 */
package hik.bussiness.isms.vmspad.search;

import hik.bussiness.isms.vmspad.data.ResourceCacheRepository;
import hik.bussiness.isms.vmspad.data.VmsPadDataSource2;
import hik.bussiness.isms.vmspad.data.bean.SearchKeyword;
import hik.bussiness.isms.vmspad.event.LicenceLimitEvent;
import hik.common.isms.vmslogic.data.Callback;
import hik.common.isms.vmslogic.data.bean.ResourceList;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchPresenterImpl implements SearchContract.Presenter
{
    private SearchContract.SearchResultView view;

    private VmsPadDataSource2 dataManager;

    /**
     * Searches and history are keyed by this value; it stays "preview" unless setResourceType
     * replaces it.
     */
    private String resourceType = "preview";

    private boolean multiSelect = false;


    public SearchPresenterImpl(SearchContract.SearchResultView view)
    {
        this.view = view;
        this.view.setPresenter(this);
        dataManager = new ResourceCacheRepository();
    }


    @Override
    public boolean isMultiSelect()
    {
        return multiSelect;
    }

    @Override
    public void setMultiSelect(boolean multiSelect)
    {
        this.multiSelect = multiSelect;
    }

    @Override
    public String getResourceType()
    {
        return resourceType;
    }

    @Override
    public void setResourceType(String resourceType)
    {
        this.resourceType = resourceType;
    }

    @Override
    public void loadResources(int page, String keyword)
    {
        dataManager.getRemoteDataSource().searchResources(page, keyword, resourceType, new Callback<ResourceList>()
        {
            @Override
            public void onSuccess(ResourceList resources)
            {
                // Results that arrive after the view has been detached are dropped, and so are
                // errors.
                if (view.isAttached())
                {
                    view.showResults(resources);
                }
            }

            @Override
            public void onError(int errorCode, String message)
            {
                if (view.isAttached())
                {
                    // This one error code also posts a licence-limit event; the empty state is
                    // still shown after it.
                    if (errorCode == 467459)
                    {
                        EventBus.getDefault().post(new LicenceLimitEvent(4102, true));
                    }

                    view.showEmpty();
                }
            }
        });
    }

    @Override
    public List<SearchKeyword> getHistory()
    {
        // History is stored per resource type, so preview and playback each keep their own keyword
        // list.
        return dataManager.getSearchKeywords(resourceType);
    }

    @Override
    public void saveHistory(String word)
    {
        dataManager.updateKeyword(word, resourceType);
    }

    @Override
    public void clearHistory()
    {
        dataManager.deleteKeyword(resourceType);
    }

}
