/*
 * Sets out the two sides of the search screen. The view shows a page of resources or an empty
 * state and reports whether it is attached. The presenter holds the resource type and multi-select
 * flag, runs paged keyword searches and keeps the keyword history.
 */
package hik.bussiness.isms.vmspad.search;

import hik.bussiness.isms.vmspad.data.bean.SearchKeyword;
import hik.common.isms.basic.base.PresenterView;
import hik.common.isms.vmslogic.data.bean.ResourceList;

import java.util.List;

public class SearchContract
{
    public interface SearchResultView extends PresenterView<Presenter>
    {
        /**
         * 展示资源列表
         *
         * @param resourceList
         */
        void showResults(ResourceList resourceList);

        /**
         * 无结果
         */
        void showEmpty();

        /**
         * 是否已加入
         *
         * @return
         */
        boolean isAttached();
    }

    interface Presenter
    {
        boolean isMultiSelect();

        void setMultiSelect(boolean multiSelect);

        String getResourceType();

        void setResourceType(String resourceType);

        void loadResources(int page, String keyword);

        void saveHistory(String word);

        List<SearchKeyword> getHistory();

        void clearHistory();
    }
}
