/*
 * Turns a search request into a repository query and hands the result or error message to the
 * view. The constructor wires itself into the view, and each callback checks isActive first, so a
 * view that has gone away is never updated.
 */
package hik.bussiness.isms.elspad.search;

import hik.bussiness.isms.elspad.data.DataCallback;
import hik.bussiness.isms.elspad.data.MessageDataRepository;
import hik.bussiness.isms.elspad.data.MessageDataSource;
import hik.bussiness.isms.elspad.data.bean.MessageChainList;

/**
 * 消息查询结果列表的Presenter
 */
public class SearchPresenterImpl implements SearchContract.Presenter {

    private final SearchContract.View2 view;
    private final MessageDataSource repository;

    public SearchPresenterImpl(SearchContract.View2 view) {
        this.view = view;
        repository = new MessageDataRepository();
        // Registering here gives the view its presenter as soon as this object is built, before
        // any search is made.
        view.setPresenter(this);
    }

    @Override
    public void search(int pageSize, int page, String level, String title, String remark) {
        // No rule and no handling status filter: every event of the level whose remark matches.
        repository.queryMessageChains(pageSize, page, "", level, title, remark, -1,
                new DataCallback<MessageChainList>() {
                    @Override
                    public void onSuccess(MessageChainList result) {
                        if (view.isActive()) {
                            view.showMessageChains(result);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (view.isActive()) {
                            view.showError(msg);
                        }
                    }
                });
    }
}
